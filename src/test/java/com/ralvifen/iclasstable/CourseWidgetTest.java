/*
 * Robolectric tests that place CourseWidget in the shadow AppWidgetManager and check the year,
 * month, week label and seven day cells it draws, the member gate, the arrow and today buttons,
 * the permission hint and the lesson grid. Terms and lessons come from Fixtures relative to today,
 * so every expected week is computed rather than fixed. Before each test a today broadcast returns
 * the shown week to the current one, so no earlier test's arrows carry over.
 */
package com.ralvifen.iclasstable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CourseWidgetTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final int[] days = {R.id.one_day, R.id.two_day, R.id.three_day, R.id.four_day, R.id.five_day, R.id.six_day, R.id.seven_day};

    @Before
    public void reset() {
        // Without this the singleton would keep the previous test's connection; the next
        // getInstance opens this test's database.
        DBManager.close(context);
        Fixtures.broadcast(context, new Intent("com.ralvifen.iclasstable.action.today").setClass(context, CourseWidget.class));
    }

    private View place() {
        return Fixtures.widget(context, shadowOf(AppWidgetManager.getInstance(context)).createWidget(CourseWidget.class, R.layout.course_widget));
    }

    private void assertWeek(View view, String label, LocalDate sunday) {
        assertEquals(label, Fixtures.text(view, R.id.tv_weeks));
        assertDays(view, sunday, Fixtures.TODAY);
    }

    /**
     * A cell shows its day of month, or 今 for the given today; a week running into the next month
     * shows 29, 30, 1 and so on.
     */
    private void assertDays(View view, LocalDate sunday, LocalDate today) {
        for (int i = 0; i < 7; i++) {
            LocalDate date = sunday.plusDays(i);
            assertEquals(date.equals(today) ? "今" : String.valueOf(date.getDayOfMonth()), Fixtures.text(view, days[i]));
        }
    }

    /** A coming day whose week, moved by the given days, holds another month's day with its number. */
    private static LocalDate dayNextToAMonthBoundary(int moved) {
        // Scans day by day from two months ahead for a day whose moved week holds another month's
        // day with the same day number, while the moved day stays in the same month. For moved =
        // 28, a 1st of a 31-day month gives shown = 29th, and if that week reaches the next
        // month's 1st, that cell shares today's number.
        for (LocalDate today = Fixtures.TODAY.plusMonths(2); ; today = today.plusDays(1)) {
            LocalDate shown = today.plusDays(moved);
            for (int i = 0; i < 7; i++) {
                LocalDate date = Fixtures.sunday(shown).plusDays(i);
                if (date.getMonth() != shown.getMonth() && date.getDayOfMonth() == today.getDayOfMonth()
                        && YearMonth.from(today).equals(YearMonth.from(shown))) {
                    return today;
                }
            }
        }
    }

    /** The broadcast that an arrow's PendingIntent sends. */
    private void press(String action) {
        // Fixtures.broadcast idles the main looper, so CourseWidget has redrawn before the next
        // assertion.
        Fixtures.broadcast(context, new Intent("com.ralvifen.iclasstable.action." + action).setClass(context, CourseWidget.class));
    }

    @Test
    public void showsThisWeekOfTheTermWithTheGridForMembers() {
        Fixtures.member(context, 1);
        // The term starts on the Monday of three weeks back, so today falls in week 4.
        Fixtures.term(context, Fixtures.TODAY.minusWeeks(3), Fixtures.TODAY.plusWeeks(10));
        View view = place();
        assertEquals(String.valueOf(Fixtures.TODAY.getYear()), Fixtures.text(view, R.id.tv_year));
        assertEquals(Fixtures.TODAY.getMonthValue() + "月", Fixtures.text(view, R.id.tv_month));
        assertWeek(view, "第4周", Fixtures.sunday());
        assertEquals(View.VISIBLE, view.findViewById(R.id.grid_data).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.placeholder_box).getVisibility());

        Fixtures.assertOpensMainActivity(context, view, R.id.go_vip_btn, "GoMinePage");
    }

    @Test
    public void showsThePlaceholderToOthers() {
        Fixtures.member(context, 0);
        View view = place();
        assertEquals(View.GONE, view.findViewById(R.id.grid_data).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.placeholder_box).getVisibility());
    }

    @Test
    public void arrowsAndTodayMoveTheShownWeek() {
        Fixtures.term(context, Fixtures.TODAY.minusWeeks(3), Fixtures.TODAY.plusWeeks(10));
        View view = place();
        press("right");
        // One right moves a week ahead; two lefts then land one week before the current one.
        assertWeek(view, "第5周", Fixtures.sunday().plusWeeks(1));
        press("left");
        press("left");
        assertWeek(view, "第3周", Fixtures.sunday().minusWeeks(1));
        view.findViewById(R.id.iv_today).performClick();
        // The click only queues the today broadcast; idling the looper delivers it.
        shadowOf(Looper.getMainLooper()).idle();
        assertWeek(view, "第4周", Fixtures.sunday());
    }

    @Test
    public void everyRenderStartsFromTodayPlusTheJump() {
        Fixtures.term(context, Fixtures.TODAY.minusWeeks(3), Fixtures.TODAY.plusWeeks(10));
        View view = place();
        press("right");
        // A system update after an arrow still draws the moved week, so rendering adds the stored
        // jump to today instead of resetting it.
        Fixtures.broadcast(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, CourseWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(
                        new android.content.ComponentName(context, CourseWidget.class))));
        assertWeek(view, "第5周", Fixtures.sunday().plusWeeks(1));
    }

    @Test
    public void theTermsLastDayShowsThisWeek() {
        // A term ending today still counts today as inside it: five weeks back puts today in week
        // 6.
        Fixtures.term(context, Fixtures.TODAY.minusWeeks(5), Fixtures.TODAY);
        assertWeek(place(), "第6周", Fixtures.sunday());
    }

    @Test
    public void todayMarksNoDayOfAnotherMonthAfterFourWeeks() {
        // A term long enough that four weeks either way stays inside it.
        Fixtures.term(context, Fixtures.TODAY.minusYears(1), Fixtures.TODAY.plusYears(3));
        View view = place();
        for (String action : new String[]{"right", "left"}) {
            int moved = action.equals("right") ? 28 : -28;
            LocalDate today = dayNextToAMonthBoundary(moved);
            CourseWidget widget = new CourseWidget();
            // A fresh instance with its own today; onReceive is called directly so this date is
            // used, first the today action to clear the jump, then four arrows for 28 days.
            widget.today = Date.from(today.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
            widget.onReceive(context, new Intent("com.ralvifen.iclasstable.action.today"));
            for (int i = 0; i < 4; i++) {
                widget.onReceive(context, new Intent("com.ralvifen.iclasstable.action." + action));
            }
            LocalDate shown = today.plusDays(moved);
            // The shown week is four weeks away, so no cell may read 今, not even the other month's
            // day with today's number.
            assertDays(view, Fixtures.sunday(shown), today);
        }
    }

    @Test
    public void leftStopsAtWeekOneAndRightAfterTheLastWeek() {
        LocalDate monday = Fixtures.TODAY.with(DayOfWeek.MONDAY);
        // Monday of this week plus 14 days spans three weeks, with today in week 1.
        Fixtures.term(context, monday, monday.plusDays(14)); // three weeks
        View view = place();
        press("left");
        assertEquals("第1周", Fixtures.text(view, R.id.tv_weeks));
        for (int i = 0; i < 4; i++) {
            press("right");
        }
        // Four rights stop one week past the last, at week 4.
        assertEquals("第4周", Fixtures.text(view, R.id.tv_weeks));
    }

    @Test
    public void outsideTheTermShowsItsFirstWeek() {
        LocalDate start = Fixtures.TODAY.plusWeeks(2).with(DayOfWeek.MONDAY);
        Fixtures.term(context, start, start.plusWeeks(16));
        // Before the term the widget shows week 1, whose Sunday is the day before the Monday
        // start.
        assertWeek(place(), "第1周", start.minusDays(1));

        // Only CourseTable is emptied; the PlaceInfo row still points at TIMETABLE_ID, so the row
        // below replaces the term.
        DBManager.getInstance(context).execSQL("DELETE FROM CourseTable");
        start = Fixtures.TODAY.minusWeeks(20).with(DayOfWeek.MONDAY);
        // A term that ended ten weeks ago, its dates in the dotted form that term() writes; after
        // the term week 1 shows again.
        Fixtures.sql(context, "INSERT INTO CourseTable VALUES (?, '[]', '[]', '[]', ?, ?)", Fixtures.TIMETABLE_ID,
                start.toString().replace('-', '.'), Fixtures.TODAY.minusWeeks(10).toString().replace('-', '.'));
        assertWeek(place(), "第1周", start.minusDays(1));
    }

    @Test
    public void hintFollowsThePermissions() {
        PowerManager power = context.getSystemService(PowerManager.class);
        shadowOf(power).setIgnoringBatteryOptimizations(context.getPackageName(), true);
        assertEquals(View.GONE, place().findViewById(R.id.tv_hint_text_c).getVisibility());

        shadowOf(power).setIgnoringBatteryOptimizations(context.getPackageName(), false);
        View view = place();
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_hint_text_c).getVisibility());
        assertEquals("刷新数据需要开启自启动权限", Fixtures.text(view, R.id.tv_hint_text_c));

        // With the manufacturer set to Xiaomi, the exemption alone no longer hides the hint; the
        // overlay permission must be granted too.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(power).setIgnoringBatteryOptimizations(context.getPackageName(), true);
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(View.VISIBLE, place().findViewById(R.id.tv_hint_text_c).getVisibility());
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(View.GONE, place().findViewById(R.id.tv_hint_text_c).getVisibility());
    }

    @Test
    public void gridPutsEachLessonInItsDayAndPeriod() {
        Fixtures.member(context, 1);
        Fixtures.term(context, Fixtures.TODAY.minusWeeks(3), Fixtures.TODAY.plusWeeks(10));
        Fixtures.lesson(context, 1, "数学", "0xFF3366CC", "[\"4\"]", "A101", Fixtures.TODAY, 2);
        Fixtures.lesson(context, 2, "英语", "-16711936", "[\"0\"]", "", Fixtures.sunday(), 1);
        Fixtures.lesson(context, 3, "物理", "0xFF000000", "[\"9\"]", "B2", Fixtures.TODAY, 3);
        place();
        RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class).create().get().onGetViewFactory(new Intent());
        // Column 0 holds the period header; Sunday maps to 1 and Saturday to 7 because getValue
        // runs Monday 1 to Sunday 7.
        int column = 1 + Fixtures.TODAY.getDayOfWeek().getValue() % 7;

        // Three periods, two morning and one afternoon, times eight cells per row: the header plus
        // seven days.
        assertEquals(24, factory.getCount());
        // Position 16 opens the third row, whose header shows period 3 with the afternoon times.
        View header = factory.getViewAt(16).apply(context, null);
        assertEquals("3", Fixtures.text(header, R.id.tv_title));
        assertEquals("14:00\n14:45", Fixtures.text(header, R.id.tv_time));

        // Period 2 in today's column; 数学 runs only in week 4, the shown week, and its 0x colour
        // string becomes the background.
        View math = factory.getViewAt(8 + column).apply(context, null);
        assertEquals("数学", Fixtures.text(math, R.id.tv_content));
        assertEquals("A101", Fixtures.text(math, R.id.tv_class_room));
        assertEquals(0xFF3366CC, ((ColorDrawable) math.getBackground()).getColor());

        // Period 1 on Sunday: 英语 runs every week ("0"), its decimal colour -16711936 equals
        // 0xFF00FF00, and an empty room stays empty.
        View english = factory.getViewAt(1).apply(context, null);
        assertEquals("英语", Fixtures.text(english, R.id.tv_content));
        assertEquals("", Fixtures.text(english, R.id.tv_class_room));
        assertEquals(0xFF00FF00, ((ColorDrawable) english.getBackground()).getColor());

        assertNull(factory.getViewAt(16 + column)); // 物理: week 9 only
    }
}
