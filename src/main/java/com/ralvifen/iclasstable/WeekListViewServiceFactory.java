/*
 * Builds the rows of the 2x2 week widget list from WeeksBacklogWidget2x2.weekList. Each row shows
 * an entry's content, and a complete entry is struck through with a check icon. Each row also
 * carries a fill-in intent with position, id, date and completion flag, merged into the widget's
 * click template. Unlike the 4x2 rows there is no date label. The lifecycle hooks are empty
 * because the data is read live on each call.
 */
package com.ralvifen.iclasstable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

/**
 * Reads WeeksBacklogWidget2x2.weekList directly, so the count and rows reflect whatever that list
 * holds when the host asks.
 */
class WeekListViewServiceFactory implements RemoteViewsService.RemoteViewsFactory {

    final Context context;

    public WeekListViewServiceFactory(Context context) {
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
        return WeeksBacklogWidget2x2.weekList.size();
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(context.getPackageName(),
                R.layout.default_listview);
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Guards against a position past the end, as when the list shrinks between getCount and
        // this call.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        // 创建每一项 View
        RemoteViews item = new RemoteViews(context.getPackageName(),
                R.layout.backlog_2x2_item);

        // 设置列表项的内容
        item.setTextViewText(R.id.tv_backlog_content, WeeksBacklogWidget2x2.weekList.get(position).content);

        if (WeeksBacklogWidget2x2.weekList.get(position).isComplete == 1) {
            // setPaintFlags replaces all paint flags with strike-through alone rather than adding
            // to them.
            item.setInt(R.id.tv_backlog_content, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG);
            item.setImageViewResource(R.id.iv_is_check, R.mipmap.check_icon);
        } else {
            // Resets the flags explicitly, so a reused row that was struck through is drawn plain
            // again.
            item.setInt(R.id.tv_backlog_content, "setPaintFlags", 0);
            item.setImageViewResource(R.id.iv_is_check, R.mipmap.select_icon_assembly);
        }

        Intent listviewItemIntent = new Intent();
        listviewItemIntent.putExtra("position", position);
        listviewItemIntent.putExtra("backlogId", WeeksBacklogWidget2x2.weekList.get(position).id);
        listviewItemIntent.putExtra("backlogDate", WeeksBacklogWidget2x2.weekList.get(position).date);
        listviewItemIntent.putExtra("isComplete", WeeksBacklogWidget2x2.weekList.get(position).isComplete);
        // The fill-in goes on the row's root layout, so a tap anywhere on the row sends these
        // extras.
        item.setOnClickFillInIntent(R.id.rl_backlog_2x2_item, listviewItemIntent);

        return item;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
