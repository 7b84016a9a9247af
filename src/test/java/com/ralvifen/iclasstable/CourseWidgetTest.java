package com.ralvifen.iclasstable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class CourseWidgetTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final int[] days = {R.id.one_day, R.id.two_day, R.id.three_day, R.id.four_day, R.id.five_day, R.id.six_day, R.id.seven_day};

    @Before
    public void reset() {
        DBManager.close(context);
        context.sendBroadcast(new Intent("com.ralvifen.iclasstable.action.today").setClass(context, CourseWidget.class));
    }

    private int place() {
        return shadowOf(AppWidgetManager.getInstance(context)).createWidget(CourseWidget.class, R.layout.course_widget);
    }

    private void assertWeek(View view, LocalDate sunday) {
        for (int i = 0; i < 7; i++) {
            LocalDate date = sunday.plusDays(i);
            assertEquals(date.equals(Fixtures.TODAY) ? "今" : String.valueOf(date.getDayOfMonth()), Fixtures.text(view, days[i]));
        }
    }

    @Test
    public void showsThisWeekOfTheTerm() {
        Fixtures.member(context, 1);
        Fixtures.term(context, Fixtures.TODAY.minusWeeks(3), Fixtures.TODAY.plusWeeks(10));
        View view = Fixtures.widget(context, place());
        assertEquals(String.valueOf(Fixtures.TODAY.getYear()), Fixtures.text(view, R.id.tv_year));
        assertEquals(Fixtures.TODAY.getMonthValue() + "月", Fixtures.text(view, R.id.tv_month));
        assertEquals("第4周", Fixtures.text(view, R.id.tv_weeks));
        assertWeek(view, Fixtures.sunday());
        assertEquals(View.VISIBLE, view.findViewById(R.id.grid_data).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.placeholder_box).getVisibility());
    }
}
