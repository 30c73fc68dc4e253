/*
 * Binds the contacts dialog layout to three typed TextViews plus its LinearLayout root. Either
 * inflate overload builds the tree and hands it to bind, which looks the views up by id and throws
 * a NullPointerException naming the first one it cannot find. The binding holds final references,
 * so it always points at the tree it was built from.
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

public final class DialogContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvPhone1;

  @NonNull
  public final TextView tvPhone2;

  /**
   * Private, so bind is the only way to build a binding, which ensures every field is non-null.
   */
  private DialogContactsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDialogTitle,
      @NonNull TextView tvPhone1, @NonNull TextView tvPhone2) {
    this.rootView = rootView;
    this.tvDialogTitle = tvDialogTitle;
    this.tvPhone1 = tvPhone1;
    this.tvPhone2 = tvPhone2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation; adding to it happens here and needs a
   * non-null parent when attachToParent is true.
   */
  @NonNull
  public static DialogContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContactsBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // Checked in order tvDialogTitle, tvPhone1, tvPhone2; if tvPhone1 and tvPhone2 are both
    // missing, only tvPhone1 is reported.
    missingId: {
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, R.id.tvDialogTitle);
      if (tvDialogTitle == null) {
        id = R.id.tvDialogTitle;
        break missingId;
      }

      TextView tvPhone1 = ViewBindings.findChildViewById(rootView, R.id.tvPhone1);
      if (tvPhone1 == null) {
        id = R.id.tvPhone1;
        break missingId;
      }

      TextView tvPhone2 = ViewBindings.findChildViewById(rootView, R.id.tvPhone2);
      if (tvPhone2 == null) {
        id = R.id.tvPhone2;
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException before any binding
      // is returned.
      return new DialogContactsBinding((LinearLayout) rootView, tvDialogTitle, tvPhone1, tvPhone2);
    }
    // Turns the stored int id back into its resource name so the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
