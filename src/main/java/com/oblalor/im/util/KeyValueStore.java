/*
 * Stores long values as strings in the configs content provider. The key column of each row holds
 * the caller's key and a namespace joined as key|spaceKey. putLong checks whether the composite
 * key exists, then updates its val or inserts a new row. getLong reads val and parses it. An empty
 * or null spaceKey turns both off: reads return the default and writes do nothing.
 */
package com.oblalor.im.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalor.im.data.database.ImContentUris;

public final class KeyValueStore {
    /**
     * A missing row or an empty spaceKey returns defValue. A stored value that fails to parse
     * returns 0, not defValue.
     */
    public static long getLong(final Context context, final String spaceKey, final String key, long defValue) {
        final String val = queryValue(context, spaceKey, key);
        if (val != null) {
            try {
                return Long.parseLong(val);
            } catch (Exception e) {
                return 0L;
            }
        }
        return defValue;
    }

    /**
     * The value comes before the key in this signature. hasKey decides between update and insert,
     * so with key "ts" and space "u1" both paths target the row keyed "ts|u1".
     */
    public static void putLong(final Context context, final String spaceKey, long value, String key) {
        String val = String.valueOf(value);
        if (hasKey(context, spaceKey, key)) {
            if (!TextUtils.isEmpty(spaceKey)) {
                ContentValues value2 = new ContentValues();
                value2.put("val", val);
                context.getContentResolver().update(ImContentUris.configsUri, value2, "key =?",
                    new String[] { buildKey(key, spaceKey) });
            }
        } else {
            if (!TextUtils.isEmpty(spaceKey)) {
                ContentValues value2 = new ContentValues();
                value2.put("key", buildKey(key, spaceKey));
                value2.put("val", val);
                context.getContentResolver().insert(ImContentUris.configsUri, value2);
            }
        }
    }

    /**
     * Returns val from the first row matching the composite key. An empty spaceKey, no row or any
     * exception gives null, and the exception's stack trace is printed.
     */
    private static String queryValue(Context context, String spaceKey, String key) {
        if (TextUtils.isEmpty(spaceKey)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ImContentUris.configsUri,
                new String[] { "val" }, "key =?",
                new String[] { buildKey(key, spaceKey) }, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Uses the same composite-key lookup as queryValue but only tests for a row. An empty
     * spaceKey, no row or any exception gives false.
     */
    private static boolean hasKey(Context context, String spaceKey, String key) {
        if (TextUtils.isEmpty(spaceKey)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ImContentUris.configsUri,
                new String[] { "key" }, "key =?",
                new String[] { buildKey(key, spaceKey) }, null);
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * The key comes first, so buildKey("ts", "u1") gives "ts|u1".
     */
    private static String buildKey(String key, String spaceKey) {
        return key + "|" + spaceKey;
    }

}
