package com.oblalor.android.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblalor.android.GJApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体映射的数据库: 每个实体类(@Table)一张表, 每个 @Column 字段一列(另有自增 _id)
 *
 */
public abstract class BaseDbHelper {

    /**
     * Created on the first getDatabase call and then kept; the method is synchronized, so only one
     * is ever made.
     */
    private SQLiteOpenHelper openHelper;

    protected abstract String getDatabaseName();

    protected abstract int getVersion();

    protected abstract List<Class<? extends DbEntity>> getEntityClasses();

    public final synchronized SQLiteDatabase getDatabase() {
        if (openHelper == null) {
            openHelper = new SQLiteOpenHelper(GJApplication.getInstance(), getDatabaseName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Class<? extends DbEntity> clazz : getEntityClasses()) {
                        db.execSQL(createTableSql(clazz));
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // 表结构随版本变化: 删除旧表后重建
                    for (Class<? extends DbEntity> clazz : getEntityClasses()) {
                        // Any version increase drops every entity table, so all stored rows are
                        // lost; the tables are then recreated empty.
                        db.execSQL("DROP TABLE IF EXISTS " + tableName(clazz));
                    }
                    onCreate(db);
                }
            };
        }
        // SQLiteOpenHelper keeps the open database, so repeated calls return the same instance
        // while it stays open.
        return openHelper.getWritableDatabase();
    }

    static String tableName(Class<?> clazz) {
        // A class without @Table throws NullPointerException here.
        return clazz.getAnnotation(Table.class).tableName();
    }

    static String createTableSql(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName(clazz)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        // getFields sees only public fields, inherited ones included; a @Column on a non-public
        // field is ignored.
        for (Field field : clazz.getFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                Class<?> type = field.getType();
                sql.append(", ").append(column.columnName())
                        .append(type == String.class ? " TEXT" : type == float.class || type == double.class ? " REAL" : " INTEGER");
            }
        }
        return sql.append(")").toString();
    }

    /**
     * 按条件查询实体, selection 与 SQLiteDatabase.query 相同(值以 selectionArgs 传入)
     */
    public final <T extends DbEntity> List<T> query(Class<T> clazz, String selection, String[] selectionArgs) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = getDatabase().query(tableName(clazz), null, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Entities need an accessible no-argument constructor.
                T entity = clazz.newInstance();
                for (Field field : clazz.getFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column == null) {
                        continue;
                    }
                    int index = cursor.getColumnIndex(column.columnName());
                    Class<?> type = field.getType();
                    // A field of any other type is left at its default value.
                    if (type == String.class) {
                        field.set(entity, cursor.getString(index));
                    } else if (type == long.class) {
                        field.setLong(entity, cursor.getLong(index));
                    } else if (type == int.class) {
                        field.setInt(entity, cursor.getInt(index));
                    } else if (type == float.class) {
                        field.setFloat(entity, cursor.getFloat(index));
                    } else if (type == double.class) {
                        field.setDouble(entity, cursor.getDouble(index));
                    } else if (type == boolean.class) {
                        field.setBoolean(entity, cursor.getInt(index) != 0);
                    }
                }
                result.add(entity);
            }
        } catch (Exception e) {
            // Reflection and cursor failures surface as IllegalStateException; the cursor is still
            // closed.
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static ContentValues toValues(DbEntity entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : entity.getClass().getFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                Object value = field.get(entity);
                if (value instanceof Boolean) {
                    // Booleans are written as 1 or 0, matching the != 0 read in query.
                    values.put(column.columnName(), ((Boolean) value) ? 1 : 0);
                } else {
                    // Other values go in as text or NULL; SQLite column affinity turns numeric
                    // text back into INTEGER or REAL.
                    values.put(column.columnName(), value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public final long insert(DbEntity entity) {
        // Returns the new row id, or -1 on error, as SQLiteDatabase.insert does; _id comes from
        // SQLite, not from the entity.
        return getDatabase().insert(tableName(entity.getClass()), null, toValues(entity));
    }

    public final int update(DbEntity entity, String whereClause, String[] whereArgs) {
        // Writes every @Column field, nulls included, to each matching row and returns the number
        // of rows changed.
        return getDatabase().update(tableName(entity.getClass()), toValues(entity), whereClause, whereArgs);
    }
}
