/*
 * Turns each entry of TodayBacklogWidget4X2.todayList into a list row for the launcher, reading
 * the list afresh on every call. The lifecycle callbacks do nothing, so the list must already be
 * filled when the launcher asks for rows. Each row carries a fill-in intent with its position, id,
 * date and completion flag.
 */
package com.ralvifen.iclasstable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

/**
 * Rows of the today widget. Reads TodayBacklogWidget4X2.todayList directly; every row is today,
 * so no date is shown.
 */
class ListViewServiceFactory implements RemoteViewsService.RemoteViewsFactory {

    final Context context;

    public ListViewServiceFactory(Context context) {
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
        return TodayBacklogWidget4X2.todayList.size();
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(context.getPackageName(), R.layout.default_listview);
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // A position outside the current list size yields null rather than an
        // IndexOutOfBoundsException.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        Backlog backlog = TodayBacklogWidget4X2.todayList.get(position);
        RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.backlog_2x2_item);
        item.setTextViewText(R.id.tv_backlog_content, backlog.content);
        // 已完成的划线并显示勾选图标
        if (backlog.isComplete == 1) {
            // setPaintFlags replaces all paint flags, so both branches set them explicitly and a
            // reapplied row loses a stale strike-through.
            item.setInt(R.id.tv_backlog_content, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG);
            item.setImageViewResource(R.id.iv_is_check, R.mipmap.check_icon);
        } else {
            item.setInt(R.id.tv_backlog_content, "setPaintFlags", 0);
            item.setImageViewResource(R.id.iv_is_check, R.mipmap.select_icon_assembly);
        }
        // Merged into the list's template; TodayBacklogWidget4X2.onReceive reads them.
        Intent listviewItemIntent = new Intent();
        listviewItemIntent.putExtra("position", position);
        listviewItemIntent.putExtra("backlogId", backlog.id);
        listviewItemIntent.putExtra("backlogDate", backlog.date);
        listviewItemIntent.putExtra("isComplete", backlog.isComplete);
        item.setOnClickFillInIntent(R.id.rl_backlog_2x2_item, listviewItemIntent);
        return item;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions and are declared unstable, since finished rows move ahead and the
        // order can change.
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
