/*
 * Wraps the activity_seller_settings layout, holding its LinearLayout root together with five
 * Button, one ImageView and two TextView views. Callers build it through inflate, which inflates
 * the layout and calls bind, or through bind directly on a view they already have. bind checks all
 * eight ids before constructing anything, so a built binding has no null view fields.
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

public final class ActivitySellerSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCloseNumber;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnSalesTime;

  @NonNull
  public final Button btnVoucherAudit;

  @NonNull
  public final Button btnWinningNumbers;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvLicenseInfo;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores its arguments unchanged and does no checks of its own, relying on bind having found
   * every view.
   */
  private ActivitySellerSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCloseNumber, @NonNull Button btnReset, @NonNull Button btnSalesTime,
      @NonNull Button btnVoucherAudit, @NonNull Button btnWinningNumbers, @NonNull ImageView ivBack,
      @NonNull TextView tvLicenseInfo, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCloseNumber = btnCloseNumber;
    this.btnReset = btnReset;
    this.btnSalesTime = btnSalesTime;
    this.btnVoucherAudit = btnVoucherAudit;
    this.btnWinningNumbers = btnWinningNumbers;
    this.ivBack = ivBack;
    this.tvLicenseInfo = tvLicenseInfo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySellerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form for inflating with no container: no parent, and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySellerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; false is always passed so the inflater
    // returns the layout's own root, which addView below attaches separately.
    View root = inflater.inflate(R.layout.activity_seller_settings, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySellerSettingsBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Eight lookups run in the order of the fields, and the first null aborts the rest.
    missingId: {
      id = R.id.btnCloseNumber;
      Button btnCloseNumber = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseNumber == null) {
        break missingId;
      }

      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btnSalesTime;
      Button btnSalesTime = ViewBindings.findChildViewById(rootView, id);
      if (btnSalesTime == null) {
        break missingId;
      }

      id = R.id.btnVoucherAudit;
      Button btnVoucherAudit = ViewBindings.findChildViewById(rootView, id);
      if (btnVoucherAudit == null) {
        break missingId;
      }

      id = R.id.btnWinningNumbers;
      Button btnWinningNumbers = ViewBindings.findChildViewById(rootView, id);
      if (btnWinningNumbers == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvLicenseInfo;
      TextView tvLicenseInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvLicenseInfo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Built only after all eight views were found; the root must be a LinearLayout for the cast
      // to succeed.
      return new ActivitySellerSettingsBinding((LinearLayout) rootView, btnCloseNumber, btnReset,
          btnSalesTime, btnVoucherAudit, btnWinningNumbers, ivBack, tvLicenseInfo, tvTitle);
    }
    // A layout without btnReset stops at the second lookup, and the message names the btnReset
    // resource even if later views are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
