/*
 * Inflates or wraps the activity_add_sales_time layout and keeps references to seven child views
 * plus the LinearLayout root. Both inflate overloads end in bind, as does a direct call to bind on
 * an already inflated view. bind looks up each view by id and builds the object only when all of
 * them are found. The fields are final, so a binding always points at the views it was built with.
 */
package com.valbetia.admin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.valbetia.admin.R;

public final class ActivityAddSalesTimeBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it typed as LinearLayout rather than
   * View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etCommission;

  @NonNull
  public final TextInputEditText etMultiplier;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputEditText etNeighborMultiplier;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private ActivityAddSalesTimeBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etCommission, @NonNull TextInputEditText etMultiplier,
      @NonNull TextInputEditText etName, @NonNull TextInputEditText etNeighborMultiplier,
      @NonNull FloatingActionButton fabSave, @NonNull ImageView ivBack,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etCommission = etCommission;
    this.etMultiplier = etMultiplier;
    this.etName = etName;
    this.etNeighborMultiplier = etNeighborMultiplier;
    this.fabSave = fabSave;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddSalesTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no layout parameters for the root, and the root is
    // not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddSalesTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attaching, so parent only supplies layout parameters
    // here. Attaching is done by addView below, and attachToParent set to true needs a non-null
    // parent or that call throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_add_sales_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddSalesTimeBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.etCommission;
      TextInputEditText etCommission = ViewBindings.findChildViewById(rootView, id);
      if (etCommission == null) {
        break missingId;
      }

      id = R.id.etMultiplier;
      TextInputEditText etMultiplier = ViewBindings.findChildViewById(rootView, id);
      if (etMultiplier == null) {
        break missingId;
      }

      id = R.id.etName;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etNeighborMultiplier;
      TextInputEditText etNeighborMultiplier = ViewBindings.findChildViewById(rootView, id);
      if (etNeighborMultiplier == null) {
        break missingId;
      }

      id = R.id.fabSave;
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; any other View type throws
      // ClassCastException before an instance exists.
      return new ActivityAddSalesTimeBinding((LinearLayout) rootView, etCommission, etMultiplier,
          etName, etNeighborMultiplier, fabSave, ivBack, tvTitle);
    }
    // Checks run in the order above, so when several views are absent only the first is named;
    // with etName and tvTitle both missing, the message names etName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
