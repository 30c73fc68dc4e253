/*
 * Binds the sales time row layout to five typed TextViews under a LinearLayout root. Both inflate
 * overloads pass the new tree to bind, which looks each view up by id and throws a
 * NullPointerException naming the first one not found. Because the fields are final and set once,
 * the binding always reflects the tree it was built from.
 */
package com.valbetia.admin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valbetia.admin.R;

public final class ItemSalesTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCommission;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final TextView tvMultiplier;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNeighborMultiplier;

  /**
   * Private, so bind is the only path in and every field is known to be non-null.
   */
  private ItemSalesTimeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCommission,
      @NonNull TextView tvIndex, @NonNull TextView tvMultiplier, @NonNull TextView tvName,
      @NonNull TextView tvNeighborMultiplier) {
    this.rootView = rootView;
    this.tvCommission = tvCommission;
    this.tvIndex = tvIndex;
    this.tvMultiplier = tvMultiplier;
    this.tvName = tvName;
    this.tvNeighborMultiplier = tvNeighborMultiplier;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSalesTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params during inflation only; when attachToParent is true the root
   * is added here, which requires a non-null parent.
   */
  @NonNull
  public static ItemSalesTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sales_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSalesTimeBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // Lookups go tvCommission, tvIndex, tvMultiplier, tvName, tvNeighborMultiplier, each breaking
    // out with its id on a miss. With tvMultiplier and tvNeighborMultiplier both absent, the
    // message names tvMultiplier.
    missingId: {
      TextView tvCommission = ViewBindings.findChildViewById(rootView, R.id.tvCommission);
      if (tvCommission == null) {
        id = R.id.tvCommission;
        break missingId;
      }

      TextView tvIndex = ViewBindings.findChildViewById(rootView, R.id.tvIndex);
      if (tvIndex == null) {
        id = R.id.tvIndex;
        break missingId;
      }

      TextView tvMultiplier = ViewBindings.findChildViewById(rootView, R.id.tvMultiplier);
      if (tvMultiplier == null) {
        id = R.id.tvMultiplier;
        break missingId;
      }

      TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tvName);
      if (tvName == null) {
        id = R.id.tvName;
        break missingId;
      }

      TextView tvNeighborMultiplier = ViewBindings.findChildViewById(rootView, R.id.tvNeighborMultiplier);
      if (tvNeighborMultiplier == null) {
        id = R.id.tvNeighborMultiplier;
        break missingId;
      }

      // Reached only after all five views were found; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ItemSalesTimeBinding((LinearLayout) rootView, tvCommission, tvIndex, tvMultiplier,
          tvName, tvNeighborMultiplier);
    }
    // Resolves the failing id to its qualified resource name so the exception states which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
