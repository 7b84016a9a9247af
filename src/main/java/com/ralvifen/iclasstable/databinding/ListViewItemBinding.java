/*
 * Binds a list_view_item layout whose LinearLayout root holds a time text and a title text.
 * inflate creates the view and calls bind, which looks up both texts by id and fails with a
 * NullPointerException naming the first id it cannot find. The private constructor then stores the
 * root both as rootView and as listItem.
 */
package com.ralvifen.iclasstable.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvifen.iclasstable.R;

public final class ListViewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root itself, so changes made through listItem act on the whole inflated item.
   */
  @NonNull
  public final LinearLayout listItem;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private ListViewItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout listItem,
      @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.listItem = listItem;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater creates no layout params for the root. Pass a parent to the
    // other overload to keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListViewItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The cast comes before the lookups, so a root that is not a LinearLayout fails with
      // ClassCastException before any missing-view check.
      LinearLayout listItem = (LinearLayout) rootView;

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(R.id.tv_time);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      return new ListViewItemBinding((LinearLayout) rootView, listItem, tvTime, tvTitle);
    }
    // If tv_title is absent but tv_time is present, id equals R.id.tv_title here, and the message
    // names tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
