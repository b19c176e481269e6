package app.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 按设备标识(apdid, umid)保存 tid、key 与时间戳的数据库。
 */
final class TidStore extends SQLiteOpenHelper {

    /**
     * All rows live in this one table; name is the primary key, so each apdid and umid pair has at
     * most one row.
     */
    private static final String TABLE = "tb_tid";

    TidStore(Context context) {
        // Schema version 1; raising it runs onUpgrade, which discards every stored tid and key.
        super(context, "msp.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + " (name text primary key, tid text, key_tid text, dt datetime)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades keep no data: the table is dropped and recreated empty.
        db.execSQL("drop table if exists " + TABLE);
        onCreate(db);
    }

    /**
     * The row key is the two ids joined with nothing between them, e.g. apdid "ab" and umid "cd"
     * give "abcd".
     */
    private static String name(String apdid, String umid) {
        return apdid + umid;
    }

    void save(String apdid, String umid, String tid, String key) {
        ContentValues values = new ContentValues();
        values.put("name", name(apdid, umid));
        values.put("tid", tid);
        values.put("key_tid", key);
        // dt holds epoch milliseconds as a long, which loadTimestamp parses back.
        values.put("dt", System.currentTimeMillis());
        // Saving again for the same ids replaces the whole row: tid, key and timestamp.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String loadColumn(String apdid, String umid, String column) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {column}, "name = ?", new String[] {name(apdid, umid)}, null, null, null);
        try {
            // Null when no row exists for these ids.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    String loadTid(String apdid, String umid) {
        return loadColumn(apdid, umid, "tid");
    }

    String loadKey(String apdid, String umid) {
        return loadColumn(apdid, umid, "key_tid");
    }

    long loadTimestamp(String apdid, String umid) {
        String dt = loadColumn(apdid, umid, "dt");
        // 0 when no row exists.
        return dt == null ? 0 : Long.parseLong(dt);
    }

    void delete(String apdid, String umid) {
        getWritableDatabase().delete(TABLE, "name = ?", new String[] {name(apdid, umid)});
    }

    /**
     * Every stored tid, one per row, in no set order.
     */
    List<String> loadAll() {
        List<String> tids = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"tid"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                tids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return tids;
    }
}
