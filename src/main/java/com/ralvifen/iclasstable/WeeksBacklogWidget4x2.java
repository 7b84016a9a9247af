/*
 * Drives the wider week to-do widget: it lists the entries whose date falls in the current
 * Sunday-to-Saturday week and lets a tap check off an entry dated today. updateWidget wires one
 * instance's adapter, tap template and launch click, then refreshWidget reloads the database rows
 * into backlogList, filters them into weekList and switches between list and placeholder by
 * membership. onReceive handles the custom update action and row taps, and a valid check-in writes
 * isFinish = 1 and rebuilds every instance. The static isToday helper and its shared formatter are
 * also called from the 2x2 widget.
 */
package com.ralvifen.iclasstable;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import es.antonborri.home_widget.HomeWidgetLaunchIntent;
import es.antonborri.home_widget.HomeWidgetProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of App Widget functionality.
 */
public class WeeksBacklogWidget4x2 extends HomeWidgetProvider {
    // 待办事项
    public static List<Backlog> backlogList = new ArrayList<Backlog>();
    // 本周待办事项
    public static List<Backlog> weekList = new ArrayList<Backlog>();

    /**
     * Set when this provider object is created; initDate computes sysDate and the week range from
     * this fixed instant.
     */
    Date currentDate = new Date(System.currentTimeMillis());    //当前日期

    // 判断日期是否是今天
    public static boolean isToday(String inventoryTime) {
        // A string that does not begin with a parseable date throws ParseException and the method
        // answers false.
        try {
            Date date = sdf.parse(inventoryTime);
            // Read at call time, unlike the currentDate field.
            Date today = new Date();
            // Both sides go back through the same pattern, so the comparison is by calendar day:
            // any time of day on today's date matches.
            String todayString = sdf.format(today);
            String inventoryDate = sdf.format(date);
            return inventoryDate.equals(todayString);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 今天的日期
    public static String sysDate = "";
    /**
     * Public and static so the static isToday can use it without an instance; the other widget
     * reaches it through isToday.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The component pins delivery to this 4x2 provider, and the custom action set over the update
     * action is what onReceive matches to rebuild all instances.
     */
    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        ComponentName component = new ComponentName(context, WeeksBacklogWidget4x2.class);
        intent.setComponent(component);
        intent.setAction("com.ralvifen.iclasstable.action.update");
        context.sendBroadcast(intent);
    }

    void loadBacklog(Context context) {
        // Emptied before each load so the list mirrors only the latest query.
        backlogList.clear();
        // The inner join drops subentries without a matching Inventory row; all others are loaded,
        // unordered.
        String sql = "SELECT InventorySubentry.id,InventorySubentry.inventoryTime,InventorySubentry.isFinish, Inventory.name FROM InventorySubentry JOIN Inventory ON InventorySubentry.inventoryId = Inventory.id ";
        Cursor cursor = DBManager.query(context, sql);
        try {
            while (cursor.moveToNext()) {
                String inventoryTime = cursor.getString(cursor.getColumnIndexOrThrow("inventoryTime"));
                String isFinish = cursor.getString(cursor.getColumnIndexOrThrow("isFinish"));
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                String content = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                // isFinish is parsed from text, so a null or non-numeric value throws
                // NumberFormatException and stops the load partway.
                Backlog item = new Backlog(id, Integer.parseInt(isFinish), content, inventoryTime);
                backlogList.add(item);
            }
        } finally {
            // Reached on both success and failure, closing the cursor and then the database
            // handle.
            cursor.close();
            DBManager.close(context);
        }
    }


    /**
     * Acts on every 4x2 instance at once, although updateWidget calls it once per instance id.
     */
    void refreshWidget(Context context) {
        // Runs before the data-changed notification so weekList is already current.
        initDate(context);
        // Must fill userCache before is_vip is read below.
        UpdateUser.init(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName component = new ComponentName(context, WeeksBacklogWidget4x2.class);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.week_widget_4x2);
        // Only the value 1 shows the list; anything else shows the placeholder.
        // 会员显示列表，否则显示占位
        if (UpdateUser.userCache.is_vip == 1) {
            remoteViews.setViewVisibility(R.id.placeholder_box, View.GONE);
            remoteViews.setViewVisibility(R.id.week2_listView, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.week2_listView, View.GONE);
            remoteViews.setViewVisibility(R.id.placeholder_box, View.VISIBLE);
        }
        // 通知列表数据已变化
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(component), R.id.week2_listView);
        // A partial update, so every 4x2 instance gets the same visibility over its full views.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(component), remoteViews);
    }


    /**
     * Rebuilds one instance from nothing: list adapter, row-tap template and whole-widget click,
     * then defers contents and visibility to refreshWidget.
     */
    void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.week_widget_4x2);
        // 启动 ListView
        Intent serviceIntent = new Intent(context, WeekListView2Service.class);
        // Intent equality ignores extras, so the data URI built from this intent on the next line
        // is what gives each instance a distinct adapter binding.
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // 设置Intent的URI
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // 列表项点击事件
        // 判断系统版本
        int flags;
        // Android 12 and later require an explicit mutability flag; mutable lets each row's
        // fill-in intent add its extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 及以上版本使用 FLAG_MUTABLE
            flags = PendingIntent.FLAG_MUTABLE;
        } else {
            // Android 12 之前版本
            flags = 0;
        }
        Intent intent = new Intent(context, WeeksBacklogWidget4x2.class);
        intent.setAction("com.ralvifen.iclasstable.action.item");
        // One PendingIntent, request code 0, shared by all instances; a tap is told apart only by
        // the extras onReceive reads.
        PendingIntent pendingIntentTemplate = PendingIntent.getBroadcast(context, 0, intent, flags);
        rv.setPendingIntentTemplate(R.id.week2_listView, pendingIntentTemplate);
        // 设置列表的 Service
        rv.setRemoteAdapter(R.id.week2_listView, serviceIntent);
        // 启动刷新 Service
        Intent toRefreshService = new Intent(context, RefreshService.class);
        rv.setRemoteAdapter(0, toRefreshService);
        // 启动 MainActivity
        Intent startActivityIntent = new Intent(context, MainActivity.class);
        Uri backgroundUri = Uri.parse("ToDayBacklog");
        // Opens MainActivity with the ToDayBacklog URI as its data, through the home_widget
        // library.
        PendingIntent pendingIntent = HomeWidgetLaunchIntent.INSTANCE.getActivity(context, MainActivity.class, backgroundUri);
        rv.setOnClickPendingIntent(R.id.ll_weeks_backlog, pendingIntent);
        // Replaces this instance's views wholesale; it must precede refreshWidget so the
        // visibility toggles apply on top of this fresh layout.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
        refreshWidget(context);
    }

    void initDate(Context context) {
        sysDate = sdf.format(currentDate);
        // 获取当前时间所在的周的开始日期和结束日期
        Calendar calendar = Calendar.getInstance();
        // Builds local midnight of the current day from year, month and day, matching the midnight
        // values sdf.parse returns for stored dates.
        calendar.setTime(new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate())); // 从当天零点算起
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Saturday moves back 6 days to
        // Sunday, and a Sunday stays put.
        if (dayOfWeek != Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_WEEK, -dayOfWeek + 1);
        }
        Date start = calendar.getTime();

        // Six days on from Sunday's midnight gives Saturday's midnight; with !after(end), Saturday
        // entries count as this week.
        calendar.add(Calendar.DAY_OF_WEEK, 6);
        Date end = calendar.getTime();
        loadBacklog(context);
        // Refilled from scratch on each call so stale entries never remain.
        weekList.clear();
        // 判断时间在哪个区间
        for (int i = 0; i < backlogList.size(); i++) {
            try {
                // A date that fails to parse is logged and skipped, so that entry is missing from
                // weekList only.
                Date date = sdf.parse(backlogList.get(i).date);
                if (date != null) {
                    if (!date.before(start) && !date.after(end)) {
                        // 日期在本周之内
                        weekList.add(backlogList.get(i));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Larger getIsComplete values come first; the stable ArrayList sort keeps database
            // order among ties. Below API 24 no sort runs.
            weekList.sort(Comparator.comparingInt(Backlog::getIsComplete).reversed());
        }
    }


    /**
     * Any option change, such as a resize, rebuilds all 4x2 instances.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        updateBacklog(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called first so standard widget broadcasts still reach the base class's dispatch.
        super.onReceive(context, intent);
        if ("com.ralvifen.iclasstable.action.update".equals(intent.getAction())) {
            updateBacklog(context);
        } else if ("com.ralvifen.iclasstable.action.item".equals(intent.getAction())) {
            // -1 flags an absent extra: no position or no backlogId ignores the tap, and no
            // isComplete is treated as unfinished.
            int position = intent.getIntExtra("position", -1);
            int isComplete = intent.getIntExtra("isComplete", -1);
            String backlogId = intent.getStringExtra("backlogId");
            String backlogDate = intent.getStringExtra("backlogDate");
            if (position != -1 && backlogId != null) {
                long id;
                try {
                    // A non-numeric id ends the handling after logging; a parsed long keeps the
                    // UPDATE's id a plain number.
                    id = Long.parseLong(backlogId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                System.out.println("点击了" + position + " HH " + backlogId);

                // 判断是否是今天的日期
                if (isToday(backlogDate)) {
                    // Writing happens only for an unfinished entry dated today; the other three
                    // cases only show a toast.
                    if (isComplete != 1) {
                        // 如果点击的日期是今天，则执行打卡操作，更新数据库
                        DBManager.execSQL(context, "UPDATE InventorySubentry SET isFinish = 1 WHERE id = " + id);
                        // Reloads and redraws every instance so the row shows as finished.
                        updateBacklog(context);
                        Toast.makeText(context, "打卡成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "已完成!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isComplete != 1) {
                        // 如果点击的日期不是今天，则提示用户“请在当天时间打卡”
                        Toast.makeText(context, "请在当天时间打卡!", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, "已完成!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }

    @Override
    public void onUpdate(@NotNull Context context, @NotNull AppWidgetManager appWidgetManager, @NotNull int[] appWidgetIds, @NotNull SharedPreferences preferences) {
        // The library's preferences go unused; each id is rebuilt fully.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public void updateBacklog(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // An empty id array, with no widget placed, makes this a no-op.
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeeksBacklogWidget4x2.class));
        for (int widgetId : widgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }


}
