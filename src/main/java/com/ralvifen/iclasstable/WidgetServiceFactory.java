/*
 * Feeds a course timetable grid to a widget list: each row has eight cells, one header followed by
 * seven day columns, and there is one row per entry in CourseWidget.timeIntervals. The factory
 * keeps no data of its own. Every getViewAt reads CourseWidget's static courses, week dates and
 * current week, so a refresh of those fields shows up the next time cells are requested. getItemId
 * doubles as the header/day switch that getViewAt branches on.
 */
package com.ralvifen.iclasstable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class WidgetServiceFactory implements RemoteViewsService.RemoteViewsFactory {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    final Context context;

    public WidgetServiceFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        // Eight cells per section row, so three intervals give 24 positions.
        return CourseWidget.timeIntervals.size() * 8;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Positions outside the grid produce no view.
        if (position < 0 || position >= getCount()) {
            return null;
        }

        if (getItemId(position) == VIEW_TYPE_HEADER) {
            // Header row index: position 16 is row 2, titled 3.
            int itemIndex = position / 8;

            RemoteViews header = new RemoteViews(context.getPackageName(), R.layout.list_view_item);

            header.setTextViewText(R.id.tv_title, (itemIndex + 1) + "");
            header.setTextViewText(R.id.tv_time, CourseWidget.timeIntervals.get(itemIndex).start + "\n" + CourseWidget.timeIntervals.get(itemIndex).end);
            return header;
        } else {
            // Column minus the header gives the day index, and the row gives a 1-based section:
            // position 17 gives day 0, section 3.
            int dayIndex = position % 8 - 1;
            int section = position / 8 + 1;

            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Returns the first course matching this cell, so later duplicates for the same slot
            // are never shown.
            for (int i = 0; CourseWidget.tempCourses != null && i < CourseWidget.tempCourses.size(); i++) {
                // 更新每个项的内容
                int courseSection = CourseWidget.tempCourses.get(i).section;
                String weeks = CourseWidget.tempCourses.get(i).weeks;
                String location = CourseWidget.tempCourses.get(i).location;
                Date date = null;
                try {
                    date = sdf.parse(CourseWidget.tempCourses.get(i).date);
                    // weeks is a JSON list of week numbers as strings; "0" matches every week in
                    // the check below.
                    List<String> weekList = CourseWidget.gson.fromJson(weeks, CourseWidget.listType);
                    int courseDayIndex = -1;
                    if (!CourseWidget.dateList.isEmpty()) {
                        // 查找课程日期在本周日期列表中的位置
                        for (int j = 0; j < CourseWidget.dateList.size(); j++) {
                            // Matches by day of month only, taking the first dateList entry with
                            // the same day number as the course's date.
                            if (date.getDate() == CourseWidget.dateList.get(j).getDate()) {
                                courseDayIndex = j;
                                break;
                            }
                        }
                        // A course is drawn only when its date falls in this column, its section
                        // is this row, and it is scheduled for the current week or for all weeks.
                        if (courseDayIndex != -1 && dayIndex == courseDayIndex && courseSection == section && (weekList.contains(String.valueOf(CourseWidget.currentWeeks)) || weekList.contains("0"))) {
                            RemoteViews itemView = new RemoteViews(context.getPackageName(), R.layout.item);
                            itemView.setTextViewText(R.id.tv_content, CourseWidget.tempCourses.get(i).name);
                            if (location != null && !location.equals("")) {
                                itemView.setTextViewText(R.id.tv_class_room, location);
                            } else {
                                itemView.setTextViewText(R.id.tv_class_room, null);
                                itemView.setInt(R.id.tv_class_room, "setBackgroundColor", Color.TRANSPARENT);
                            }
                            String colorText = CourseWidget.tempCourses.get(i).color;
                            // "0x" 前缀按十六进制解析，否则按十进制解析
                            long colorValue = colorText.startsWith("0x") ? Long.parseLong(colorText.substring(2), 16) : Long.parseLong(colorText);
                            int color = (int) colorValue;
                            itemView.setInt(R.id.ll_item, "setBackgroundColor", color);
                            return itemView;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // One unparseable course date ends the scan for this cell, leaving it empty
                    // even if a later course would match.
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(context.getPackageName(), R.layout.default_view);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Column 0 of each row is the header; every other column is a day cell.
        return position % 8 == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
