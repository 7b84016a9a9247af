/*
 * Contract for running SQL statements singly or in batches, querying with or without bound
 * arguments into a Cursor, and closing the database.
 */
package com.ralvifen.iclasstable;

import android.database.Cursor;

import java.util.List;

public interface ISQLiteOperate {
    boolean execSQL(String sql);
    boolean execSQLList(List<String> sqlList);
    boolean execSQLs(List<String[]> sqlList);
    boolean execSQLIgnoreError(List<String> sql);
    Cursor query(String sql);
    Cursor query(String sql, String[] args);
    void close();
}
