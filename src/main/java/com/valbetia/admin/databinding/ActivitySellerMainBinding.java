/*
 * Wraps the activity_seller_main layout, holding fifteen child views (six Button, four ImageView
 * and five TextView) plus the LinearLayout root. Both inflate overloads end in bind, which looks
 * up every view by id in field order. bind constructs the binding only when all fifteen are
 * present; otherwise it throws with the name of the first missing id. The fields are final, so a
 * binding always refers to the views it was built with.
 */
package com.valbetia.admin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valbetia.admin.R;

public final class ActivitySellerMainBinding implements ViewBinding {
  /**
   * Private and returned only through getRoot; all the other views are children found under it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFinance;

  @NonNull
  public final Button btnInventory;

  @NonNull
  public final Button btnReports;

  @NonNull
  public final Button btnSales;

  @NonNull
  public final Button btnSettings;

  @NonNull
  public final Button btnUsers;

  @NonNull
  public final ImageView ivCalendar;

  @NonNull
  public final ImageView ivClipboard;

  @NonNull
  public final ImageView ivContacts;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final TextView tvCommission;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalSales;

  /**
   * Takes the root and all fifteen views in the same order as the fields; only bind calls it, so
   * the argument order there must match this list.
   */
  private ActivitySellerMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnFinance,
      @NonNull Button btnInventory, @NonNull Button btnReports, @NonNull Button btnSales,
      @NonNull Button btnSettings, @NonNull Button btnUsers, @NonNull ImageView ivCalendar,
      @NonNull ImageView ivClipboard, @NonNull ImageView ivContacts, @NonNull ImageView ivSettings,
      @NonNull TextView tvCommission, @NonNull TextView tvDate, @NonNull TextView tvTitle,
      @NonNull TextView tvTotal, @NonNull TextView tvTotalSales) {
    this.rootView = rootView;
    this.btnFinance = btnFinance;
    this.btnInventory = btnInventory;
    this.btnReports = btnReports;
    this.btnSales = btnSales;
    this.btnSettings = btnSettings;
    this.btnUsers = btnUsers;
    this.ivCalendar = ivCalendar;
    this.ivClipboard = ivClipboard;
    this.ivContacts = ivContacts;
    this.ivSettings = ivSettings;
    this.tvCommission = tvCommission;
    this.tvDate = tvDate;
    this.tvTitle = tvTitle;
    this.tvTotal = tvTotal;
    this.tvTotalSales = tvTotalSales;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySellerMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is created detached and without
    // layout parameters from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySellerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent is, so attaching happens only through
    // addView, after the inflater has used parent for layout parameters and returned the layout's
    // own root.
    View root = inflater.inflate(R.layout.activity_seller_main, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; parent must then be non-null, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    // A freshly inflated layout also goes through bind, so a layout missing an id fails here
    // rather than leaving a null field.
    return bind(root);
  }

  @NonNull
  public static ActivitySellerMainBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block, leaving its id for the error message.
    int id;
    // The fifteen lookups run one after another, and each reassigns id before searching, which
    // lets the code after the block report exactly the view that failed.
    missingId: {
      id = R.id.btnFinance;
      Button btnFinance = ViewBindings.findChildViewById(rootView, id);
      if (btnFinance == null) {
        break missingId;
      }

      id = R.id.btnInventory;
      Button btnInventory = ViewBindings.findChildViewById(rootView, id);
      if (btnInventory == null) {
        break missingId;
      }

      id = R.id.btnReports;
      Button btnReports = ViewBindings.findChildViewById(rootView, id);
      if (btnReports == null) {
        break missingId;
      }

      id = R.id.btnSales;
      Button btnSales = ViewBindings.findChildViewById(rootView, id);
      if (btnSales == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      Button btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnUsers;
      Button btnUsers = ViewBindings.findChildViewById(rootView, id);
      if (btnUsers == null) {
        break missingId;
      }

      id = R.id.ivCalendar;
      ImageView ivCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendar == null) {
        break missingId;
      }

      id = R.id.ivClipboard;
      ImageView ivClipboard = ViewBindings.findChildViewById(rootView, id);
      if (ivClipboard == null) {
        break missingId;
      }

      id = R.id.ivContacts;
      ImageView ivContacts = ViewBindings.findChildViewById(rootView, id);
      if (ivContacts == null) {
        break missingId;
      }

      id = R.id.ivSettings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.tvCommission;
      TextView tvCommission = ViewBindings.findChildViewById(rootView, id);
      if (tvCommission == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvTotalSales;
      TextView tvTotalSales = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSales == null) {
        break missingId;
      }

      // Reached only when none of the fifteen lookups returned null; the cast throws
      // ClassCastException if rootView is not a LinearLayout.
      return new ActivitySellerMainBinding((LinearLayout) rootView, btnFinance, btnInventory,
          btnReports, btnSales, btnSettings, btnUsers, ivCalendar, ivClipboard, ivContacts,
          ivSettings, tvCommission, tvDate, tvTitle, tvTotal, tvTotalSales);
    }
    // If ivContacts and tvDate are both absent, ivContacts is checked first, so the message
    // carries its resource name and tvDate is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
