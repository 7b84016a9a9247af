package com.ralvifen.iclasstable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class TodoWidgetsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Sunday of the current week; the week lists cover this Sunday through Saturday.
     */
    private final LocalDate sunday = Fixtures.sunday();

    @Before
    public void reset() {
        DBManager.close(context);
        Fixtures.member(context, 1);
    }

    private View place(Class<? extends AppWidgetProvider> provider, int layout) {
        return Fixtures.widget(context, shadowOf(AppWidgetManager.getInstance(context)).createWidget(provider, layout));
    }

    private RemoteViewsFactory factory(Class<? extends RemoteViewsService> service) {
        // Creates the service and asks it for a factory, as the launcher's list adapter does.
        return Robolectric.buildService(service).create().get().onGetViewFactory(new Intent());
    }

    /** A list row as the launcher's list adapter shows it. */
    private View row(RemoteViewsFactory factory, int position) {
        RemoteViews views = factory.getViewAt(position);
        // With this flag apply stores each row's click response as a view tag rather than skipping
        // it, and tap reads that tag back.
        views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        return views.apply(context, null);
    }

    private void assertRow(View row, String content, boolean done) {
        TextView text = row.findViewById(R.id.tv_backlog_content);
        assertEquals(content, text.getText().toString());
        assertEquals(done, (text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        ImageView icon = row.findViewById(R.id.iv_is_check);
        assertEquals(done ? R.mipmap.check_icon : R.mipmap.select_icon_assembly, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The broadcast that a tap on the row sends: the list's template filled in by the row. */
    private void tap(Class<? extends AppWidgetProvider> provider, View row) {
        // Reads the fill-in intent from that tag by reflection and merges its extras into the item
        // action sent to the provider.
        Intent fillIn = ReflectionHelpers.getField(row.getTag(com.android.internal.R.id.fillInIntent), "mFillIntent");
        Fixtures.broadcast(context, new Intent("com.ralvifen.iclasstable.action.item").setClass(context, provider).putExtras(fillIn));
    }

    private void tapWith(Intent extras) {
        // Sends hand-made extras, to check what onReceive does when they are missing or malformed.
        Fixtures.broadcast(context, extras.setAction("com.ralvifen.iclasstable.action.item").setClass(context, TodayBacklogWidget4X2.class));
    }

    @Test
    public void todayWidgetListsTodaysRowsFinishedFirst() {
        Fixtures.todo(context, 1, "跑步", Fixtures.TODAY, 0);
        Fixtures.todo(context, 2, "读书", Fixtures.TODAY, 1);
        // Yesterday's row is left out of the today list.
        Fixtures.todo(context, 3, "昨天", Fixtures.TODAY.minusDays(1), 0);
        View view = place(TodayBacklogWidget4X2.class, R.layout.todo_today_4x2);
        assertEquals(View.VISIBLE, view.findViewById(R.id.today_listview).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.placeholder_box).getVisibility());

        RemoteViewsFactory factory = factory(ListViewService.class);
        assertEquals(2, factory.getCount());
        // The finished row comes first even though it was inserted second.
        assertRow(row(factory, 0), "读书", true);
        assertRow(row(factory, 1), "跑步", false);

        Fixtures.assertOpensMainActivity(context, view, R.id.ll_today_backlog, "ToDayBacklog");
    }

    @Test
    public void listWidgetsShowThePlaceholderToOthers() {
        Fixtures.member(context, 0);
        // Non-members see no list on any of the three widgets; the 4x2 week widget shows its
        // placeholder instead.
        assertEquals(View.GONE, place(TodayBacklogWidget4X2.class, R.layout.todo_today_4x2).findViewById(R.id.today_listview).getVisibility());
        assertEquals(View.GONE, place(WeeksBacklogWidget2x2.class, R.layout.week_widget_2x2).findViewById(R.id.week_listView).getVisibility());
        View view = place(WeeksBacklogWidget4x2.class, R.layout.week_widget_4x2);
        assertEquals(View.GONE, view.findViewById(R.id.week2_listView).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.placeholder_box).getVisibility());
    }

    /** On a device a full update replaces an instance's views, so each instance needs its own. */
    @Test
    public void everyPlacedInstanceKeepsItsGatingAndClicks() {
        Fixtures.member(context, 0);
        // The shadow then rebuilds the views on every update, so an instance drawn without its own
        // gating or click handler fails below.
        shadowOf(AppWidgetManager.getInstance(context)).setAlwaysRecreateViewsDuringUpdate(true);
        assertEachInstance(CourseWidget.class, R.layout.course_widget, R.id.grid_data, R.id.go_vip_btn, "GoMinePage");
        assertEachInstance(TodayBacklogWidget4X2.class, R.layout.todo_today_4x2, R.id.today_listview, R.id.ll_today_backlog, "ToDayBacklog");
        assertEachInstance(WeeksBacklogWidget2x2.class, R.layout.week_widget_2x2, R.id.week_listView, R.id.ll_weeks_backlog, "ToDayBacklog");
        assertEachInstance(WeeksBacklogWidget4x2.class, R.layout.week_widget_4x2, R.id.week2_listView, R.id.ll_weeks_backlog, "ToDayBacklog");
    }

    private void assertEachInstance(Class<? extends AppWidgetProvider> provider, int layout, int list, int header, String data) {
        // Two instances of each provider, checked one by one.
        for (int id : shadowOf(AppWidgetManager.getInstance(context)).createWidgets(provider, layout, 2)) {
            View view = Fixtures.widget(context, id);
            assertEquals(View.GONE, view.findViewById(list).getVisibility());
            Fixtures.assertOpensMainActivity(context, view, header, data);
        }
    }

    @Test
    public void tappingTodaysRowChecksItIn() {
        Fixtures.todo(context, 1, "跑步", Fixtures.TODAY, 0);
        Fixtures.todo(context, 2, "读书", Fixtures.TODAY, 1);
        place(TodayBacklogWidget4X2.class, R.layout.todo_today_4x2);
        RemoteViewsFactory factory = factory(ListViewService.class);

        // Row 1 is the unfinished 跑步; its fill-in carries id 1 and isComplete 0, so the tap marks
        // it finished.
        tap(TodayBacklogWidget4X2.class, row(factory, 1));
        assertEquals(1, Fixtures.isFinish(context, 1));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        assertRow(row(factory, 0), "跑步", true); // both finished now, in query order

        // Row 1 now holds 读书, already finished, so the tap only reports it.
        tap(TodayBacklogWidget4X2.class, row(factory, 1));
        assertEquals("已完成!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapWithoutPositionOrNumericIdDoesNothing() {
        Fixtures.todo(context, 1, "跑步", Fixtures.TODAY, 0);
        // These lack the position, lack the id, or carry an id that is not a plain number; none
        // may update a row or show a toast.
        tapWith(new Intent().putExtra("backlogId", "1").putExtra("isComplete", 0));
        tapWith(new Intent().putExtra("position", 0).putExtra("isComplete", 0));
        tapWith(new Intent().putExtra("position", 0).putExtra("backlogId", "1 OR 1=1").putExtra("isComplete", 0));
        assertEquals(0, Fixtures.isFinish(context, 1));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void weekWidgetsListThisWeeksRows() {
        Fixtures.todo(context, 1, "周日", sunday, 0);
        Fixtures.todo(context, 2, "周六", sunday.plusDays(6), 1);
        // The Saturday before and the Sunday after this week fall outside both week lists.
        Fixtures.todo(context, 3, "上周", sunday.minusDays(1), 0);
        Fixtures.todo(context, 4, "下周", sunday.plusDays(7), 0);
        assertEquals(View.VISIBLE, place(WeeksBacklogWidget2x2.class, R.layout.week_widget_2x2).findViewById(R.id.week_listView).getVisibility());
        assertEquals(View.VISIBLE, place(WeeksBacklogWidget4x2.class, R.layout.week_widget_4x2).findViewById(R.id.week2_listView).getVisibility());

        RemoteViewsFactory small = factory(WeekListViewService.class);
        assertEquals(2, small.getCount());
        // Finished rows come first, as in the today list.
        assertRow(row(small, 0), "周六", true);
        assertRow(row(small, 1), "周日", false);

        RemoteViewsFactory large = factory(WeekListView2Service.class);
        assertEquals(2, large.getCount());
        View saturday = row(large, 0);
        assertRow(saturday, "周六", true);
        LocalDate date = sunday.plusDays(6);
        // The 4x2 rows also show their date as two-digit month and day, for example 03月07日.
        assertEquals(String.format("%02d月%02d日", date.getMonthValue(), date.getDayOfMonth()), Fixtures.text(saturday, R.id.tv_backlog_date));
    }

    @Test
    public void weekRowsCheckInOnlyOnTheirOwnDay() {
        // A day of this week other than today: Sunday, or Monday when today is Sunday.
        LocalDate other = Fixtures.TODAY.equals(sunday) ? sunday.plusDays(1) : sunday;
        Fixtures.todo(context, 1, "今天", Fixtures.TODAY, 0);
        Fixtures.todo(context, 2, "别天", other, 0);
        Fixtures.todo(context, 3, "完成", other, 1);
        place(WeeksBacklogWidget2x2.class, R.layout.week_widget_2x2);
        RemoteViewsFactory factory = factory(WeekListViewService.class);

        // Row 0 is the finished 完成, which only reports that it is done.
        tap(WeeksBacklogWidget2x2.class, row(factory, 0));
        assertEquals("已完成!", ShadowToast.getTextOfLatestToast());
        // Row 2 is 别天 on another day of the week; it is refused and stays unfinished.
        tap(WeeksBacklogWidget2x2.class, row(factory, 2));
        assertEquals("请在当天时间打卡!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Fixtures.isFinish(context, 2));
        // Row 1 is today's row, the only one that checks in.
        tap(WeeksBacklogWidget2x2.class, row(factory, 1));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Fixtures.isFinish(context, 1));
    }

    @Test
    public void refreshBroadcastsRedrawEachWidget() {
        Fixtures.member(context, 0);
        View course = place(CourseWidget.class, R.layout.course_widget);
        View today = place(TodayBacklogWidget4X2.class, R.layout.todo_today_4x2);
        View small = place(WeeksBacklogWidget2x2.class, R.layout.week_widget_2x2);
        View large = place(WeeksBacklogWidget4x2.class, R.layout.week_widget_4x2);
        // Widgets were drawn for a non-member; the member flag and a new to-do change only the
        // stored data until the refresh broadcasts run.
        Fixtures.member(context, 1);
        Fixtures.todo(context, 1, "新的", Fixtures.TODAY, 0);

        CourseWidget.sendRefreshBroadcast(context);
        TodayBacklogWidget4X2.sendRefreshBroadcast(context);
        WeeksBacklogWidget2x2.sendRefreshBroadcast(context);
        WeeksBacklogWidget4x2.sendRefreshBroadcast(context);
        // The broadcasts are queued; idling the main looper delivers them.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, course.findViewById(R.id.grid_data).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.today_listview).getVisibility());
        assertEquals(View.VISIBLE, small.findViewById(R.id.week_listView).getVisibility());
        assertEquals(View.VISIBLE, large.findViewById(R.id.week2_listView).getVisibility());
        assertEquals(1, factory(ListViewService.class).getCount());
        assertEquals(1, factory(WeekListViewService.class).getCount());
        // Today's row is in this week too, so each factory now holds one row.
        assertEquals(1, factory(WeekListView2Service.class).getCount());
    }

    private void assertServiceWiresItsWidget(Class<? extends Service> service, Class<? extends AppWidgetProvider> widget) {
        // startCommand runs onStartCommand, after which a receiver of the widget's class must be
        // registered for ACTION_USER_PRESENT.
        ServiceController<? extends Service> controller = Robolectric.buildService(service).create().startCommand(0, 1);
        assertTrue(shadowOf(context).getRegisteredReceivers().stream().anyMatch(wrapper ->
                wrapper.getBroadcastReceiver().getClass() == widget && wrapper.getIntentFilter().hasAction(Intent.ACTION_USER_PRESENT)));
        // Clearing recorded broadcasts leaves only the one sent on destroy, which must target the
        // widget.
        shadowOf(context).clearBroadcastIntents();
        controller.destroy();
        Intent refresh = shadowOf(context).getBroadcastIntents().get(0);
        assertEquals(widget.getName(), refresh.getComponent().getClassName());
    }

    @Test
    public void listServicesRegisterForUnlockAndAskForARefreshWhenDestroyed() {
        assertServiceWiresItsWidget(WidgetService.class, CourseWidget.class);
        assertServiceWiresItsWidget(ListViewService.class, TodayBacklogWidget4X2.class);
        assertServiceWiresItsWidget(WeekListViewService.class, WeeksBacklogWidget2x2.class);
        assertServiceWiresItsWidget(WeekListView2Service.class, WeeksBacklogWidget4x2.class);
    }

    @Test
    public void refreshServiceRedrawsTheWidgets() {
        Fixtures.member(context, 0);
        View course = place(CourseWidget.class, R.layout.course_widget);
        View today = place(TodayBacklogWidget4X2.class, R.layout.todo_today_4x2);
        Fixtures.member(context, 1);
        // Starting RefreshService sends all four refresh broadcasts; the widgets drawn for a
        // non-member show their lists only after that redraw.
        Robolectric.buildService(RefreshService.class).create().startCommand(0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, course.findViewById(R.id.grid_data).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.today_listview).getVisibility());
    }
}
