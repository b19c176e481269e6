/*
 * Persists form attribute values. saveAttributes writes one database row per attribute through
 * TemplateDbManager, keyed by type, category and microCategory, or deletes every row for that key
 * when asked to clear; loadAttributes reads the rows back as a name-to-value map. Person and phone
 * are kept out of the database and stored in the user shared preferences, and loadPersonAndPhone
 * reads them back with empty strings as defaults.
 */
package com.oblalor.android.publish.control;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Stores template attribute values, accessed by type, category and
 * microCategory.
 *
 */
public final class UserAttributeStore {
    private Context context;

    public UserAttributeStore(Context context) {
        this.context = context;
    }

    /**
     * The flag argument is not used; this behaves like the one-argument constructor.
     */
    public UserAttributeStore(Context context, byte flag) {
        this.context = context;
    }

    /**
     * @param clear 是否删除此标签之前所有属性值（删除后不保存新值）
     * @return 没有保存任何属性时为true
     */
    public final boolean saveAttributes(int type, int category,
    		                      int microCategory,
                                  HashMap<String, LinkedHashMap<String, String>> attributes,
                                  boolean clear) {
        boolean result = true;
        TemplateDbManager dbManager = TemplateDbManager.getInstance(context);
        // Clearing deletes every row that matches the three keys and returns at once, so neither
        // the given attributes nor the person and phone preferences are saved.
        if (clear) {
        	String whereStr = "category = " + category + " AND microCategory = " + microCategory + " AND " + "type = " + type;
        	dbManager.delete(whereStr, null);
        	return true;
        }
        if (attributes != null) {
            // Each outer key names an attribute, and its value is read from the inner map under
            // the same key; for example color mapped to a map of color to red stores the row
            // (color, red, category, microCategory, type).
            for (String key : attributes.keySet()) {
                LinkedHashMap<String, String> item = attributes.get(key);
                if (item != null) {
                    String attrValue = "";
                    ContentValues attr = new ContentValues();
                    attrValue = item.get(key);
                    // Empty keys, person and phone are skipped; person and phone are written to
                    // shared preferences further down instead.
                    boolean ignore = TextUtils.isEmpty(key)
                                     || TextUtils.equals(key, "person")
                                     || TextUtils.equals(key, "phone");
                    if (ignore) {
                    	continue;
                    }
                    attr.put(AttributeTable.ATTRIBUTE_COLUMNS[0], key);
                    attr.put(AttributeTable.ATTRIBUTE_COLUMNS[1], attrValue);
                    attr.put(AttributeTable.ATTRIBUTE_COLUMNS[2], category);
                    attr.put(AttributeTable.ATTRIBUTE_COLUMNS[3], microCategory);
                    attr.put(AttributeTable.ATTRIBUTE_COLUMNS[4], type);

                    // attr always holds the five columns here, so every attribute that was not
                    // skipped is saved.
                    if (attr.size() > 0) {
                        dbManager.save(attr);
                    }
                    // Any saved row makes the result false; true means no row was written.
                    result = false;
                }
            }
        }
        // Runs even when no row was saved, so a map holding only person and phone still updates
        // the preferences.
        savePersonAndPhone(attributes);
        return result;
    }

    public final HashMap<String, String> loadAttributes(int type, int category, int microCategory) {
        TemplateDbManager dbManager = TemplateDbManager.getInstance(context);
        HashMap<String, String> result = new HashMap<String, String>();
        // The numbers are concatenated into the selection, so no selection arguments are passed.
        String selection = "category = " + category + " AND microCategory = " + microCategory + " AND " + "type = " + type + ";";
        Cursor cursor = dbManager.query(AttributeTable.ATTRIBUTE_NAME_COLUMNS, selection, null, null);
        int keyIndex = cursor.getColumnIndex(AttributeTable.ATTRIBUTE_NAME_COLUMNS[0]);
        int valueIndex = cursor.getColumnIndex(AttributeTable.ATTRIBUTE_NAME_COLUMNS[1]);
        // When two rows share a name, the map keeps the value of the row the cursor returns last.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String key = cursor.getString(keyIndex);
            String value = cursor.getString(valueIndex);
            result.put(key, value);
            cursor.moveToNext();
        }
        cursor.close();

        return result;
    }

    public final void savePersonAndPhone(HashMap<String, LinkedHashMap<String, String>> attributes) {
    	if (attributes != null) {
    		SharedPreferences settings = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    		if (attributes.get("person") != null) {
    			// Stores the inner map's entry under the same key; a missing inner entry gives a
    			// null value, which SharedPreferences treats as removing the key.
    			settings.edit().putString("person", attributes.get("person").get("person")).commit();
    		}
    		if (attributes.get("phone") != null) {
    			settings.edit().putString("phone", attributes.get("phone").get("phone")).commit();
    		}
    	}
    }

    /**
     * Values that were never saved come back as empty strings, so the result always holds both
     * keys.
     */
    public static HashMap<String, String> loadPersonAndPhone(Context context) {
    	HashMap<String, String> personAndPhone = new HashMap<String, String>();
        SharedPreferences settings = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String person = settings.getString("person", "");
        String phone = settings.getString("phone", "");
        personAndPhone.put("person", person);
        personAndPhone.put("phone", phone);
        return personAndPhone;
    }
}
