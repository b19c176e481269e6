/*
 * Creates and versions the "my_visitor.db" file, which holds the single table my_visitor_table.
 * Moving from an older schema version to version 7 drops that table and recreates it empty, so
 * stored visitors do not survive an upgrade.
 */
package com.oblalor.android.dingdong.visitor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class VisitorDatabaseHelper extends SQLiteOpenHelper {

    public VisitorDatabaseHelper(Context context) {
        super(context, "my_visitor.db", null, 7);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE my_visitor_table").append("(");
        sb.append("_id  INTEGER PRIMARY KEY ,");
        sb.append("to_user_id LONG NOT NULL,");
        sb.append("user_name TEXT NOT NULL,");
        sb.append("visitor_id LONG NOT NULL,");
        sb.append("post_id TEXT NOT NULL,");
        sb.append("visitor_time LONG NOT NULL,");
        sb.append("post_title TEXT NOT NULL,");
        sb.append("post_url TEXT NOT NULL,");
        sb.append("user_id LONG NOT NULL,");
        sb.append("ad_types INTEGER ,");
        // The flags default to 0 and visitor_count to 1; ad_types and expend are the only nullable
        // columns besides the key.
        sb.append("is_say_hello INTEGER NOT NULL default (0) ,");
        sb.append("visitor_count INTEGER NOT NULL DEFAULT (1),");
        sb.append("is_delete INTEGER NOT NULL DEFAULT (0),");
        sb.append("is_readed " + "INTEGER NOT NULL DEFAULT (0),");
        sb.append("expend text ");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table  if  exists   my_visitor_table");
        onCreate(db);
    }

}
