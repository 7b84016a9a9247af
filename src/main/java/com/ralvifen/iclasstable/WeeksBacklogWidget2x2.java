/*
 * Drives a home-screen widget that lists the to-do entries falling in the current
 * Sunday-to-Saturday week and lets a tap mark today's entry as done. Each rebuild runs
 * updateWidget for one instance. It wires the list adapter, the item-tap broadcast template and
 * the launch click, pushes the layout, and then calls refreshWidget. refreshWidget reloads every
 * row from the database into backlogList, filters them into weekList, and shows either the list or
 * a placeholder depending on membership. Taps and the custom update action both arrive in
 * onReceive, and a successful check-in writes isFinish = 1 and triggers the same rebuild. The
 * static lists and sysDate are shared by every instance in the process.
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
 * Implementation of App Widget functionality. 待办桌面小程序的实现
 *
 */

public class WeeksBacklogWidget2x2 extends HomeWidgetProvider {
    // 待办事项
    public static List<Backlog> backlogList = new ArrayList<Backlog>();
    // 本周待办事项
    public static List<Backlog> weekList = new ArrayList<Backlog>();
    // 今天的日期
    public static String sysDate = "";
    /**
     * Captured once, when this provider object is constructed; initDate derives both sysDate and
     * the week bounds from it rather than from the clock at call time.
     */
    Date currentDate = new Date(System.currentTimeMillis());//当前日期

    /**
     * Day-only pattern; parse reads a leading date and ignores trailing text, so a stored value
     * with a time after the date still maps to that day's midnight.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The explicit component limits delivery to this provider. setAction then replaces the update
     * action with the custom one, which onReceive answers by rebuilding every instance through
     * updateBacklog.
     */
    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        ComponentName component = new ComponentName(context, WeeksBacklogWidget2x2.class);
        intent.setComponent(component);
        intent.setAction("com.ralvifen.iclasstable.action.update");
        context.sendBroadcast(intent);
    }

    /*
     * 加载待办数据
     * */
    void loadBacklog(Context context) {
        // Cleared first so repeated loads do not accumulate rows; afterwards the list holds
        // exactly the rows of the latest query.
        backlogList.clear();
        // An inner join, so a subentry whose inventoryId has no matching Inventory row is left
        // out; with no WHERE or ORDER BY, every other subentry is loaded in the order the database
        // returns.
        String sql = "SELECT InventorySubentry.id,InventorySubentry.inventoryTime,InventorySubentry.isFinish, Inventory.name FROM InventorySubentry JOIN Inventory ON InventorySubentry.inventoryId = Inventory.id ";
        Cursor cursor = DBManager.query(context, sql);
        try {
            while (cursor.moveToNext()) {
                // Columns are found by name; getColumnIndexOrThrow throws IllegalArgumentException
                // if the query stops selecting one of them.
                String inventoryTime = cursor.getString(cursor.getColumnIndexOrThrow("inventoryTime"));
                String isFinish = cursor.getString(cursor.getColumnIndexOrThrow("isFinish"));
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                String content = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                // isFinish arrives as text and is parsed here, so a null or non-numeric value
                // throws NumberFormatException out of the loop, leaving the rows added so far in
                // the list.
                Backlog item = new Backlog(id, Integer.parseInt(isFinish), content, inventoryTime);
                backlogList.add(item);
            }
        } finally {
            // Runs even when a row fails, releasing the cursor before the database handle.
            cursor.close();
            DBManager.close(context);
        }
    }

    /**
     * Reloads the rows and applies the same membership-based visibility to every instance of this
     * provider; because updateWidget calls it once per id, rebuilding N instances repeats this
     * work N times.
     */
    void refreshWidget(Context context) {
        // Must run before the data-changed notification so the static weekList already holds this
        // week's items.
        initDate(context);
        // userCache is read right after this call, so init has to fill it first; its is_vip alone
        // picks the branch below.
        UpdateUser.init(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName component = new ComponentName(context, WeeksBacklogWidget2x2.class);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.week_widget_2x2);
        // Only is_vip equal to 1 shows the list; any other value shows the placeholder.
        // 会员显示列表，否则显示占位
        if (UpdateUser.userCache.is_vip == 1) {
            remoteViews.setViewVisibility(R.id.placeholder_box, View.GONE);
            remoteViews.setViewVisibility(R.id.week_listView, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.week_listView, View.GONE);
            remoteViews.setViewVisibility(R.id.placeholder_box, View.VISIBLE);
        }
        // 通知列表数据已变化
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(component), R.id.week_listView);
        // A partial update of every instance of this provider, laid over its full views.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(component), remoteViews);
    }

    /**
     * Builds the complete view set for one instance and replaces whatever it showed, then hands
     * over to refreshWidget for the list contents and visibility.
     */
    void updateWidget(Context context, AppWidgetManager appWidgetManager,
                      int appWidgetId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.week_widget_2x2);
        // 启动 ListView
        Intent serviceIntent = new Intent(context, WeekListViewService.class);
        // The extra alone does not make intents distinct, because Intent equality ignores extras;
        // the data URI set next embeds the extras so each instance binds its own adapter.
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // 设置Intent的URI
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // 列表项点击事件
        // 判断系统版本
        int flags;
        // From Android 12 a PendingIntent must declare its mutability; it has to be mutable here
        // because each row's fill-in intent merges its extras into this template.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 及以上版本使用 FLAG_MUTABLE
            flags = PendingIntent.FLAG_MUTABLE;
        } else {
            // Android 12 之前版本
            flags = 0;
        }
        Intent intent = new Intent(context, WeeksBacklogWidget2x2.class);
        intent.setAction("com.ralvifen.iclasstable.action.item");
        // Request code 0 with an identical intent yields one shared PendingIntent for all
        // instances; the tapped row is identified only by the extras onReceive reads from the
        // delivered intent.
        PendingIntent pendingIntentTemplate = PendingIntent.getBroadcast(context, 0, intent, flags);
        rv.setPendingIntentTemplate(R.id.week_listView, pendingIntentTemplate);
        // 设置列表的 Service
        rv.setRemoteAdapter(R.id.week_listView, serviceIntent);
        // 启动刷新 Service
        Intent toRefreshService = new Intent(context, RefreshService.class);
        rv.setRemoteAdapter(0, toRefreshService);
        // 启动 MainActivity
        Intent startActivityIntent = new Intent(context, MainActivity.class);
        Uri backgroundUri = Uri.parse("ToDayBacklog");
        // The library builds a PendingIntent that opens MainActivity carrying the ToDayBacklog URI
        // as its data.
        PendingIntent pendingIntent = HomeWidgetLaunchIntent.INSTANCE.getActivity(context, MainActivity.class, backgroundUri);
        rv.setOnClickPendingIntent(R.id.ll_weeks_backlog, pendingIntent);
        // A full replacement, so it must come before refreshWidget's partial update, which only
        // toggles visibility on top of these views.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
        refreshWidget(context);
    }

    /**
     * Fills sysDate and weekList. The week runs Sunday to Saturday: DAY_OF_WEEK is 1 for Sunday,
     * so a Wednesday (4) moves back 3 days, and end is start plus 6.
     */
    void initDate(Context context) {
        sysDate = sdf.format(currentDate);
        // 获取当前时间所在的周的开始日期和结束日期
        Calendar calendar = Calendar.getInstance();
        // The year/month/day constructor drops the time of day and gives local midnight, so start
        // and end line up with the midnight values that sdf.parse returns.
        calendar.setTime(new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate())); // 从当天零点算起
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // On a Sunday the shift would be zero anyway, so the check only skips a no-op add.
        if (dayOfWeek != Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_WEEK, -dayOfWeek + 1);
        }
        Date start = calendar.getTime();

        // end is Saturday's midnight; since parsed entries are midnights too, !after(end) keeps
        // Saturday entries, so both bounds are inclusive.
        calendar.add(Calendar.DAY_OF_WEEK, 6);
        Date end = calendar.getTime();
        loadBacklog(context);
        // Rebuilt from scratch so entries from an earlier week or deleted rows never linger.
        weekList.clear();
        // 判断时间在哪个区间
        for (int i = 0; i < backlogList.size(); i++) {
            try {
                // An unparseable date is logged and skipped: the entry stays in backlogList but is
                // left out of weekList.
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
            // Descending by getIsComplete, so larger values come first; ArrayList sorting is
            // stable, so ties keep database order. Below API 24 the whole list keeps database
            // order.
            weekList.sort(Comparator.comparingInt(Backlog::getIsComplete).reversed());
        }
    }

    /**
     * A resize or any other option change rebuilds every instance, not only appWidgetId.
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
        // Runs first so the base class still dispatches the standard widget broadcasts before the
        // custom actions are checked.
        super.onReceive(context, intent);


        if ("com.ralvifen.iclasstable.action.update".equals(intent.getAction())) {
            updateBacklog(context);
        } else if ("com.ralvifen.iclasstable.action.item".equals(intent.getAction())) {
            // The -1 defaults mark missing extras: a missing position or backlogId drops the tap,
            // and a missing isComplete counts as not finished.
            int position = intent.getIntExtra("position", -1);
            int isComplete = intent.getIntExtra("isComplete", -1);
            String backlogId = intent.getStringExtra("backlogId");
            String backlogDate = intent.getStringExtra("backlogDate");
            if (position != -1 && backlogId != null) {
                long id;
                try {
                    // Parsing to long rejects a non-numeric id, which ends handling with only a
                    // logged trace, and means the id placed in the UPDATE below is always a plain
                    // number.
                    id = Long.parseLong(backlogId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                System.out.println("点击了" + position + " HH " + backlogId);

                // 判断是否是今天的日期
                if (WeeksBacklogWidget4x2.isToday(backlogDate)) {
                    // Only an unfinished entry dated today is written to the database; every other
                    // case just shows a toast.
                    if (isComplete != 1) {
                        // 如果点击的日期是今天，则执行打卡操作，更新数据库
                        DBManager.execSQL(context, "UPDATE InventorySubentry SET isFinish = 1 WHERE id = " + id);
                        // Reloads and redraws all instances so the entry appears finished, before
                        // the confirmation toast.
                        updateBacklog(context);
                        Toast.makeText(context, "打卡成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "已完成!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (isComplete != 1) {
                        // 如果点击的日期不是今天，则提示用户“请在当天时间打卡”
                        Toast.makeText(context, "请在当天时间打卡!", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(context, "已完成!", Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    }


    @Override
    public void onUpdate(@NotNull Context context, @NotNull AppWidgetManager appWidgetManager, @NotNull int[] appWidgetIds, @NotNull SharedPreferences preferences) {
        // The preferences passed in by the library are not read; each listed id gets a full
        // rebuild.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public void updateBacklog(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // With no instances placed the array is empty and nothing is rebuilt.
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeeksBacklogWidget2x2.class));
        for (int widgetId : widgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }

}
