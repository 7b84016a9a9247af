/*
 * Binds the course_widget layout, whose root is a RelativeLayout, to twenty-two public final
 * fields; one of them is the root itself. The others are the seven texts whose names end in Day,
 * the year, month and week texts, four images, a grid, a button, hint views and a placeholder
 * container. bind performs every lookup once, in alphabetical order of the id names, and hands the
 * results to the private constructor, which only stores them. inflate creates the view and then
 * calls bind. No field changes after construction.
 */
package com.ralvifen.iclasstable.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvifen.iclasstable.R;

public final class CourseWidgetBinding implements ViewBinding {
  /**
   * Backs getRoot. The same object is also exposed publicly as llAppWidget.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fiveDay;

  @NonNull
  public final TextView fourDay;

  @NonNull
  public final Button goVipBtn;

  @NonNull
  public final GridView gridData;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivToday;

  @NonNull
  public final ImageView ivWidgets;

  /**
   * This is the root view, not a child. bind casts rootView instead of looking it up, so this
   * field can never cause a missing-view error.
   */
  @NonNull
  public final RelativeLayout llAppWidget;

  @NonNull
  public final RelativeLayout llHintC;

  @NonNull
  public final TextView oneDay;

  /**
   * Declared as a LinearLayout, so the layout must use that class for placeholder_box. Otherwise
   * the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout placeholderBox;

  @NonNull
  public final RelativeLayout rlHead;

  @NonNull
  public final TextView sevenDay;

  @NonNull
  public final TextView sixDay;

  @NonNull
  public final TextView threeDay;

  @NonNull
  public final TextView tvHintTextC;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvOpenPermissionC;

  @NonNull
  public final TextView tvWeeks;

  @NonNull
  public final TextView tvYear;

  @NonNull
  public final TextView twoDay;

  /**
   * The constructor is private, so instances come only from bind. Many parameters share a type, so
   * a swapped argument would still compile; the call at the end of bind must keep this exact
   * order.
   */
  private CourseWidgetBinding(@NonNull RelativeLayout rootView, @NonNull TextView fiveDay,
      @NonNull TextView fourDay, @NonNull Button goVipBtn, @NonNull GridView gridData,
      @NonNull ImageView ivLeft, @NonNull ImageView ivRight, @NonNull ImageView ivToday,
      @NonNull ImageView ivWidgets, @NonNull RelativeLayout llAppWidget,
      @NonNull RelativeLayout llHintC, @NonNull TextView oneDay,
      @NonNull LinearLayout placeholderBox, @NonNull RelativeLayout rlHead,
      @NonNull TextView sevenDay, @NonNull TextView sixDay, @NonNull TextView threeDay,
      @NonNull TextView tvHintTextC, @NonNull TextView tvMonth,
      @NonNull TextView tvOpenPermissionC, @NonNull TextView tvWeeks, @NonNull TextView tvYear,
      @NonNull TextView twoDay) {
    this.rootView = rootView;
    this.fiveDay = fiveDay;
    this.fourDay = fourDay;
    this.goVipBtn = goVipBtn;
    this.gridData = gridData;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.ivToday = ivToday;
    this.ivWidgets = ivWidgets;
    this.llAppWidget = llAppWidget;
    this.llHintC = llHintC;
    this.oneDay = oneDay;
    this.placeholderBox = placeholderBox;
    this.rlHead = rlHead;
    this.sevenDay = sevenDay;
    this.sixDay = sixDay;
    this.threeDay = threeDay;
    this.tvHintTextC = tvHintTextC;
    this.tvMonth = tvMonth;
    this.tvOpenPermissionC = tvOpenPermissionC;
    this.tvWeeks = tvWeeks;
    this.tvYear = tvYear;
    this.twoDay = twoDay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CourseWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to resolve layout params. Attaching is done through addView so that bind
    // always receives the inflated root itself and not the parent.
    View root = inflater.inflate(R.layout.course_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseWidgetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the id names. If several views are missing, only the
      // first one in this order is reported.
      id = R.id.five_day;
      TextView fiveDay = rootView.findViewById(R.id.five_day);
      if (fiveDay == null) {
        break missingId;
      }

      id = R.id.four_day;
      TextView fourDay = rootView.findViewById(R.id.four_day);
      if (fourDay == null) {
        break missingId;
      }

      id = R.id.go_vip_btn;
      // This view must be a Button. A view of another class with this id fails at the assignment
      // with ClassCastException rather than the missing-view message.
      Button goVipBtn = rootView.findViewById(R.id.go_vip_btn);
      if (goVipBtn == null) {
        break missingId;
      }

      id = R.id.grid_data;
      GridView gridData = rootView.findViewById(R.id.grid_data);
      if (gridData == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = rootView.findViewById(R.id.iv_left);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = rootView.findViewById(R.id.iv_right);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_today;
      ImageView ivToday = rootView.findViewById(R.id.iv_today);
      if (ivToday == null) {
        break missingId;
      }

      id = R.id.iv_widgets;
      ImageView ivWidgets = rootView.findViewById(R.id.iv_widgets);
      if (ivWidgets == null) {
        break missingId;
      }

      // No id is set before this cast, so id still holds iv_widgets. That does no harm, because
      // the cast can never take the break path.
      RelativeLayout llAppWidget = (RelativeLayout) rootView;

      id = R.id.ll_hint_c;
      // The layout must declare ll_hint_c as a RelativeLayout or a subclass of it, because the
      // result is assigned to a RelativeLayout.
      RelativeLayout llHintC = rootView.findViewById(R.id.ll_hint_c);
      if (llHintC == null) {
        break missingId;
      }

      id = R.id.one_day;
      TextView oneDay = rootView.findViewById(R.id.one_day);
      if (oneDay == null) {
        break missingId;
      }

      id = R.id.placeholder_box;
      LinearLayout placeholderBox = rootView.findViewById(R.id.placeholder_box);
      if (placeholderBox == null) {
        break missingId;
      }

      id = R.id.rl_head;
      RelativeLayout rlHead = rootView.findViewById(R.id.rl_head);
      if (rlHead == null) {
        break missingId;
      }

      id = R.id.seven_day;
      TextView sevenDay = rootView.findViewById(R.id.seven_day);
      if (sevenDay == null) {
        break missingId;
      }

      id = R.id.six_day;
      TextView sixDay = rootView.findViewById(R.id.six_day);
      if (sixDay == null) {
        break missingId;
      }

      id = R.id.three_day;
      TextView threeDay = rootView.findViewById(R.id.three_day);
      if (threeDay == null) {
        break missingId;
      }

      id = R.id.tv_hint_text_c;
      TextView tvHintTextC = rootView.findViewById(R.id.tv_hint_text_c);
      if (tvHintTextC == null) {
        break missingId;
      }

      id = R.id.tv_month;
      TextView tvMonth = rootView.findViewById(R.id.tv_month);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tv_open_permission_c;
      TextView tvOpenPermissionC = rootView.findViewById(R.id.tv_open_permission_c);
      if (tvOpenPermissionC == null) {
        break missingId;
      }

      id = R.id.tv_weeks;
      TextView tvWeeks = rootView.findViewById(R.id.tv_weeks);
      if (tvWeeks == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = rootView.findViewById(R.id.tv_year);
      if (tvYear == null) {
        break missingId;
      }

      id = R.id.two_day;
      TextView twoDay = rootView.findViewById(R.id.two_day);
      if (twoDay == null) {
        break missingId;
      }

      // Arguments are passed by position in constructor order. (RelativeLayout) rootView and
      // llAppWidget are the same object.
      return new CourseWidgetBinding((RelativeLayout) rootView, fiveDay, fourDay, goVipBtn,
          gridData, ivLeft, ivRight, ivToday, ivWidgets, llAppWidget, llHintC, oneDay,
          placeholderBox, rlHead, sevenDay, sixDay, threeDay, tvHintTextC, tvMonth,
          tvOpenPermissionC, tvWeeks, tvYear, twoDay);
    }
    // Reached only through break. For example, if tv_month is absent, id was last set to it, and
    // the exception message ends with the entry name tv_month.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
