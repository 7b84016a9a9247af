package com.ralvifen.iclasstable.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvifen.iclasstable.R;

public final class TodoToday2x2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llTodayBacklog;

  @NonNull
  public final FrameLayout placeholderBox;

  /**
   * The list is only looked up here. Nothing in this binding sets an adapter or items on it.
   */
  @NonNull
  public final ListView todayListview2;

  private TodoToday2x2Binding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llTodayBacklog, @NonNull FrameLayout placeholderBox,
      @NonNull ListView todayListview2) {
    this.rootView = rootView;
    this.llTodayBacklog = llTodayBacklog;
    this.placeholderBox = placeholderBox;
    this.todayListview2 = todayListview2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodoToday2x2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TodoToday2x2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the layout's own root and not parent.
    // Attaching happens afterwards, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.todo_today_2x2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodoToday2x2Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // This id is checked first, so when every id is missing the error names ll_today_backlog.
      id = R.id.ll_today_backlog;
      LinearLayout llTodayBacklog = rootView.findViewById(R.id.ll_today_backlog);
      if (llTodayBacklog == null) {
        break missingId;
      }

      id = R.id.placeholder_box;
      // Here placeholder_box must be a FrameLayout, while CourseWidgetBinding takes the same id as
      // a LinearLayout.
      FrameLayout placeholderBox = rootView.findViewById(R.id.placeholder_box);
      if (placeholderBox == null) {
        break missingId;
      }

      id = R.id.today_listview2;
      ListView todayListview2 = rootView.findViewById(R.id.today_listview2);
      if (todayListview2 == null) {
        break missingId;
      }

      // The root is cast only at this point, after all three lookups have passed. A root of
      // another class then fails with ClassCastException.
      return new TodoToday2x2Binding((RelativeLayout) rootView, llTodayBacklog, placeholderBox,
          todayListview2);
    }
    // getResourceName resolves id to the resource's full name. For a missing list, the name ends
    // in id/today_listview2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
