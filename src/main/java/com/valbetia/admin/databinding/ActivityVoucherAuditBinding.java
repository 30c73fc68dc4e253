/*
 * Wraps the activity_voucher_audit layout: a LinearLayout root with one Button, one ImageView, one
 * RecyclerView, one Spinner and one TextView. The layout is inflated, optionally added to a
 * parent, then passed to bind. bind resolves the five views by id and either constructs the
 * binding or throws.
 */
package com.valbetia.admin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valbetia.admin.R;

public final class ActivityVoucherAuditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDeleteAudit;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvAuditEntries;

  @NonNull
  public final Spinner spinnerSalesTime;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private; bind is the only caller and passes views it has already found.
   */
  private ActivityVoucherAuditBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDeleteAudit, @NonNull ImageView ivBack,
      @NonNull RecyclerView rvAuditEntries, @NonNull Spinner spinnerSalesTime,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnDeleteAudit = btnDeleteAudit;
    this.ivBack = ivBack;
    this.rvAuditEntries = rvAuditEntries;
    this.spinnerSalesTime = spinnerSalesTime;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoucherAuditBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and attachToParent false, so the returned root belongs to
    // no container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoucherAuditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always receives the layout's own root rather than the
    // parent; attaching is left to addView below.
    View root = inflater.inflate(R.layout.activity_voucher_audit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoucherAuditBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Lookups run in field order; if rvAuditEntries is absent, the third check breaks out and
    // spinnerSalesTime and tvEmpty are never searched.
    missingId: {
      id = R.id.btnDeleteAudit;
      Button btnDeleteAudit = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAudit == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvAuditEntries;
      RecyclerView rvAuditEntries = ViewBindings.findChildViewById(rootView, id);
      if (rvAuditEntries == null) {
        break missingId;
      }

      id = R.id.spinnerSalesTime;
      Spinner spinnerSalesTime = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSalesTime == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new ActivityVoucherAuditBinding((LinearLayout) rootView, btnDeleteAudit, ivBack,
          rvAuditEntries, spinnerSalesTime, tvEmpty);
    }
    // getResourceName turns the failing numeric id into its resource name so that the message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
