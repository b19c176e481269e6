/*
 * Carries a user's profile and converts it between JSON for the server and ContentValues rows for
 * a local table, and back again from a server response or a cursor row. For the table, composite
 * fields are flattened into comma-joined strings (hometown, job, active area, location) and JSON
 * arrays (photos, groups), and fromCursor splits them back in the same order. Age and
 * constellation are never stored; both parsers derive them from birthday. Server times arrive in
 * seconds and are multiplied by 1000 when parsed, and the table keeps the scaled values.
 */
package com.oblalor.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.common.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息(AppProfile)
 * 
 */
public final class UserProfile extends BaseEntity implements Serializable {

    private static final long serialVersionUID = -3635029213903304734L;

    public String userId;

    public String imId;

    public String nickName;

    public String avatar;

    public ArrayList<String> photos = new ArrayList<String>();

    public String gender;

    public String birthday;

    public String age;

    public String constellation;

    public String phone;

    public int provinceId;

    public int cityId;

    public int districtId;

    /**
     * The defaults 0 and -1 fail toCompactJson's test (major greater than 0 and category at least
     * 0), so a new profile sends no job ids.
     */
    public int jobMajorCategoryId = 0;

    public int jobCategoryId = -1;

    public String jobName;

    /**
     * Sent by toCompactJson only when greater than 0.
     */
    public int industryId = 0;

    public int loveStatus = 0;

    /**
     * The active-area pair is sent only when both ids are non-zero, and is stored in the table as
     * district,position.
     */
    public int activeAreaDistrictId = 0;

    public int activeAreaPositionId = 0;

    /**
     * Starts as an empty string, so a new profile sends an empty description; org.json's put with
     * a null value removes the key instead.
     */
    public String personDescribe = "";

    /**
     * Milliseconds: fromJson scales the server's seconds by 1000, and the table keeps that value.
     */
    public long registerTime;

    public int accountStatus;

    public int activeLevel;

    public long activeValue;

    /**
     * Stored in the table as a JSON array of objects holding groupId, name and avatar.
     */
    public ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();

    public double longitude;

    public double latitude;

    public long gpsUpdateTime;

    /**
     * Only read from and written to the table; neither JSON form carries it.
     */
    public long userInfoUpdateTime;

    public int kind;

    /**
     * Writes the editable fields for the server, including zero ids. A JSON failure is logged, and
     * the fields put before it are still returned; the result is also logged at debug level.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("nickName", nickName);
            json.put("avatar", avatar);
            JSONArray photoArray = new JSONArray();
            for (String photo : photos) {
                photoArray.put(photo);
            }
            json.put("photos", photoArray);
            json.put("gender", gender);
            json.put("birthday", birthday);
            json.put("provinceId", provinceId);
            json.put("cityId", cityId);
            json.put("districtId", districtId);
            json.put("jobMajorCategoryId", jobMajorCategoryId);
            json.put("jobCategoryId", jobCategoryId);
            json.put("longitude", longitude);
            json.put("latitude", latitude);
        } catch (Exception e) {
            Logger.logException("kkk", e);
        }
        String jsonStr = json.toString();
        Logger.debug("kkk", jsonStr);
        return jsonStr;
    }

    /**
     * Like toJson, but leaves out unset groups: location ids only when provinceId is non-zero, job
     * ids only when both pass their test, industry and love status only when positive, and the
     * active area only when both ids are non-zero. Gender and coordinates are not sent. Example:
     * provinceId 0 omits province, city and district even when cityId is 5.
     */
    public String toCompactJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("nickName", nickName);
            json.put("avatar", avatar);
            JSONArray photoArray = new JSONArray();
            for (String photo : photos) {
                photoArray.put(photo);
            }
            json.put("photos", photoArray);
            json.put("birthday", birthday);
            if (provinceId != 0) {
                json.put("provinceId", provinceId);
                json.put("cityId", cityId);
                json.put("districtId", districtId);
            }
            if (jobMajorCategoryId > 0 && jobCategoryId >= 0) {
                json.put("jobMajorCategoryId", jobMajorCategoryId);
                json.put("jobCategoryId", jobCategoryId);
            }
            if (industryId > 0) {
                json.put("industryId", industryId);
            }
            if (activeAreaDistrictId != 0 && activeAreaPositionId != 0) {
                json.put("activeAreaDistrictId", activeAreaDistrictId);
                // The key spelled activeAreaPositonId is the one fromJson reads, so the two must
                // change together.
                json.put("activeAreaPositonId", activeAreaPositionId);
            }
            if (loveStatus > 0) {
                json.put("loveStatus", loveStatus);
            }
            json.put("personDescribe", personDescribe);
        } catch (Exception e) {
            Logger.logException("kkk", e);
        }
        String jsonStr = json.toString();
        Logger.debug("kkk", jsonStr);
        return jsonStr;
    }

    /**
     * Flattens the whole profile into table columns. Composite values become strings that
     * fromCursor splits by position; for example province 1, city 2 and district 3 give hometown
     * 1,2,3, and job 5 with category -1 gives 5,-1.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("im_id", imId);
        values.put("nick_name", nickName);
        values.put("avatar", avatar);
        JSONArray photoArray = new JSONArray();
        for (String photo : photos) {
            photoArray.put(photo);
        }
        values.put("photos", photoArray.toString());
        values.put("gender", gender);
        values.put("birthday", birthday);
        values.put("hometown", provinceId + "," + cityId + "," + districtId);
        values.put("job", jobMajorCategoryId + "," + jobCategoryId);
        values.put("job_name", jobName);
        values.put("phone", phone);
        values.put("industry", industryId);
        values.put("active_area", activeAreaDistrictId + ","
                + activeAreaPositionId);
        values.put("love_status", loveStatus);
        values.put("describe", personDescribe);
        values.put("account_status", accountStatus);
        values.put("active_level", activeLevel);
        values.put("active_value", activeValue);
        values.put("register_Time", registerTime);
        values.put("userinfo_update_time", userInfoUpdateTime);
        // Each double is joined in its Java string form, e.g. 116.4,39.9, and fromCursor parses
        // each half with Double.parseDouble.
        values.put("location", longitude + "," + latitude);
        values.put("gps_update_time", gpsUpdateTime);
        JSONArray jsonGroups = new JSONArray();
        for (GroupInfo info : groups) {
            JSONObject json = new JSONObject();
            try {
                // If a put fails, the group is still appended with the keys put before the
                // failure.
                json.put("groupId", info.groupId);
                json.put("name", info.name);
                json.put("avatar", info.avatar);
            } catch (JSONException e) {
                Logger.logException("kkk", e);
            }
            jsonGroups.put(json);
        }
        values.put("groups_json", jsonGroups.toString());
        return values;
    }

    /**
     * Writes only the user-editable columns, for updating an existing row without touching the id,
     * gender, phone, status, activity or location columns.
     */
    public ContentValues toPartialContentValues() {
        ContentValues values = new ContentValues();
        values.put("nick_name", nickName);
        values.put("avatar", avatar);
        JSONArray photoArray = new JSONArray();
        for (String photo : photos) {
            photoArray.put(photo);
        }
        values.put("photos", photoArray.toString());
        values.put("birthday", birthday);
        values.put("hometown", provinceId + "," + cityId + "," + districtId);
        values.put("job", jobMajorCategoryId + "," + jobCategoryId);
        values.put("job_name", jobName);
        values.put("industry", industryId);
        values.put("active_area", activeAreaDistrictId + ","
                + activeAreaPositionId);
        values.put("love_status", loveStatus);
        values.put("describe", personDescribe);
        return values;
    }

    /**
     * Expects the profile under a data key. Returns null when the string is not a JSON object or
     * has no data object, and only the parse failure is logged.
     */
    public static UserProfile fromJsonString(String jsonStr) {
        UserProfile profile = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            profile = fromJson(json.optJSONObject("data"));
        } catch (JSONException e) {
            Logger.logException("kkk", e);
        }
        return profile;
    }

    /**
     * Returns null for null input. Missing keys take the opt defaults, empty strings for text and
     * 0 for numbers, so an absent jobCategoryId becomes 0 rather than the field default -1.
     */
    public static UserProfile fromJson(JSONObject json) {
        UserProfile profile = null;
        if (json != null) {
            profile = new UserProfile();
            profile.userId = json.optString("userId");
            profile.imId = json.optString("imId");
            profile.nickName = json.optString("nickName");
            profile.avatar = json.optString("avatar");

            JSONArray photoArray = json.optJSONArray("photos");
            if (photoArray != null && photoArray.length() > 0) {
                for (int i = 0; i < photoArray.length(); i++) {
                    String photo = photoArray.optString(i);
                    profile.photos.add(photo);
                }
            }

            profile.gender = json.optString("gender");
            profile.birthday = json.optString("birthday");
            // Age and constellation are computed from birthday here, not read from the response.
            profile.age = DateUtil.getAge(profile.birthday);
            profile.constellation = DateUtil.getZodiac(profile.birthday);

            profile.provinceId = json.optInt("provinceId");
            profile.cityId = json.optInt("cityId");
            profile.districtId = json.optInt("districtId");

            profile.jobMajorCategoryId = json.optInt("jobMajorCategoryId");
            profile.jobCategoryId = json.optInt("jobCategoryId");
            profile.jobName = json.optString("jobName");

            profile.phone = json.optString("phone");

            profile.industryId = json.optInt("industryId");

            profile.activeAreaDistrictId = json.optInt("activeAreaDistrictId");
            profile.activeAreaPositionId = json.optInt("activeAreaPositonId");

            profile.loveStatus = json.optInt("loveStatus");

            profile.personDescribe = json.optString("personDescribe");

            // Seconds to milliseconds, e.g. 1400000000 becomes 1400000000000; a missing value
            // stays 0.
            profile.registerTime = json.optLong("registerTime") * 1000;
            profile.accountStatus = json.optInt("accountStatus");

            profile.activeLevel = json.optInt("activeLevel");
            profile.activeValue = json.optLong("activeValue");
            JSONArray groupArray = json.optJSONArray("groups");

            if (groupArray != null && groupArray.length() > 0) {
                for (int i = 0; i < groupArray.length(); i++) {
                    // GroupInfo.fromJson receives null for an entry that is not an object, and
                    // whatever it returns is added.
                    GroupInfo group = GroupInfo.fromJson(groupArray.optJSONObject(i));
                    profile.groups.add(group);
                }
            }

            profile.longitude = json.optDouble("longitude", 0.000000);
            profile.latitude = json.optDouble("latitude", 0.000000);
            profile.gpsUpdateTime = json.optLong("gpsUpdateTime") * 1000;
        }
        return profile;
    }

    /**
     * Reads the current row by column name, so the cursor must already be on a row. Composite
     * columns are split on commas and parsed by position, so their format must match
     * toContentValues. A photos, groups or location value that fails to parse is logged and
     * skipped, but a malformed hometown, job or active-area number is not caught in this method.
     */
    public static UserProfile fromCursor(Cursor cursor) {
        UserProfile profile = new UserProfile();
        profile.userId =
                cursor.getString(cursor
                        .getColumnIndex("user_id"));
        profile.imId =
                cursor.getString(cursor
                        .getColumnIndex("im_id"));
        profile.nickName =
                cursor.getString(cursor
                        .getColumnIndex("nick_name"));
        profile.avatar =
                cursor.getString(cursor.getColumnIndex("avatar"));
        String photosValue =
                cursor.getString(cursor.getColumnIndex("photos"));
        // ImageUrlBuilder.isEmpty decides emptiness; an empty column leaves the list empty.
        if (!ImageUrlBuilder.isEmpty(photosValue)) {
            try {
                JSONArray photoArray = new JSONArray(photosValue);
                if (photoArray.length() > 0) {
                    for (int i = 0; i < photoArray.length(); i++) {
                        String photo = photoArray.optString(i);
                        profile.photos.add(photo);
                    }
                }
            } catch (JSONException e) {
                Logger.logException("kkk", e);
            }
        }
        profile.gender =
                cursor.getString(cursor.getColumnIndex("gender"));
        profile.birthday =
                cursor.getString(cursor
                        .getColumnIndex("birthday"));
        profile.age = DateUtil.getAge(profile.birthday);
        profile.constellation = DateUtil.getZodiac(profile.birthday);
        String hometown =
                cursor.getString(cursor
                        .getColumnIndex("hometown"));
        if (!ImageUrlBuilder.isEmpty(hometown)) {
            // The split order is province, city, district, matching toContentValues; 1,2,3 gives
            // provinceId 1, cityId 2 and districtId 3.
            String[] ids = hometown.split(",");
            profile.provinceId = Integer.parseInt(ids[0]);
            profile.cityId = Integer.parseInt(ids[1]);
            profile.districtId = Integer.parseInt(ids[2]);
        }
        String job = cursor.getString(cursor.getColumnIndex("job"));
        if (!ImageUrlBuilder.isEmpty(job)) {
            String[] ids = job.split(",");
            profile.jobMajorCategoryId = Integer.parseInt(ids[0]);
            profile.jobCategoryId = Integer.parseInt(ids[1]);
        }
        profile.jobName =
                cursor.getString(cursor
                        .getColumnIndex("job_name"));
        profile.phone =
                cursor.getString(cursor
                        .getColumnIndex("phone"));
        profile.industryId =
                cursor.getInt(cursor.getColumnIndex("industry"));
        String activeArea =
                cursor.getString(cursor
                        .getColumnIndex("active_area"));
        if (!ImageUrlBuilder.isEmpty(activeArea)) {
            String[] ids = activeArea.split(",");
            profile.activeAreaDistrictId = Integer.parseInt(ids[0]);
            profile.activeAreaPositionId = Integer.parseInt(ids[1]);
        }
        profile.loveStatus =
                cursor.getInt(cursor
                        .getColumnIndex("love_status"));
        profile.personDescribe =
                cursor.getString(cursor.getColumnIndex("describe"));
        // Already in milliseconds in the table, so unlike fromJson there is no scaling here.
        profile.registerTime =
                cursor.getLong(cursor.getColumnIndex("register_Time"));
        profile.accountStatus =
                cursor.getInt(cursor.getColumnIndex("account_status"));
        profile.activeLevel =
                cursor.getInt(cursor.getColumnIndex("active_level"));
        profile.activeValue =
                cursor.getLong(cursor.getColumnIndex("active_value"));

        String groupsStr =
                cursor.getString(cursor.getColumnIndex("groups_json"));
        if (!ImageUrlBuilder.isEmpty(groupsStr)) {
            try {
                JSONArray groupArray = new JSONArray(groupsStr);
                if (groupsStr != null && groupArray.length() > 0) {
                    for (int i = 0; i < groupArray.length(); i++) {
                        GroupInfo group = GroupInfo.fromJson(groupArray.optJSONObject(i));
                        profile.groups.add(group);
                    }
                }
            } catch (JSONException e) {
                Logger.logException("kkk", e);
            }
        }

        String location =
                cursor.getString(cursor.getColumnIndex("location"));
        if (!ImageUrlBuilder.isEmpty(location)) {
            try {
                // The first part is longitude and the second latitude, in the order
                // toContentValues writes them.
                profile.longitude = Double.parseDouble(location.split(",")[0]);
                profile.latitude = Double.parseDouble(location.split(",")[1]);
            } catch (NumberFormatException e) {
                Logger.logException("kkk", e);
            }
        }
        profile.gpsUpdateTime =
                cursor.getLong(cursor.getColumnIndex("gps_update_time"));
        profile.userInfoUpdateTime =
                cursor.getLong(cursor.getColumnIndex("userinfo_update_time"));
        return profile;
    }
}
