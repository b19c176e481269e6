/*
 * Copies a prebuilt SQLite file of places and profile lookup values from the app assets into the
 * private "sql" directory once, then answers read-only lookups against it. initGroupLibDb does the
 * copy, guarded by a SharedPreferences version flag, and then reopens the shared static
 * connection. Every query method takes that one connection from GroupLibOpenHelper.getDatabase,
 * which opens the file lazily if nothing has opened it yet. The lookups map ids to display names
 * for province, city, district, street, trade and love status (and trade text back to an id), or
 * build lists. Single-value lookups return an empty string, -1 or null when no row matches.
 */
package com.oblalor.im.data.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.CityResult;
import com.oblalor.android.data.district.District;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class GroupLibDao {

    /**
     * Its constructor names "grouplib.db" at version 1, but the queries never go through this
     * helper's own open methods; they use the static connection, opened directly by file path
     * inside the private "sql" directory.
     */
    public static final class GroupLibOpenHelper extends SQLiteOpenHelper {
        /**
         * One connection shared by the whole process; getDatabase creates it lazily and
         * reopenDatabase replaces it.
         */
        private static SQLiteDatabase database;

        public GroupLibOpenHelper() {
            super(GJApplication.getInstance(), "grouplib.db", null, 1);
        }

        /**
         * Closes the current connection, if there is one, and opens a new one on the same path, so
         * queries read the file just written by initGroupLibDb.
         */
        public static void reopenDatabase() {
            if (database != null) {
                database.close();
            }
            database = SQLiteDatabase.openOrCreateDatabase(GJApplication
                    .getInstance().getDir("sql", Context.MODE_PRIVATE)
                    .getAbsolutePath()
                    + File.separator + "grouplib.db", null);
        }

        /**
         * openOrCreateDatabase creates an empty file if the asset copy never ran, so
         * initGroupLibDb should run before any query that expects the tables.
         */
        public static synchronized SQLiteDatabase getDatabase() {
            if (database == null) {
                database = SQLiteDatabase.openOrCreateDatabase(GJApplication
                        .getInstance().getDir("sql", Context.MODE_PRIVATE)
                        .getAbsolutePath()
                        + File.separator + "grouplib.db", null);
            }
            return database;
        }

        /**
         * Left empty because the tables and rows come from the copied asset file, not from schema
         * creation here.
         */
        @Override
        public final void onCreate(SQLiteDatabase db) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * 初始化grouplib.db文件
     */
    public static void initGroupLibDb(Context act) {
        final SharedPreferences prefs = act.getSharedPreferences(
                "groupLibDbInfor", Context.MODE_PRIVATE);
        // Yields -1 when the flag was never stored, so only a stored value of 1 counts as
        // installed; any other value triggers a fresh copy.
        int orig = prefs.getInt("GroupLibDBVersion", -1);
        // true if we've already installed
        boolean installed = (orig == 1);
        // If we've not yet installed the database, then we copy it from the
        // assets now.
        if (!installed) {
            try {
                // Opens the bundled asset and writes it to sql/grouplib.db, the same path the
                // static connection opens.
                final InputStream db = act.getAssets().open("grouplib.db");
                final String dir = act.getDir("sql", Context.MODE_PRIVATE)
                        .getAbsolutePath();
                StreamUtils.copyToFile(db, dir + File.separator + "grouplib.db");
                // Written only after the copy returns without an exception, so a failed copy is
                // attempted again on the next call.
                prefs.edit().putInt("GroupLibDBVersion", 1).commit();
            } catch (Exception e) {
                // The failure is logged and swallowed; execution still goes on to reopen the
                // connection.
                Logger.logException("kkk", e);
            }
        }

        // 初始化数据库
        new GroupLibOpenHelper();
        // Replaces any connection opened earlier, which may point at an empty or older file, with
        // one on the freshly copied file.
        GroupLibOpenHelper.reopenDatabase();
    }

    /**
     * 获取省份列表
     */
    public static List<CityResult> getProvinces() {
        Cursor cursor;
        List<CityResult> provinces = new ArrayList<CityResult>();
        CityResult province;
        SQLiteDatabase database = GroupLibOpenHelper.getDatabase();

        String orderBy = "display_order ASC";
        // All columns, ordered by display_order, so the list comes out in display order.
        cursor = database.query("province", null, null, null, null, null,
                orderBy);

        // The cursor starts before the first row, so the first pass only advances it. On an empty
        // result isAfterLast is already true, and an empty list is returned.
        while (!cursor.isAfterLast()) {
            if (cursor.isBeforeFirst()) {
                cursor.moveToNext();
                continue;
            }
            province = new CityResult();
            // CityResult fields are reused: count holds province_id, page holds script_index and
            // message holds province_name.
            province.count = cursor.getInt(cursor.getColumnIndex("province_id"));
            province.setPage(cursor.getInt(cursor
                    .getColumnIndex("script_index")));
            province.message = cursor.getString(cursor
                    .getColumnIndex("province_name"));
            provinces.add(province);
            cursor.moveToNext();
        }
        cursor.close();
        return provinces;
    }

    /**
     * 读取城市下的区域列表
     */
    public static void loadDistricts(City city, boolean addMagicDistrict) {
        // A null city is left alone and nothing is loaded.
        if (city == null) {
            return;
        }
        String cityId = city.cityIdText;
        Vector<District> districts = new Vector<District>();
        // The placeholder goes in first, so it precedes every database row; its key "-1" is the
        // same -1 that getDistrictStreetName and getFullAreaName read as 不限.
        if (addMagicDistrict) {
            // 不限
            District district = new District();
            district.key = "-1";
            district.name = "不限";
            district.city = city;
            districts.add(district);
        }
        try {
            String[] columns = new String[] { "district_id", "district_name",
                    "display_order", "city_id", "script_index" };
            String whereClause = "city_id = ?";
            String orderBy = "display_order ASC";

            SQLiteDatabase database = GroupLibOpenHelper.getDatabase();
            Cursor cursor = database.query("district", columns, whereClause,
                    new String[] { String.valueOf(cityId) }, null, null, orderBy);

            while (!cursor.isAfterLast()) {
                if (cursor.isBeforeFirst()) {
                    cursor.moveToNext();
                    continue;
                }
                District district = new District();
                // key is the text form of district_id, while the districtId field is filled from
                // script_index, not from district_id.
                district.key = String.valueOf(cursor.getInt(cursor
                        .getColumnIndex("district_id")));
                district.name = cursor.getString(cursor
                        .getColumnIndex("district_name"));
                district.order = cursor.getInt(cursor
                        .getColumnIndex("display_order"));
                district.districtId = cursor.getInt(cursor
                        .getColumnIndex("script_index"));
                district.city = city;
                districts.add(district);
                cursor.moveToNext();
            }
            cursor.close();
            // Set only after the whole loop succeeds; any exception is swallowed and leaves the
            // city's previous districts untouched.
            city.districts = districts;
        } catch (Exception e) {
        }
    }

    /**
     * 获取区域-街道的显示名
     */
    public static String getDistrictStreetName(int districtId, int streetId) {
        String ret = "";
        // Only cityName is used, and only in the whole-city branch.
        City city = City.copyWithFlags(false, false, true, false);
        // A district of -1 means the whole city; for a city named 北京 the result is "全北京".
        if (districtId == -1) {
            // 全城
            ret = "全" + city.cityName;
        } else {
            // A street of -1 gives 不限; an id with no matching row leaves the street part empty.
            if (streetId == -1) {
                // 给定区域下的不限街
                ret = "不限";
            } else {
                // 区域下的街
                SQLiteDatabase database = GroupLibOpenHelper.getDatabase();
                Cursor street = database
                        .query("street", new String[] { "street_id",
                                "street_name" }, "street_id=?", new String[] { streetId
                                + "" }, null, null, null);
                if (street != null && street.getCount() > 0) {
                    street.moveToFirst();
                    ret = street.getString(street
                            .getColumnIndex("street_name"));
                    street.close();
                }
            }
            // 区域名
            ret = getDistrictName(districtId) + "-" + ret;
        }
        return ret;
    }

    /**
     * 行业
     */
    public static String getTradeIntro(int tradeid) {
        String tradeName = "";
        SQLiteDatabase database = GroupLibOpenHelper.getDatabase();

        // The int id is passed as a text argument; the result stays "" when no row matches.
        Cursor cursor = database.query("trade",
                new String[] { "trade_id", "trade_intro" }, "trade_id=?", new String[] { tradeid
                + "" }, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            tradeName = cursor.getString(cursor.getColumnIndex("trade_intro"));
            cursor.close();
        }
        return tradeName;
    }

    /**
     * 行业
     */
    public static int getTradeId(String tradeName) {
        int tradeID = -1;
        SQLiteDatabase database = GroupLibOpenHelper.getDatabase();
        // Reverse lookup by exact trade_intro text; -1 when nothing matches. With no ORDER BY, if
        // several rows share the text the first row returned is used.
        Cursor cursor = database.query("trade",
                new String[] { "trade_id", "trade_intro" }, "trade_intro=?", new String[] { tradeName }, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            tradeID = cursor.getInt(cursor.getColumnIndex("trade_id"));
            cursor.close();
        }
        return tradeID;
    }

    /**
     * 获取行业名称
     */
    public static ArrayList<String> getTradeIntros() {
        ArrayList<String> tradeNames = null;
        SQLiteDatabase database = GroupLibOpenHelper.getDatabase();
        Cursor cursor = database.query("trade", null, null, null, null, null, null);
        // Returns null rather than an empty list when the table has no rows, so callers must check
        // for null.
        if (cursor != null && cursor.getCount() > 0) {
            tradeNames = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tradeNames.add(cursor.getString(cursor.getColumnIndex("trade_intro")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return tradeNames;
    }

    /**
     * 爱情状态
     */
    public static String getLoveStatusName(int statusid) {
        String loveName = "";
        SQLiteDatabase database = GroupLibOpenHelper.getDatabase();
        // Same pattern as getTradeIntro: the int id is passed as text, and "" is returned on a
        // miss.
        Cursor cursor = database.query("love_status", new String[] { "love_status_id",
                "love_status_name" }, "love_status_id=?", new String[] { statusid + "" }, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            loveName = cursor.getString(cursor.getColumnIndex("love_status_name"));
            cursor.close();
        }
        return loveName;
    }

    /**
     * 爱情状态
     */
    public static ArrayList<String> getLoveStatusNames() {
        ArrayList<String> loveNames = null;
        SQLiteDatabase database = GroupLibDao.GroupLibOpenHelper.getDatabase();
        Cursor cursor = database
                .query("love_status", null, null, null, null, null, null);
        // Null when the table is empty. Rows come in the order SQLite returns them, with no ORDER
        // BY.
        if (cursor != null && cursor.getCount() > 0) {
            loveNames = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                loveNames.add(cursor.getString(cursor
                        .getColumnIndex("love_status_name")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return loveNames;
    }

    /**
     * 获取行政区名
     */
    private static String getDistrictName(int districtId) {
        String districtName = "";
        SQLiteDatabase database = GroupLibOpenHelper.getDatabase();
        // Returns "" when no district matches; getDistrictStreetName builds its prefix from this.
        Cursor cursor = database.query("district", new String[] { "district_id",
                "district_name" }, "district_id=?", new String[] { districtId + "" },
            null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            districtName = cursor.getString(cursor
                    .getColumnIndex("district_name"));
            cursor.close();
        }
        return districtName;
    }

    /**
     * 获取完整的地址信息
     */
    public static String getFullAreaName(int provinceId, int cityId,
            int districtId) {
        // A province of 0 returns null. -1 is special only for city and district; a province of -1
        // is still queried.
        if (provinceId == 0) {
            return null;
        }

        String province = "";
        SQLiteDatabase database = GroupLibOpenHelper.getDatabase();

        Cursor pName = database.query("province", new String[] { "province_id",
                "province_name" }, "province_id=?", new String[] { provinceId + "" },
            null, null, null);
        if (pName != null && pName.getCount() > 0) {
            pName.moveToFirst();
            province = pName
                    .getString(pName.getColumnIndex("province_name"));
            pName.close();
        }

        String city = "";
        if (cityId == -1) {
            // 不限
            city = "不限";
        } else {
            Cursor cName = database.query("city", new String[] { "city_id",
                    "city_name" }, "city_id=?", new String[] { cityId + "" }, null,
                null, null);
            if (cName != null && cName.getCount() > 0) {
                cName.moveToFirst();
                city = cName.getString(cName.getColumnIndex("city_name"));
                cName.close();
            }
        }

        String district = "";
        if (districtId == -1) {
            // 不限
            district = "不限";
        } else {
            Cursor dName = database.query("district", new String[] { "district_id",
                    "district_name" }, "district_id=?", new String[] { districtId
                    + "" }, null, null, null);
            if (dName != null && dName.getCount() > 0) {
                dName.moveToFirst();
                district = dName.getString(dName
                        .getColumnIndex("district_name"));
                dName.close();
            }
        }
        // For example, a found province 广东, city -1 and district 5 with no row gives "广东-不限-".
        return province + "-" + city + "-" + district;
    }

    /**
     * 根据city_id取得城市
     */
    public static City getCityById(final String cityIdText) {
        City ret = null;
        try {
            SQLiteDatabase database = GroupLibOpenHelper.getDatabase();
            String where = null;
            String[] whereArgs = null;
            // A null or empty id drops the WHERE clause, so the first city by display_order is
            // returned.
            if (cityIdText != null && cityIdText.length() > 0) {
                where = "city_id = ?";
                whereArgs = new String[] { cityIdText };
            }
            Cursor cursor = database.query("city", null, where, whereArgs, null, null,
                    "display_order ASC");
            // Only the first row is read; ret stays null when there is none.
            if (cursor.moveToNext()) {
                City city = new City();
                ret = city;
                city.cityIdText = cursor.getString(cursor
                        .getColumnIndex("city_id"));
                city.cityName = cursor.getString(cursor
                        .getColumnIndex("city_name"));
                city.scriptIndex = cursor.getInt(cursor
                        .getColumnIndex("script_index"));
                // cityIdNum is filled from province_script_index.
                city.cityIdNum = cursor.getInt(cursor
                        .getColumnIndex("province_script_index"));
                city.displayOrder = cursor.getInt(cursor
                        .getColumnIndex("display_order"));
            }
            cursor.close();
        } catch (Exception e) {
        }
        // Null when no row matched or when the query threw, since the exception is swallowed.
        return ret;
    }
}
