/*
 * Wraps the activity_all_vouchers layout, keeping its LinearLayout root and three child views as
 * fields. Both inflate overloads inflate the layout and hand it to bind, which finds each view by
 * id and either builds the binding or throws, naming the first view it could not find.
 */
package com.valbetia.admin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valbetia.admin.R;

public final class ActivityAllVouchersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDateFilter;

  @NonNull
  public final EditText etNameFilter;

  @NonNull
  public final RecyclerView rvAllVouchers;

  /**
   * Only bind calls this, after confirming that each view exists.
   */
  private ActivityAllVouchersBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDateFilter, @NonNull EditText etNameFilter,
      @NonNull RecyclerView rvAllVouchers) {
    this.rootView = rootView;
    this.btnDateFilter = btnDateFilter;
    this.etNameFilter = etNameFilter;
    this.rvAllVouchers = rvAllVouchers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllVouchersBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater creates no layout parameters for the root, leaving those to
    // whatever container the caller later adds it to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllVouchersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; parent is used only for layout parameters, and
    // addView attaches only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_all_vouchers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllVouchersBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block, leaving its id for the error message.
    int id;
    // id is declared outside the labeled block so that it still holds the failing id after a
    // break.
    missingId: {
      id = R.id.btnDateFilter;
      Button btnDateFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnDateFilter == null) {
        break missingId;
      }

      id = R.id.etNameFilter;
      EditText etNameFilter = ViewBindings.findChildViewById(rootView, id);
      if (etNameFilter == null) {
        break missingId;
      }

      id = R.id.rvAllVouchers;
      RecyclerView rvAllVouchers = ViewBindings.findChildViewById(rootView, id);
      if (rvAllVouchers == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast needs rootView to be a LinearLayout.
      return new ActivityAllVouchersBinding((LinearLayout) rootView, btnDateFilter, etNameFilter,
          rvAllVouchers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
