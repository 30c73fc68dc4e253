/*
 * Wraps the activity_license_activation layout: a LinearLayout root holding three Button, one
 * EditText and two TextView fields. Either inflate overload produces a root view and passes it to
 * bind, which resolves every child by id. The caller then reaches the views through the public
 * final fields and the root through getRoot. A layout missing any of these ids cannot produce an
 * instance, since bind throws before the constructor runs.
 */
package com.valbetia.admin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valbetia.admin.R;

public final class ActivityLicenseActivationBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; every other field is a descendant of this view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnActivate;

  @NonNull
  public final Button btnCopyDeviceId;

  @NonNull
  public final Button btnViberContact;

  @NonNull
  public final EditText etLicenseKey;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final TextView tvError;

  private ActivityLicenseActivationBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnActivate, @NonNull Button btnCopyDeviceId,
      @NonNull Button btnViberContact, @NonNull EditText etLicenseKey,
      @NonNull TextView tvDeviceId, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.btnActivate = btnActivate;
    this.btnCopyDeviceId = btnCopyDeviceId;
    this.btnViberContact = btnViberContact;
    this.etLicenseKey = etLicenseKey;
    this.tvDeviceId = tvDeviceId;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object on each call, typed as LinearLayout to match the cast made in bind.
    return rootView;
  }

  @NonNull
  public static ActivityLicenseActivationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicenseActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always giving false lets the root take layout parameters from that
    // container without being added to it; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_license_activation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLicenseActivationBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Lookups search the descendants of rootView in this fixed order; the first that returns null
    // stops the rest, and its id goes into the exception message.
    missingId: {
      id = R.id.btnActivate;
      Button btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.btnCopyDeviceId;
      Button btnCopyDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyDeviceId == null) {
        break missingId;
      }

      id = R.id.btnViberContact;
      Button btnViberContact = ViewBindings.findChildViewById(rootView, id);
      if (btnViberContact == null) {
        break missingId;
      }

      id = R.id.etLicenseKey;
      EditText etLicenseKey = ViewBindings.findChildViewById(rootView, id);
      if (etLicenseKey == null) {
        break missingId;
      }

      id = R.id.tvDeviceId;
      TextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      return new ActivityLicenseActivationBinding((LinearLayout) rootView, btnActivate,
          btnCopyDeviceId, btnViberContact, etLicenseKey, tvDeviceId, tvError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the full resource name that getResourceName returns
    // for the failing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
