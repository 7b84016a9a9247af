package com.ralvifen.iclasstable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program in its host: the Flutter app's part (database and member record) is written
 * first, then the launcher places the four widgets and this prints what they show.
 * Run: mvn -q test -Dtest=WidgetsExample
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsExample {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void placeTheFourWidgets() {
        Fixtures.member(context, 1);
        // The term runs from three weeks before Fixtures.TODAY to fifteen weeks after it, so today
        // lies inside it.
        Fixtures.term(context, Fixtures.TODAY.minusWeeks(3), Fixtures.TODAY.plusWeeks(15));
        Fixtures.lesson(context, 1, "高等数学", "0xFF3366CC", "[\"0\"]", "A101", Fixtures.TODAY, 1);
        Fixtures.lesson(context, 2, "大学英语", "0xFF2E9E4F", "[\"4\",\"5\"]", "B203", Fixtures.sunday().plusDays(2), 3);
        Fixtures.todo(context, 1, "背单词", Fixtures.TODAY, 1);
        Fixtures.todo(context, 2, "交作业", Fixtures.TODAY, 0);
        Fixtures.todo(context, 3, "复习物理", Fixtures.sunday().plusDays(6), 0);

        View course = place(CourseWidget.class, R.layout.course_widget);
        System.out.println("== CourseWidget: " + text(course, R.id.tv_year) + " " + text(course, R.id.tv_month) + " " + text(course, R.id.tv_weeks));
        // The header starts with Sunday (日). Each of the seven day texts is padded to three
        // characters with %3s so it lines up under its weekday.
        StringBuilder days = new StringBuilder("   日  一  二  三  四  五  六\n  ");
        for (int id : new int[]{R.id.one_day, R.id.two_day, R.id.three_day, R.id.four_day, R.id.five_day, R.id.six_day, R.id.seven_day}) {
            days.append(String.format("%3s ", text(course, id)));
        }
        System.out.println(days);
        RemoteViewsService.RemoteViewsFactory grid = factory(WidgetService.class);
        // The grid is read in rows of eight cells. Position % 8 == 0 is the period column.
        // Positions 1 to 7 of a row are the day cells, and charAt(position % 8 - 1) names the day
        // starting from Sunday. For example, position 10 gives 10 % 8 = 2, and charAt(1) is 一,
        // Monday.
        for (int position = 0; position < grid.getCount(); position++) {
            RemoteViews cell = grid.getViewAt(position);
            // The factory may return null for a cell; such cells are skipped, not applied.
            if (cell == null) {
                continue;
            }
            View view = cell.apply(context, null);
            if (position % 8 == 0) {
                // The time text holds a line break, which is replaced with '-' so each period
                // prints on one line.
                System.out.println("  第" + text(view, R.id.tv_title) + "节 " + text(view, R.id.tv_time).replace('\n', '-'));
            } else {
                System.out.println("      周" + "日一二三四五六".charAt(position % 8 - 1) + ": " + text(view, R.id.tv_content) + " @ " + text(view, R.id.tv_class_room));
            }
        }

        // The placed view is not needed here; the rows come from a fresh factory of the widget's
        // list service.
        place(TodayBacklogWidget4X2.class, R.layout.todo_today_4x2);
        printRows("TodayBacklogWidget4X2 (today)", factory(ListViewService.class));
        place(WeeksBacklogWidget2x2.class, R.layout.week_widget_2x2);
        printRows("WeeksBacklogWidget2x2 (this week)", factory(WeekListViewService.class));
        place(WeeksBacklogWidget4x2.class, R.layout.week_widget_4x2);
        printRows("WeeksBacklogWidget4x2 (this week)", factory(WeekListView2Service.class));
    }

    private View place(Class<? extends AppWidgetProvider> provider, int layout) {
        // createWidget on the manager's shadow adds a widget of the provider with the given layout
        // and returns its id. That id is handed with the context to Fixtures.widget to get the
        // View.
        return Fixtures.widget(context, shadowOf(AppWidgetManager.getInstance(context)).createWidget(provider, layout));
    }

    private RemoteViewsService.RemoteViewsFactory factory(Class<? extends RemoteViewsService> service) {
        // The service is built and taken through create before onGetViewFactory is called with an
        // empty Intent.
        return Robolectric.buildService(service).create().get().onGetViewFactory(new Intent());
    }

    private static String text(View root, int id) {
        return Fixtures.text(root, id);
    }

    private void printRows(String title, RemoteViewsService.RemoteViewsFactory rows) {
        System.out.println("== " + title);
        for (int position = 0; position < rows.getCount(); position++) {
            View row = rows.getViewAt(position).apply(context, null);
            TextView content = row.findViewById(R.id.tv_backlog_content);
            boolean done = (content.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
            TextView date = row.findViewById(R.id.tv_backlog_date);
            // Not every row layout has a tv_backlog_date view, so the date is printed only when
            // findViewById finds one.
            System.out.println("  [" + (done ? "x" : " ") + "] " + content.getText() + (date != null ? "  " + date.getText() : ""));
        }
    }
}
