/*
 * Binds an item layout that has a RelativeLayout root and two texts, one for the class room and
 * one for the content. bind resolves the texts by id, stops at the first one missing and reports
 * it by resource name. Otherwise the private constructor stores the root twice, as rootView and as
 * llItem, along with the two texts. inflate only creates the view and leaves the rest to bind.
 */
package com.ralvifen.iclasstable.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvifen.iclasstable.R;

public final class ItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same object as the root, so getRoot and llItem return the same view.
   */
  @NonNull
  public final RelativeLayout llItem;

  @NonNull
  public final TextView tvClassRoom;

  @NonNull
  public final TextView tvContent;

  private ItemBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout llItem,
      @NonNull TextView tvClassRoom, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.llItem = llItem;
    this.tvClassRoom = tvClassRoom;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so that bind always receives the item's own root. When
    // attachToParent is true, the item is added to parent afterwards.
    View root = inflater.inflate(R.layout.item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // This cast runs before any id is assigned. It cannot take the break path, so id is always
      // set before the first possible break.
      RelativeLayout llItem = (RelativeLayout) rootView;

      id = R.id.tv_class_room;
      TextView tvClassRoom = rootView.findViewById(R.id.tv_class_room);
      if (tvClassRoom == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(R.id.tv_content);
      if (tvContent == null) {
        break missingId;
      }

      return new ItemBinding((RelativeLayout) rootView, llItem, tvClassRoom, tvContent);
    }
    // id holds tv_class_room or tv_content, whichever lookup came back null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
