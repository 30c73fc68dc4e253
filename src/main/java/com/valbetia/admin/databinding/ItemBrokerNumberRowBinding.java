/*
 * Binds the broker number row layout to two ImageViews and two TextViews under a LinearLayout
 * root. Inflation and lookup are split so that bind can also be used on a tree inflated elsewhere;
 * both inflate overloads end in it. bind either returns a binding with every field set or throws a
 * NullPointerException naming the first id it failed to find.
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

import com.valbetia.admin.R;

public final class ItemBrokerNumberRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as ImageView despite its btn prefix, so the layout element with this id must be an
   * ImageView or subclass, or assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView btnEdit;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvNum;

  private ItemBrokerNumberRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnDelete,
      @NonNull ImageView btnEdit, @NonNull TextView tvAmount, @NonNull TextView tvNum) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.tvAmount = tvAmount;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBrokerNumberRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the root to parent itself when attachToParent is true, so parent must be non-null in that
   * case; the inflater is always told false.
   */
  @NonNull
  public static ItemBrokerNumberRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_broker_number_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBrokerNumberRowBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // Checked in the order btnDelete, btnEdit, tvAmount, tvNum; with btnEdit and tvNum both
    // absent, the error names btnEdit.
    missingId: {
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, R.id.btnDelete);
      if (btnDelete == null) {
        id = R.id.btnDelete;
        break missingId;
      }

      ImageView btnEdit = ViewBindings.findChildViewById(rootView, R.id.btnEdit);
      if (btnEdit == null) {
        id = R.id.btnEdit;
        break missingId;
      }

      TextView tvAmount = ViewBindings.findChildViewById(rootView, R.id.tvAmount);
      if (tvAmount == null) {
        id = R.id.tvAmount;
        break missingId;
      }

      TextView tvNum = ViewBindings.findChildViewById(rootView, R.id.tvNum);
      if (tvNum == null) {
        id = R.id.tvNum;
        break missingId;
      }

      // All four lookups succeeded here; a root that is not a LinearLayout fails this cast with
      // ClassCastException.
      return new ItemBrokerNumberRowBinding((LinearLayout) rootView, btnDelete, btnEdit, tvAmount,
          tvNum);
    }
    // Maps the stored id back to its resource name, giving a message ending in id/ and the missing
    // view's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
