/*
 * Defines the SQLite schema for stored attribute rows: one static helper builds and runs the
 * CREATE TABLE statement for a table name chosen by the caller, and another drops that table. The
 * column name arrays are shared with the code that inserts and queries rows, so the position of
 * each name decides which column an index refers to.
 */
package com.oblalor.android.publish.control;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Attribute的Sqlite表定义
 */
public final class AttributeTable implements BaseColumns {
    /**
     * Order matters because createTable and UserAttributeStore index this array by position: 0 is
     * the attribute name, 1 its value, and 2 to 4 are the INTEGER key columns category,
     * microCategory and type.
     */
    public static final String[] ATTRIBUTE_COLUMNS = new String[] { 
        "attrName", "attrValue", "category", "microCategory", "type"
    };
    /**
     * Projection for reads that only need the name and value pair, used when rebuilding a
     * name-to-value map.
     */
    public static final String[] ATTRIBUTE_NAME_COLUMNS = new String[] {
        "attrName", "attrValue"
    };

    /**
     * create table
     */
    public static boolean createTable(SQLiteDatabase db, final String table) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(table).append(" ").append("(");
        sql.append(AttributeTable._ID).append(" ").append("INTEGER PRIMARY KEY").append(", ");
        sql.append(AttributeTable.ATTRIBUTE_COLUMNS[0]).append(" ").append("TEXT").append(", ");
        sql.append(AttributeTable.ATTRIBUTE_COLUMNS[1]).append(" ").append("TEXT").append(", ");
        sql.append(AttributeTable.ATTRIBUTE_COLUMNS[2]).append(" ").append("INTEGER").append(", ");
        sql.append(AttributeTable.ATTRIBUTE_COLUMNS[3]).append(" ").append("INTEGER").append(", ");
        sql.append(AttributeTable.ATTRIBUTE_COLUMNS[4]).append(" ").append("INTEGER");
        sql.append(")").append(";");

        // Returns false only when execSQL throws SQLException; because of IF NOT EXISTS, calling
        // this on a table that already exists still returns true.
        boolean success = true;
        try {
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            success = false;
        }
        return success;
    }

    public static void dropTable(SQLiteDatabase db, final String table) {
        try {
            // Any SQLException is swallowed, so the caller gets no signal when the drop fails.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        } catch (SQLException e) {
        }
    }
}
