/*
 * Binds the blocked number row layout to its single TextView under a LinearLayout root. inflate
 * builds the tree and calls bind, which looks the TextView up by id and throws a
 * NullPointerException naming it if it is absent.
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

public final class ItemBlockedNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBlockedLine;

  private ItemBlockedNumberBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvBlockedLine) {
    this.rootView = rootView;
    this.tvBlockedLine = tvBlockedLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBlockedNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since the root is added with addView here rather
   * than by the inflater.
   */
  @NonNull
  public static ItemBlockedNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_blocked_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBlockedNumberBinding bind(@NonNull View rootView) {
    // Looks up the required view; if missing, it is reported by its resource name.
    int id;
    // With one view, the labelled block has one exit: the break when tvBlockedLine is missing,
    // which skips the return and reaches the throw.
    missingId: {
      TextView tvBlockedLine = ViewBindings.findChildViewById(rootView, R.id.tvBlockedLine);
      if (tvBlockedLine == null) {
        id = R.id.tvBlockedLine;
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new ItemBlockedNumberBinding((LinearLayout) rootView, tvBlockedLine);
    }
    // The message ends with the qualified name of tvBlockedLine, the only id this method can
    // report.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
