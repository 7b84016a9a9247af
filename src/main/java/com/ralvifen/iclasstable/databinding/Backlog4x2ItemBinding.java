/*
 * Binds a backlog_4x2_item layout, which has the same check image and content text as the 2x2 item
 * plus a date text, and holds them in final fields next to the root RelativeLayout. inflate builds
 * the view and passes it to bind. bind resolves each child by id and stops at the first one that
 * is missing, so the private constructor is reached only when all of them were found.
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

public final class Backlog4x2ItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIsCheck;

  @NonNull
  public final RelativeLayout rlBacklog4x2Item;

  @NonNull
  public final TextView tvBacklogContent;

  @NonNull
  public final TextView tvBacklogDate;

  private Backlog4x2ItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivIsCheck,
      @NonNull RelativeLayout rlBacklog4x2Item, @NonNull TextView tvBacklogContent,
      @NonNull TextView tvBacklogDate) {
    this.rootView = rootView;
    this.ivIsCheck = ivIsCheck;
    this.rlBacklog4x2Item = rlBacklog4x2Item;
    this.tvBacklogContent = tvBacklogContent;
    this.tvBacklogDate = tvBacklogDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Backlog4x2ItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the returned root gets no layout params from a parent and is
    // attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Backlog4x2ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so that inflating and attaching stay separate. With
    // attachToParent true and a null parent, the addView call below throws NullPointerException.
    View root = inflater.inflate(R.layout.backlog_4x2_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Backlog4x2ItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_is_check;
      ImageView ivIsCheck = rootView.findViewById(R.id.iv_is_check);
      if (ivIsCheck == null) {
        break missingId;
      }

      RelativeLayout rlBacklog4x2Item = (RelativeLayout) rootView;

      id = R.id.tv_backlog_content;
      TextView tvBacklogContent = rootView.findViewById(R.id.tv_backlog_content);
      if (tvBacklogContent == null) {
        break missingId;
      }

      // The date text is checked last, so a layout missing both the content text and the date text
      // reports only tv_backlog_content.
      id = R.id.tv_backlog_date;
      TextView tvBacklogDate = rootView.findViewById(R.id.tv_backlog_date);
      if (tvBacklogDate == null) {
        break missingId;
      }

      return new Backlog4x2ItemBinding((RelativeLayout) rootView, ivIsCheck, rlBacklog4x2Item,
          tvBacklogContent, tvBacklogDate);
    }
    // getResourceName turns the int id into the resource's full name, which ends in id/ and the
    // entry name, for example id/tv_backlog_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
