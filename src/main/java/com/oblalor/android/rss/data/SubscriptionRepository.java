package com.oblalor.android.rss.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.oblalor.android.DingdongConstants;
import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.AppUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 订阅与其更新到的帖子的存储（Rss.db）。订阅整条序列化存在 data 列，key 与 type 单独成列用来查重和筛选。
 */
public final class SubscriptionRepository extends SQLiteOpenHelper {

    /**
     * getByUri reads the row id from the last segment of URIs built on this one.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + DingdongConstants.packageName + ".rss/subscription");

    private static SubscriptionRepository instance;

    private SubscriptionRepository(Context context) {
        super(context, "Rss.db", null, 1);
    }

    /**
     * Synchronized so only one helper is created. It holds the application context, and a null
     * context falls back to GJApplication.
     */
    static synchronized SQLiteDatabase db(Context context) {
        if (instance == null) {
            instance = new SubscriptionRepository((context == null ? GJApplication.getInstance() : context).getApplicationContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key and type get their own columns so lookups need not deserialize data.
        db.execSQL("CREATE TABLE IF NOT EXISTS Subscription (_id INTEGER PRIMARY KEY, key TEXT, type INTEGER, data BLOB NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS RssItem (_id INTEGER PRIMARY KEY, subscriptionId LONG, postFileName TEXT, time LONG);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 某类型的全部订阅，按添加顺序 */
    public static Vector<Subscription> loadByType(Context context, int type) {
        return query(context, "type = ?", new String[] { String.valueOf(type) });
    }

    public static Vector<Subscription> loadAll(Context context) {
        return query(context, null, null);
    }

    /** 条件相同（key 相同）的订阅；key 为 null 时是全部订阅 */
    public static Vector<Subscription> findByKey(String key) {
        return key == null ? loadAll(null) : query(null, "key = ?", new String[] { key });
    }

    /** uri 末尾是行号；没有这一条时给 null */
    public static Subscription getByUri(Uri uri) {
        // A URI without a numeric last segment makes ContentUris.parseId throw.
        Vector<Subscription> found = query(null, "_id = ?", new String[] { String.valueOf(ContentUris.parseId(uri)) });
        return found.isEmpty() ? null : found.get(0);
    }

    private static Vector<Subscription> query(Context context, String selection, String[] args) {
        Vector<Subscription> list = new Vector<Subscription>();
        // Ordering by _id gives insertion order.
        Cursor cursor = db(context).query("Subscription", new String[] { "_id", "data" }, selection, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                // Rows whose blob does not deserialize are left out.
                Subscription sub = (Subscription) AppUtils.deserialize(cursor.getBlob(1));
                if (sub != null) {
                    // The blob of a new row was serialized while id was still -1, so the id always
                    // comes from _id.
                    sub.id = cursor.getLong(0);
                    list.add(sub);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 新订阅给出行号，已有的（id 不是 -1）整条覆盖 */
    static long save(Context context, Subscription sub) {
        ContentValues values = new ContentValues();
        values.put("key", sub.key);
        values.put("type", sub.type);
        values.put("data", AppUtils.serialize(sub));
        if (sub.id == -1) {
            // SQLiteDatabase.insert returns -1 on failure, leaving the subscription unsaved with
            // id -1.
            sub.id = db(context).insert("Subscription", null, values);
        } else {
            db(context).update("Subscription", values, "_id = ?", new String[] { String.valueOf(sub.id) });
        }
        return sub.id;
    }

    static boolean delete(Context context, long id) {
        // Item rows go first. The result reflects only whether the subscription row was deleted.
        db(context).delete("RssItem", "subscriptionId = ?", new String[] { String.valueOf(id) });
        return db(context).delete("Subscription", "_id = ?", new String[] { String.valueOf(id) }) > 0;
    }

    static void addItem(Context context, long subscriptionId, String postFileName) {
        ContentValues values = new ContentValues();
        values.put("subscriptionId", subscriptionId);
        values.put("postFileName", postFileName);
        values.put("time", System.currentTimeMillis());
        db(context).insert("RssItem", null, values);
    }

    /** 一条订阅的帖子，新的在前 */
    static ArrayList<RssItem> items(Context context, long subscriptionId) {
        ArrayList<RssItem> items = new ArrayList<RssItem>();
        Cursor cursor = db(context).query("RssItem", new String[] { "_id", "postFileName" }, "subscriptionId = ?",
                new String[] { String.valueOf(subscriptionId) }, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                RssItem item = new RssItem();
                item.itemId = cursor.getLong(0);
                item.postFileName = cursor.getString(1);
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    static void deleteItem(long itemId) {
        // db(null) falls back to the application context.
        db(null).delete("RssItem", "_id = ?", new String[] { String.valueOf(itemId) });
    }
}
