/*
 * Wraps one inflated backlog_2x2_item layout and exposes its check image, its content text and its
 * root RelativeLayout as typed fields. Callers either call inflate, which always ends in bind, or
 * pass an already inflated view straight to bind. bind looks each child up once, and the private
 * constructor only stores the results.
 */
package com.ralvifen.iclasstable.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvifen.iclasstable.R;

public final class Backlog2x2ItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIsCheck;

  @NonNull
  public final RelativeLayout rlBacklog2x2Item;

  @NonNull
  public final TextView tvBacklogContent;

  private Backlog2x2ItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivIsCheck,
      @NonNull RelativeLayout rlBacklog2x2Item, @NonNull TextView tvBacklogContent) {
    this.rootView = rootView;
    this.ivIsCheck = ivIsCheck;
    this.rlBacklog2x2Item = rlBacklog2x2Item;
    this.tvBacklogContent = tvBacklogContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Backlog2x2ItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Backlog2x2ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent so the root gets layout params, but never attaches it here.
    // Attaching is left to addView below, which runs only when asked, so parent must not be null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.backlog_2x2_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Backlog2x2ItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_is_check;
      ImageView ivIsCheck = rootView.findViewById(R.id.iv_is_check);
      if (ivIsCheck == null) {
        break missingId;
      }

      // The root is cast, not looked up, so no id is set before it. A root that is not a
      // RelativeLayout fails here with ClassCastException instead of the missing-view message.
      RelativeLayout rlBacklog2x2Item = (RelativeLayout) rootView;

      id = R.id.tv_backlog_content;
      TextView tvBacklogContent = rootView.findViewById(R.id.tv_backlog_content);
      if (tvBacklogContent == null) {
        break missingId;
      }

      return new Backlog2x2ItemBinding((RelativeLayout) rootView, ivIsCheck, rlBacklog2x2Item,
          tvBacklogContent);
    }
    // Reached only through break. At that point id still holds the lookup that came back null, so
    // the message names the first missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
