/*
 * Tests DBManager's error handling and batching on a fresh singleton per test: a failing statement
 * answers false and leaves the database usable, a batch either rolls back whole or runs past
 * failures, bound values are stored as given, and the static calls reopen the file after close.
 */
package com.ralvifen.iclasstable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private DBManager db;

    @Before
    public void open() {
        // Closes any instance left from an earlier test so getInstance opens this test's database.
        DBManager.close(context);
        db = DBManager.getInstance(context);
    }

    private int count() {
        // COUNT(*) always yields one row; try-with-resources closes the cursor.
        try (Cursor cursor = db.query("SELECT COUNT(*) FROM Inventory")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void aFailingStatementAnswersFalseAndTheDatabaseStaysUsable() {
        assertFalse(db.execSQL("INSERT INTO Missing VALUES (1)"));
        assertTrue(db.execSQL("INSERT INTO Inventory VALUES (1, 'a')"));
        assertEquals(1, count());
    }

    @Test
    public void batchesRollBackAsAWholeOrGoPastFailures() {
        String bad = "INSERT INTO Missing VALUES (1)";
        assertFalse(db.execSQLList(Arrays.asList("INSERT INTO Inventory VALUES (1, 'a')", bad)));
        // The good insert before the failing one was rolled back with it.
        assertEquals(0, count());
        assertFalse(db.execSQLs(Arrays.asList(new String[]{"INSERT INTO Inventory VALUES (?, ?)", "1", "a"}, new String[]{bad})));
        assertEquals(0, count());
        assertFalse(db.execSQLIgnoreError(Arrays.asList("INSERT INTO Inventory VALUES (1, 'a')", bad, "INSERT INTO Inventory VALUES (2, 'b')")));
        // Both good inserts stay although the call answers false.
        assertEquals(2, count());
    }

    @Test
    public void execSQLsBindsItsValues() {
        // A quote and a semicolon pass as plain data through the bind values and come back
        // unchanged.
        assertTrue(db.execSQLs(Collections.singletonList(new String[]{"INSERT INTO Inventory VALUES (?, ?)", "5", "O'Brien; DROP TABLE Inventory"})));
        try (Cursor cursor = db.query("SELECT name FROM Inventory WHERE id = ?", new String[]{"5"})) {
            assertTrue(cursor.moveToFirst());
            assertEquals("O'Brien; DROP TABLE Inventory", cursor.getString(0));
        }
    }

    @Test
    public void aQueryAfterCloseOpensTheDatabaseAgain() {
        assertTrue(DBManager.execSQL(context, "INSERT INTO Inventory VALUES (1, 'a')"));
        DBManager.close(context);
        // The row written before close is read through a fresh connection, so it lives in the
        // file, not in the old instance.
        try (Cursor cursor = DBManager.query(context, "SELECT name FROM Inventory")) {
            assertTrue(cursor.moveToFirst());
            assertEquals("a", cursor.getString(0));
        }
    }
}
