/*
 * Each version's method adds its columns through addColumn. addColumn runs one ALTER TABLE and
 * logs any failure under the "DBHelper" tag instead of throwing, so the later additions still run.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.database.sqlite.SQLiteDatabase;

/**
 * The column additions of each database version, run by LocalDbHelper.onUpgrade on the current
 * user's tables. A table that does not exist yet is skipped: it is created later with all its
 * columns.
 */
class DatabaseUpdater {

    private static void addColumn(SQLiteDatabase db, String table, String column) {
        try {
            // The table and column text is joined into the SQL unquoted, and column carries its
            // type, as in "shared_url VARCHAR".
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
        } catch (Exception e) {
            // A missing table or a column that already exists ends up here, and the upgrade
            // carries on.
            Logger.error("DBHelper", "onUpgrade: adding " + column + " to " + table + ", error: " + e.toString());
        }
    }

    // version 3
    static void addSharedUrlColumn(SQLiteDatabase db) {
        addColumn(db, LocalDbHelper.qaTable, "shared_url VARCHAR");
    }

    // version 4
    static void addMessageColumns(SQLiteDatabase db) {
        // Existing rows read NULL in both new columns, since neither has a default.
        addColumn(db, LocalDbHelper.msgTable, "message_readed INTEGER");
        addColumn(db, LocalDbHelper.msgTable, "message_userid INTEGER");
    }

    // version 5
    static void addPostIdColumn(SQLiteDatabase db) {
        // Rows already in the table get NULL in post_id.
        addColumn(db, LocalDbHelper.msgTable, "post_id INTEGER DEFAULT NULL");
    }

    // version 6
    static void addRecognitionColumns(SQLiteDatabase db) {
        addColumn(db, LocalDbHelper.qaTable, "recognized_tag INTEGER");
        addColumn(db, LocalDbHelper.qaTable, "enabled_to_square INTEGER");
    }

    // version 7
    static void addClientImageNameColumn(SQLiteDatabase db) {
        addColumn(db, LocalDbHelper.postTable, "client_image_name VARCHAR");
    }

    // version 8
    static void addQuestionImageUrlColumn(SQLiteDatabase db) {
        addColumn(db, LocalDbHelper.qaTable, "question_orig_image_url VARCHAR");
    }
}
