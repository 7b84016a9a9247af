/*
 * Seeds what the widgets read, the member flag in SharedPreferences and timetable and to-do rows
 * in the database, and reads widget views back for assertions. Every insert goes through sql(),
 * which binds its values via execSQLs and throws IllegalStateException naming the statement when
 * it fails, so a bad fixture stops the test at once. TODAY is fixed when the class loads.
 */
package com.ralvifen.iclasstable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Writes what the Flutter app would write: the member record and the database rows. Dates are
 * built from today.
 */
final class Fixtures {
    static final LocalDate TODAY = LocalDate.now();
    /**
     * Written to PlaceInfo.desc under id 1001001 and used as the CourseTable id and each Meeting's
     * id, which ties the three together.
     */
    static final String TIMETABLE_ID = "7";

    private Fixtures() {
    }

    static String day(LocalDate date) {
        return date.toString();
    }

    /** Sunday of the week that the widgets show (Sunday to Saturday). */
    static LocalDate sunday() {
        return sunday(TODAY);
    }

    static LocalDate sunday(LocalDate date) {
        // getValue runs Monday 1 to Sunday 7, so % 7 makes Sunday 0: a Sunday maps to itself and a
        // Wednesday steps back three days.
        return date.minusDays(date.getDayOfWeek().getValue() % 7);
    }

    static void member(Context context, int isVip) {
        String json = "{\"is_vip\":" + isVip + ",\"user_name\":\"Li\"}";
        // The JSON is Base64 encoded under flutter.user_cache; commit writes synchronously, so a
        // widget placed next reads it.
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.user_cache", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)))
                .commit();
    }

    static void sql(Context context, String sql, Object... args) {
        // Slot 0 is the statement and the rest are its bind values as strings, the layout execSQLs
        // expects.
        String[] statement = new String[args.length + 1];
        statement[0] = sql;
        for (int i = 0; i < args.length; i++) {
            statement[i + 1] = String.valueOf(args[i]);
        }
        List<String[]> list = new ArrayList<>();
        list.add(statement);
        if (!DBManager.getInstance(context).execSQLs(list)) {
            throw new IllegalStateException(sql);
        }
    }

    /** A term from the Monday of the given week, two mornings and one afternoon period. */
    static void term(Context context, LocalDate start, LocalDate end) {
        DateTimeFormatter dotted = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        sql(context, "INSERT INTO PlaceInfo (id, \"desc\") VALUES (1001001, ?)", TIMETABLE_ID);
        // Start is moved to the Monday of its ISO week, so a Sunday start steps back six days;
        // dates are dotted, the mornings hold two periods, the afternoon one and the evening none.
        sql(context, "INSERT INTO CourseTable VALUES (?, ?, ?, ?, ?, ?)", TIMETABLE_ID,
                "[\"08:00-08:45\",\"08:55-09:40\"]", "[\"14:00-14:45\"]", "[]",
                start.with(DayOfWeek.MONDAY).format(dotted), end.format(dotted));
    }

    static void lesson(Context context, int courseId, String name, String color, String weeks, String room, LocalDate date, int section) {
        // OR IGNORE lets several meetings share one course id, keeping the first course row;
        // fromTime and toTime both get the section.
        sql(context, "INSERT OR IGNORE INTO Course VALUES (?, ?, ?, ?, ?, 'Wang')", courseId, name, color, weeks, room);
        sql(context, "INSERT INTO Meeting VALUES (?, ?, ?, ?, ?)", TIMETABLE_ID, courseId, day(date), section, section);
    }

    static void todo(Context context, int id, String name, LocalDate date, int isFinish) {
        sql(context, "INSERT OR IGNORE INTO Inventory VALUES (?, ?)", id, name);
        // The subentry id equals the to-do id, and its time is the date plus 09:00.
        sql(context, "INSERT INTO InventorySubentry VALUES (?, ?, ?, ?)", id, id, day(date) + " 09:00", isFinish);
    }

    static int isFinish(Context context, int id) {
        try (android.database.Cursor c = DBManager.getInstance(context).query("SELECT isFinish FROM InventorySubentry WHERE id = ?", new String[]{String.valueOf(id)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static View widget(Context context, int widgetId) {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view and checks that MainActivity opens with the given data. */
    static void assertOpensMainActivity(Context context, View view, int id, String data) {
        view.findViewById(id).performClick();
        // getNextStartedActivity also removes the intent, so each check sees only the activity
        // that this click started.
        Intent opened = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(data, opened.getDataString());
    }

    static void broadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
