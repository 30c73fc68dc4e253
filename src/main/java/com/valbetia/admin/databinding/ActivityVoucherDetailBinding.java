/*
 * Binds the voucher detail layout to typed fields so callers can reach its views without separate
 * lookups. Both inflate overloads end in bind, which finds the eight required views below the root
 * and passes them with the LinearLayout root to the private constructor. A layout that lacks any
 * of these ids therefore fails at once with a NullPointerException naming that id, not later when
 * the view is first used. Every field is final, so one binding stays tied to one view tree.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.valbetia.admin.R;

public final class ActivityVoucherDetailBinding implements ViewBinding {
  /**
   * Top of the inflated tree, reachable only through getRoot; bind casts it to LinearLayout, so
   * the layout's outermost element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardRoot;

  @NonNull
  public final ImageView ivAddEntry;

  @NonNull
  public final ImageView ivCopyVoucher;

  @NonNull
  public final RecyclerView rvDetail;

  @NonNull
  public final TextView tvHeaderDate;

  @NonNull
  public final TextView tvHeaderName;

  @NonNull
  public final TextView tvTotal;

  /**
   * Found by id among the root's descendants like the other fields, so it is a second LinearLayout
   * inside the tree and not the root itself.
   */
  @NonNull
  public final LinearLayout voucherRoot;

  private ActivityVoucherDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardRoot, @NonNull ImageView ivAddEntry,
      @NonNull ImageView ivCopyVoucher, @NonNull RecyclerView rvDetail,
      @NonNull TextView tvHeaderDate, @NonNull TextView tvHeaderName, @NonNull TextView tvTotal,
      @NonNull LinearLayout voucherRoot) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.ivAddEntry = ivAddEntry;
    this.ivCopyVoucher = ivCopyVoucher;
    this.rvDetail = rvDetail;
    this.tvHeaderDate = tvHeaderDate;
    this.tvHeaderName = tvHeaderName;
    this.tvTotal = tvTotal;
    this.voucherRoot = voucherRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout_ attributes on the root element have nothing to resolve against, so the
   * root gets no layout params from the XML.
   */
  @NonNull
  public static ActivityVoucherDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always receives false, and the root is added here only when attachToParent is
   * true; in that case parent must be non-null because addView is called on it. Either way bind
   * runs on the new root.
   */
  @NonNull
  public static ActivityVoucherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_voucher_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoucherDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // A failed lookup stores its id and breaks out of this labelled block, skipping the return, so
    // id is read only after it was set. Lookups run in field order: with both cardRoot and tvTotal
    // absent, the error names cardRoot.
    missingId: {
      MaterialCardView cardRoot = ViewBindings.findChildViewById(rootView, R.id.cardRoot);
      if (cardRoot == null) {
        id = R.id.cardRoot;
        break missingId;
      }

      ImageView ivAddEntry = ViewBindings.findChildViewById(rootView, R.id.ivAddEntry);
      if (ivAddEntry == null) {
        id = R.id.ivAddEntry;
        break missingId;
      }

      ImageView ivCopyVoucher = ViewBindings.findChildViewById(rootView, R.id.ivCopyVoucher);
      if (ivCopyVoucher == null) {
        id = R.id.ivCopyVoucher;
        break missingId;
      }

      RecyclerView rvDetail = ViewBindings.findChildViewById(rootView, R.id.rvDetail);
      if (rvDetail == null) {
        id = R.id.rvDetail;
        break missingId;
      }

      TextView tvHeaderDate = ViewBindings.findChildViewById(rootView, R.id.tvHeaderDate);
      if (tvHeaderDate == null) {
        id = R.id.tvHeaderDate;
        break missingId;
      }

      TextView tvHeaderName = ViewBindings.findChildViewById(rootView, R.id.tvHeaderName);
      if (tvHeaderName == null) {
        id = R.id.tvHeaderName;
        break missingId;
      }

      TextView tvTotal = ViewBindings.findChildViewById(rootView, R.id.tvTotal);
      if (tvTotal == null) {
        id = R.id.tvTotal;
        break missingId;
      }

      LinearLayout voucherRoot = ViewBindings.findChildViewById(rootView, R.id.voucherRoot);
      if (voucherRoot == null) {
        id = R.id.voucherRoot;
        break missingId;
      }

      // Reached only when all eight lookups found a view; the cast throws ClassCastException if
      // the root passed to bind is not a LinearLayout.
      return new ActivityVoucherDetailBinding((LinearLayout) rootView, cardRoot, ivAddEntry,
          ivCopyVoucher, rvDetail, tvHeaderDate, tvHeaderName, tvTotal, voucherRoot);
    }
    // getResourceName gives the qualified package:type/entry form, so a missing tvTotal produces a
    // message ending in id/tvTotal.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
