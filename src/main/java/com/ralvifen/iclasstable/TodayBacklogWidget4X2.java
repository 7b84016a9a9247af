/*
 * Home-screen widget that lists today's to-do entries and lets a tap on an unfinished row mark it
 * done. Each refresh path ends in bindWidget for every instance: the update broadcast, a resize,
 * and the host's onUpdate. bindWidget installs the list adapter and click templates, then calls
 * updateWidgetViews. That step reloads all entries from the database into the static backlogList
 * and filters today's into todayList. It then reads the cached user to choose between the list and
 * a placeholder, and tells the host to re-query the list data.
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
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TodayBacklogWidget4X2 extends HomeWidgetProvider {

    /**
     * Static, so both lists live for the whole process and are shared by any code reading them;
     * initDate clears and refills them on every refresh.
     */
    public static List<Backlog> backlogList = new ArrayList<>();
    public static List<Backlog> todayList = new ArrayList<>();
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Today's date as yyyy-MM-dd, rewritten by initDate before it is split into year, month and
     * day.
     */
    public static String sysDate = "";
    /**
     * Captured once, when this provider object is created; initDate formats this value, not a
     * fresh clock reading.
     */
    Date currentDate = new Date(System.currentTimeMillis());

    /**
     * Explicit broadcast to this provider. setAction replaces ACTION_APPWIDGET_UPDATE, so
     * onReceive sees the custom update action and routes it to updateBacklog.
     */
    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(new ComponentName(context, TodayBacklogWidget4X2.class));
        intent.setAction("com.ralvifen.iclasstable.action.update");
        context.sendBroadcast(intent);
    }

    /**
     * Replaces backlogList with every subentry joined to its parent inventory's name, with no date
     * filter; the filtering to today happens in initDate.
     */
    void loadBacklogs(Context context) {
        backlogList.clear();
        String sql = "SELECT InventorySubentry.id, InventorySubentry.inventoryTime,InventorySubentry.isFinish,Inventory.name FROM InventorySubentry JOIN Inventory ON InventorySubentry.inventoryId = Inventory.id ";
        Cursor cursor = DBManager.query(context, sql);
        try {
            while (cursor.moveToNext()) {
                String inventoryTime = cursor.getString(cursor.getColumnIndexOrThrow("inventoryTime"));
                String isFinish = cursor.getString(cursor.getColumnIndexOrThrow("isFinish"));
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                // Integer.parseInt throws on a null or non-numeric isFinish, and that exception
                // escapes the loop after the finally block closes the cursor and the database.
                Backlog backlog = new Backlog(id, Integer.parseInt(isFinish), name, inventoryTime);
                backlogList.add(backlog);
            }
        } finally {
            cursor.close();
            DBManager.close(context);
        }
    }

    /**
     * Refreshes data and visibility for every instance of this provider at once, not just one.
     */
    void updateWidgetViews(Context context) {
        initDate(context);// 将数据加载到内存

        // Must run before userCache is read, since it reopens the preferences and replaces the
        // cached user with the latest stored copy.
        UpdateUser.init(context);
        // 获取 AppWidgetManager 实例
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // 获取 ComponentName，这个就是小部件的组件信息
        ComponentName thisWidget = new ComponentName(context, TodayBacklogWidget4X2.class);

        // 创建 RemoteViews 对象，代表 widget 的布局
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.todo_today_4x2);

        // Only an is_vip of exactly 1 shows the list; any other value, including the default 0
        // when no user is stored, shows the placeholder.
        if (UpdateUser.userCache.is_vip == 1) {
            views.setViewVisibility(R.id.placeholder_box, View.GONE);
            views.setViewVisibility(R.id.today_listview, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.placeholder_box, View.VISIBLE);
            views.setViewVisibility(R.id.today_listview, View.GONE);
        }

        // 通知 appWidgetManager 数据适配器有变化，需要更新数据。这里 R.id.today_listview 就是 ListView 的 Id
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(thisWidget), R.id.today_listview);
        // 用经过修改的 View 去更新 appWidgetManager
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), views);
    }

    /**
     * Builds the full RemoteViews for one instance. updateWidgetViews runs after that full update,
     * so its list or placeholder is laid over these views.
     */
    void bindWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.todo_today_4x2);

        // 创建 Intent，设置数据需要由 ListViewService 提供
        Intent serviceIntent = new Intent(context, ListViewService.class);
        // 把 appWidget 的 ID 传递给 service，以便获取正确的数据和更新正确的 widget
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // 把这个 Intent 设置为唯一的，这对于区分不同的 widget 的 intent 十分重要
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // Stays 0 below Android 12. From Android 12 on, a mutability flag is required, and it must
        // be mutable so each row's fill-in extras can be merged into the template.
        int mutableFlag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 或以上版本需要显式指定 FLAG_MUTABLE
            mutableFlag = PendingIntent.FLAG_MUTABLE;
        }
        // Row taps come back to this provider as the item action, handled in onReceive.
        Intent itemClickIntent = new Intent(context, TodayBacklogWidget4X2.class);
        itemClickIntent.setAction("com.ralvifen.iclasstable.action.item");

        // Request code 0 with the same intent gives every instance one shared PendingIntent;
        // per-row data arrives through the fill-in extras, so instances need not differ here.
        PendingIntent itemClickPendingIntent = PendingIntent.getBroadcast(context, 0, itemClickIntent, mutableFlag);
        views.setPendingIntentTemplate(R.id.today_listview, itemClickPendingIntent);

        // 设置 ListView 的 RemoteViewsFactory
        views.setRemoteAdapter(R.id.today_listview, serviceIntent);

        views.setRemoteAdapter(0, new Intent(context, RefreshService.class));

        Intent backlogIntent = new Intent(context, MainActivity.class);
        // Tapping the header area opens MainActivity through home_widget, carrying the
        // ToDayBacklog URI as its data.
        PendingIntent backlogPendingIntent = HomeWidgetLaunchIntent.INSTANCE.getActivity(context, MainActivity.class, Uri.parse("ToDayBacklog"));
        views.setOnClickPendingIntent(R.id.ll_today_backlog, backlogPendingIntent);


        // 更新 widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
        updateWidgetViews(context);
    }

    /**
     * Recomputes today's date, reloads all entries, then keeps those dated today in database
     * order.
     */
    void initDate(Context context) {
        sysDate = sdf.format(currentDate);
        String year = sysDate.split("-")[0];
        String month = sysDate.split("-")[1];
        String day = sysDate.split("-")[2];
        loadBacklogs(context);
        //从内存里筛选出今天的待办事项
        todayList.clear();
        for (int i = 0; i < backlogList.size(); i++) {
            try {
                // parse reads only the leading yyyy-MM-dd, so a trailing time is ignored; an
                // unparseable date throws ParseException and that entry is skipped.
                Date date = sdf.parse(backlogList.get(i).date);
                int backlogYear = date.getYear() + 1900;
                int backlogMonth = date.getMonth() + 1;
                int backlogDay = date.getDate();
                // Compares numbers, not text: a month field of "05" parses to 5 and matches
                // getMonth() + 1 for an entry in the fifth month.
                if (backlogYear == Integer.parseInt(year)) {
                    if (backlogMonth == Integer.parseInt(month)) {
                        if (backlogDay == Integer.parseInt(day)) {
                            todayList.add(backlogList.get(i));
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Higher isComplete sorts first, so finished entries (1) precede unfinished ones (0).
        // List.sort is stable, which keeps database order inside each group. Below Android 7 the
        // list stays unsorted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 按完成状态倒序排列待办事项
            todayList.sort(Comparator.comparingInt(Backlog::getIsComplete).reversed());
        }
    }

    /**
     * A resize or option change rebuilds every instance, not only appWidgetId.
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
        // super dispatches the standard widget actions, such as the one that reaches onUpdate,
        // before the custom actions below are checked.
        super.onReceive(context, intent);
        if ("com.ralvifen.iclasstable.action.update".equals(intent.getAction())) {
            updateBacklog(context);
        } else if ("com.ralvifen.iclasstable.action.item".equals(intent.getAction())) {
            // 获取点击的列表项的位置
            int position = intent.getIntExtra("position", -1);
            // These extras come from the clicked row's fill-in intent; a missing isComplete
            // defaults to -1, which counts as unfinished.
            int isComplete = intent.getIntExtra("isComplete", -1);
            String backlogId = intent.getStringExtra("backlogId");
            // A position of -1 means the intent named no row, so it is ignored.
            if (position != -1) {
                // 在这里处理列表项点击事件
                if (backlogId == null) {
                    return;
                }

                long id;
                try {
                    // Parsing to long means only a number is spliced into the UPDATE statement; a
                    // non-numeric id ends the tap here.
                    id = Long.parseLong(backlogId);
                } catch (NumberFormatException e) {
                    // 处理无法将字符串解析为数字的情况
                    e.printStackTrace();
                    return;
                }

                System.out.println("点击了" + position + " HH " + backlogId);
                // An entry already at 1 only gets a toast. Otherwise the row is marked finished
                // and every instance is rebuilt, so the list shows the new state.
                if (isComplete != 1) {
                    String sql = "UPDATE InventorySubentry SET isFinish = 1 WHERE id = " + id;
                    DBManager.execSQL(context, sql);
                    updateBacklog(context);
                    Toast.makeText(context, "打卡成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "已完成!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * HomeWidgetProvider's form of onUpdate; the preferences argument is not read, and each listed
     * instance is simply rebuilt.
     */
    @Override
    public void onUpdate(@NotNull Context context, @NotNull AppWidgetManager appWidgetManager, @NotNull int[] appWidgetIds, @NotNull SharedPreferences widgetData) {
        for (int appWidgetId : appWidgetIds) {
            bindWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Rebinds every placed instance of this provider; with none placed, the loop does nothing.
     */
    public void updateBacklog(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, TodayBacklogWidget4X2.class));
        for (int appWidgetId : ids) {
            bindWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
