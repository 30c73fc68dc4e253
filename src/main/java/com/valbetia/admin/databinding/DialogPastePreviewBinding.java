/*
 * Binds the paste preview dialog layout to two EditText fields and a TextView under a LinearLayout
 * root. Inflation and binding are split: inflate builds the tree, then bind finds each view by id
 * and either returns the binding or throws a NullPointerException naming the missing id. Callers
 * holding an already inflated tree can call bind directly.
 */
package com.valbetia.admin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valbetia.admin.R;

public final class DialogPastePreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as EditText, so the element with this id must be an EditText or a subclass, or
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EditText etRaw;

  @NonNull
  public final EditText etValid;

  @NonNull
  public final TextView tvPasteHint;

  private DialogPastePreviewBinding(@NonNull LinearLayout rootView, @NonNull EditText etRaw,
      @NonNull EditText etValid, @NonNull TextView tvPasteHint) {
    this.rootView = rootView;
    this.etRaw = etRaw;
    this.etValid = etValid;
    this.tvPasteHint = tvPasteHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPastePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since the root is added with addView after
   * inflation rather than by the inflater.
   */
  @NonNull
  public static DialogPastePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_paste_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPastePreviewBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // Lookup order is etRaw, etValid, tvPasteHint, and the first absent id stops the search; with
    // all three missing the message names etRaw.
    missingId: {
      EditText etRaw = ViewBindings.findChildViewById(rootView, R.id.etRaw);
      if (etRaw == null) {
        id = R.id.etRaw;
        break missingId;
      }

      EditText etValid = ViewBindings.findChildViewById(rootView, R.id.etValid);
      if (etValid == null) {
        id = R.id.etValid;
        break missingId;
      }

      TextView tvPasteHint = ViewBindings.findChildViewById(rootView, R.id.tvPasteHint);
      if (tvPasteHint == null) {
        id = R.id.tvPasteHint;
        break missingId;
      }

      // Only reached after every lookup succeeded, so the constructor never receives null.
      return new DialogPastePreviewBinding((LinearLayout) rootView, etRaw, etValid, tvPasteHint);
    }
    // The message carries the qualified resource name, such as one ending in id/etValid when that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
