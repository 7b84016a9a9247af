/*
 * Opens the app's private SQLite file, creates the tables the widgets read when they are missing,
 * and offers single statements, batches and raw queries over it. Everything goes through one
 * lazily built instance; close(context) closes its connection and clears it, so any later call
 * reopens the file. Statement methods catch SQLException and answer false, batches run in one
 * transaction, and queries hand back an open Cursor that the caller must close.
 */
package com.ralvifen.iclasstable;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The widgets' access to the database that the Flutter app writes. The static calls share one
 * open instance until close(context); the next call opens the file again.
 */
public class DBManager implements ISQLiteOperate {
    public static final String DB_NAME = "iclasstable.db";

    /**
     * The tables the widgets read, so that a fresh install shows empty widgets.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS PlaceInfo (id INTEGER PRIMARY KEY, \"desc\" TEXT)",
            "CREATE TABLE IF NOT EXISTS CourseTable (id INTEGER PRIMARY KEY, morningCourses TEXT, "
                    + "afternoonCourses TEXT, eveningCourses TEXT, semesterStart TEXT, semesterEnd TEXT)",
            "CREATE TABLE IF NOT EXISTS Course (id INTEGER PRIMARY KEY, name TEXT, color TEXT, "
                    + "weeks TEXT, location TEXT, teacher TEXT)",
            "CREATE TABLE IF NOT EXISTS Meeting (id INTEGER, courseId INTEGER, date TEXT, "
                    + "fromTime INTEGER, toTime INTEGER)",
            "CREATE TABLE IF NOT EXISTS Inventory (id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE IF NOT EXISTS InventorySubentry (id INTEGER PRIMARY KEY, inventoryId INTEGER, "
                    + "inventoryTime TEXT, isFinish INTEGER DEFAULT 0)"
    };

    /**
     * Null before the first call and after close(context); read and written only inside the
     * synchronized getInstance and close.
     */
    private static DBManager instance;

    private final SQLiteDatabase db;

    private DBManager(Context context) {
        db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        for (String sql : SCHEMA) {
            // IF NOT EXISTS makes this harmless on every open: tables that already exist keep
            // their rows and columns as they are.
            db.execSQL(sql);
        }
    }

    static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the shared instance holds no Activity, Service
            // or receiver context.
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    public static Cursor query(Context context, String sql) {
        return getInstance(context).query(sql);
    }

    public static boolean execSQL(Context context, String sql) {
        return getInstance(context).execSQL(sql);
    }

    public static synchronized void close(Context context) {
        if (instance != null) {
            instance.close();
            // Clearing the field is what makes the next getInstance open a fresh connection; with
            // nothing open the call does nothing.
            instance = null;
        }
    }

    @Override
    public boolean execSQL(String sql) {
        try {
            db.execSQL(sql);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean execSQLList(List<String> sqlList) {
        List<String[]> statements = new ArrayList<>();
        for (String sql : sqlList) {
            statements.add(new String[]{sql});
        }
        // Each statement becomes a one-element array, so it runs with no bind values inside the
        // same single transaction.
        return execSQLs(statements);
    }

    /**
     * Each array is one statement followed by its bind values.
     */
    @Override
    public boolean execSQLs(List<String[]> sqlList) {
        db.beginTransaction();
        try {
            for (String[] sql : sqlList) {
                // Every array needs at least the statement: {"INSERT ... VALUES (?, ?)", "1", "a"}
                // binds "1" and "a", and a one-element array binds nothing.
                db.execSQL(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Commits only if setTransactionSuccessful was reached; after a failed statement the
            // whole batch is rolled back.
            db.endTransaction();
        }
    }

    @Override
    public boolean execSQLIgnoreError(List<String> sqlList) {
        boolean allRan = true;
        for (String sql : sqlList) {
            // &= does not short-circuit, so every statement runs even after one fails, and the
            // result is false if any failed.
            allRan &= execSQL(sql);
        }
        return allRan;
    }

    @Override
    public Cursor query(String sql) {
        return db.rawQuery(sql, null);
    }

    @Override
    public Cursor query(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    @Override
    public void close() {
        db.close();
    }
}
