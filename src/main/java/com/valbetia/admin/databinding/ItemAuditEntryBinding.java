/*
 * Binds the audit entry row layout, whose root is an androidx CardView, to six typed TextViews.
 * Both inflate overloads pass the new tree to bind, which looks up each TextView by id in a fixed
 * order and throws a NullPointerException naming the first id not found. The returned binding
 * keeps final references to the root and its children, so one binding matches one inflated row.
 */
package com.valbetia.admin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valbetia.admin.R;

public final class ItemAuditEntryBinding implements ViewBinding {
  /**
   * Unlike the LinearLayout roots of the other layouts, this root is a CardView, and getRoot
   * returns that type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvAuditCommission;

  @NonNull
  public final TextView tvAuditNewValue;

  @NonNull
  public final TextView tvAuditOldValue;

  @NonNull
  public final TextView tvAuditSubmissionIndex;

  @NonNull
  public final TextView tvAuditTimestamp;

  @NonNull
  public final TextView tvAuditType;

  private ItemAuditEntryBinding(@NonNull CardView rootView, @NonNull TextView tvAuditCommission,
      @NonNull TextView tvAuditNewValue, @NonNull TextView tvAuditOldValue,
      @NonNull TextView tvAuditSubmissionIndex, @NonNull TextView tvAuditTimestamp,
      @NonNull TextView tvAuditType) {
    this.rootView = rootView;
    this.tvAuditCommission = tvAuditCommission;
    this.tvAuditNewValue = tvAuditNewValue;
    this.tvAuditOldValue = tvAuditOldValue;
    this.tvAuditSubmissionIndex = tvAuditSubmissionIndex;
    this.tvAuditTimestamp = tvAuditTimestamp;
    this.tvAuditType = tvAuditType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAuditEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only lends layout params to the root during inflation; when attachToParent is true
   * the root is added here, which needs parent to be non-null.
   */
  @NonNull
  public static ItemAuditEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_audit_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAuditEntryBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // Lookups go tvAuditCommission, tvAuditNewValue, tvAuditOldValue, tvAuditSubmissionIndex,
    // tvAuditTimestamp, tvAuditType, and the first null breaks out with its id. If tvAuditOldValue
    // and tvAuditType were both absent, the message would name tvAuditOldValue and tvAuditType
    // would never be looked up.
    missingId: {
      TextView tvAuditCommission = ViewBindings.findChildViewById(rootView, R.id.tvAuditCommission);
      if (tvAuditCommission == null) {
        id = R.id.tvAuditCommission;
        break missingId;
      }

      TextView tvAuditNewValue = ViewBindings.findChildViewById(rootView, R.id.tvAuditNewValue);
      if (tvAuditNewValue == null) {
        id = R.id.tvAuditNewValue;
        break missingId;
      }

      TextView tvAuditOldValue = ViewBindings.findChildViewById(rootView, R.id.tvAuditOldValue);
      if (tvAuditOldValue == null) {
        id = R.id.tvAuditOldValue;
        break missingId;
      }

      TextView tvAuditSubmissionIndex = ViewBindings.findChildViewById(rootView, R.id.tvAuditSubmissionIndex);
      if (tvAuditSubmissionIndex == null) {
        id = R.id.tvAuditSubmissionIndex;
        break missingId;
      }

      TextView tvAuditTimestamp = ViewBindings.findChildViewById(rootView, R.id.tvAuditTimestamp);
      if (tvAuditTimestamp == null) {
        id = R.id.tvAuditTimestamp;
        break missingId;
      }

      TextView tvAuditType = ViewBindings.findChildViewById(rootView, R.id.tvAuditType);
      if (tvAuditType == null) {
        id = R.id.tvAuditType;
        break missingId;
      }

      // Reached only after all six views were found; the cast throws ClassCastException if the
      // root given to bind is not a CardView.
      return new ItemAuditEntryBinding((CardView) rootView, tvAuditCommission, tvAuditNewValue,
          tvAuditOldValue, tvAuditSubmissionIndex, tvAuditTimestamp, tvAuditType);
    }
    // Resolves the int id to its qualified resource name so the exception identifies the missing
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
