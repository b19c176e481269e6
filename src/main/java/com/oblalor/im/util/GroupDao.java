/*
 * Reads and writes rows of the personal-group table through the content resolver at
 * ImContentUris.pgroupUri, always matching on group_id. updateGroup flattens a GroupInfo into
 * column values and stores the photo and label lists as JSON array text. queryGroup rebuilds a
 * GroupInfo from a row by column position and parses that text back into lists. The single-column
 * lookups fall back to false or 0 when the id is empty, no row matches or the query throws.
 * convertAuthority is a plain value mapping and touches no database state.
 */
package com.oblalor.im.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalor.im.data.database.IMProvider;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.model.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 文件名: GroupDao.java <br>
 * 功能说明: 个人群相关数据库操作集合
 * <p/>
 */
public final class GroupDao {
    /**
     * queryGroup reads each column by its index in this array, from group_id at 0 to type_name at
     * 19, so reordering or inserting an entry shifts every read after it. The type and auth_type
     * columns that updateGroup writes are not listed here, so queryGroup does not read them back.
     */
    private static final String[] GROUP_COLUMNS = {"group_id", "name", "avatar",
            "photos", "level",
            "location", "latitude",
            "longitude", "labels",
            "authority", "introduce",
            "create_time", "msg_receive_policy",
            "current_count", "max_count",
            "update_time", "industry_id",
            "job_id", "show_members",
            "type_name"};

    /**
     * Overwrites the row whose group_id equals group.groupId, and a null group does nothing.
     * group_id itself is never written because it is the match key.
     */
    public static void updateGroup(Context context, GroupInfo group) {
        if (group != null) {
            ContentValues values = new ContentValues();
            values.put("name", group.name);
            values.put("avatar", group.avatar);

            // Both lists are iterated directly, so picUrls and labels must be non-null. An empty
            // list is stored as the text [], and a list holding a.jpg and b.jpg is stored as
            // ["a.jpg","b.jpg"], which is the form queryGroup parses.
            JSONArray pictureJson = new JSONArray();
            for (String pic : group.picUrls) {
                pictureJson.put(pic);
            }
            values.put("photos", pictureJson.toString());
            values.put("level", group.level);
            values.put("location", group.location);
            values.put("latitude", group.latitude);
            values.put("longitude", group.longitude);
            values.put("type_name", group.typeName);

            JSONArray labelsJson = new JSONArray();
            for (String label : group.labels) {
                labelsJson.put(label);
            }
            values.put("labels", labelsJson.toString());
            values.put("authority", group.authority);
            values.put("introduce", group.introduction);
            values.put("create_time", group.createTime);
            values.put("msg_receive_policy", group.msgSetting);
            values.put("current_count", group.currentCount);
            values.put("max_count", group.maxCount);
            values.put("update_time", group.updateTime);
            values.put("industry_id", group.industryId);
            values.put("job_id", group.jobId);
            values.put("type", group.type);
            values.put("auth_type", group.authType);
            values.put("show_members", group.members);

            // Runs after every column is filled, so IMProvider.resetContactValues sees the
            // complete set together with the name column it is given.
            IMProvider.resetContactValues(values, new String[]{"name"});
            context.getContentResolver().update(
                    ImContentUris.pgroupUri, values, "group_id =?",
                    new String[]{group.groupId});
        }
    }

    /**
     * 更新群信息
     *
     * @param context
     */
    public static void updateGroupById(final Context context, final String groupId,
            final ContentValues values, boolean isNotifyMarker) {
        // A null values object skips the update entirely.
        if (values != null) {
            // When isNotifyMarker is true the plain pgroupUri is used; when it is false the URI is
            // first passed through IMProvider.appendNotifyMarker.
            if (isNotifyMarker) {
                context.getContentResolver().update(ImContentUris.pgroupUri, values,
                        "group_id =?",
                        new String[]{groupId});
            } else {
                context.getContentResolver().update(
                        IMProvider.appendNotifyMarker(ImContentUris.pgroupUri), values,
                        "group_id =?",
                        new String[]{groupId});
            }
        }
    }

    /**
     * Returns null for an empty id or when no row matches. It also returns null on any exception
     * during the query or the reads, because the outer catch discards a partly filled group.
     */
    public static GroupInfo queryGroup(Context context, String groupId) {
        if (TextUtils.isEmpty(groupId)) return null;
        Cursor cursor = null;
        GroupInfo group = null;
        try {
            cursor = context.getContentResolver().query(
                    ImContentUris.pgroupUri,
                    GROUP_COLUMNS,
                    "group_id =?",
                    new String[]{groupId}, null);
            // Only the first matching row is read, even if several rows share the id.
            if (cursor.moveToFirst()) {
                group = new GroupInfo();
                group.groupId = cursor.getString(0);
                group.name = cursor.getString(1);
                group.avatar = cursor.getString(2);
                // A null or empty photos column leaves picUrls as GroupInfo initialised it.
                // Otherwise a new list is created before parsing, so text that is not a JSON array
                // yields an empty list and a printed stack trace instead of failing the whole
                // query. For example, ["a.jpg"] gives a one-element list.
                String picturesStr = cursor.getString(3);
                if (!TextUtils.isEmpty(picturesStr)) {
                    group.picUrls = new ArrayList<>();
                    try {
                        JSONArray picturesJson = new JSONArray(picturesStr);
                        if (picturesJson.length() > 0) {
                            for (int i = 0; i < picturesJson.length(); i++) {
                                String item = picturesJson.optString(i);
                                group.picUrls.add(item);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                group.level = cursor.getInt(4);
                group.location = cursor.getString(5);
                group.latitude = cursor.getDouble(6);
                group.longitude = cursor.getDouble(7);
                // Labels follow the same rules as photos: an empty column leaves the field
                // unchanged, and malformed JSON leaves an empty list.
                String labelStr = cursor.getString(8);
                if (!TextUtils.isEmpty(labelStr)) {
                    group.labels = new ArrayList<>();
                    try {
                        JSONArray labelsJson = new JSONArray(labelStr);
                        if (labelsJson.length() > 0) {
                            for (int i = 0; i < labelsJson.length(); i++) {
                                String item = labelsJson.optString(i);
                                group.labels.add(item);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                group.authority = cursor.getInt(9);
                group.introduction = cursor.getString(10);
                group.createTime = cursor.getLong(11);
                group.msgSetting = cursor.getInt(12);
                group.currentCount = cursor.getInt(13);
                group.maxCount = cursor.getInt(14);
                group.updateTime = cursor.getLong(15);
                group.industryId = cursor.getInt(16);
                group.jobId = cursor.getInt(17);
                group.members = cursor.getString(18);
                group.typeName = cursor.getString(19);
            }
        } catch (Exception e) {
            e.printStackTrace();
            group = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group;
    }

    /**
     * Returns true as soon as the cursor has a first row, and the finally block still closes the
     * cursor on that early return. An empty id, no match, a null cursor or any exception gives
     * false.
     */
    public static boolean existsGroup(Context context, String groupId) {
        if (TextUtils.isEmpty(groupId)) return false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ImContentUris.pgroupUri,
                    new String[]{"group_id"},
                    "group_id =?",
                    new String[]{groupId}, null);
            if (cursor != null && cursor.moveToFirst()) {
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
     * Falls back to 0 when the id is empty, no row matches or the query throws, so a stored policy
     * of 0 cannot be told apart from a missing group.
     */
    public static int getReceivePolicy(Context context, String targetId) {
        int receivePolicy = 0;
        if (TextUtils.isEmpty(targetId)) return receivePolicy;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(
                    ImContentUris.pgroupUri,
                    new String[]{"msg_receive_policy"},
                    "group_id =?",
                    new String[]{targetId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                receivePolicy = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return receivePolicy;
    }

    /**
     * Uses the same lookup pattern as getReceivePolicy, reading the authority column, with 0 as
     * the fallback for the same cases.
     */
    public static int getAuthority(Context context, String targetId) {
        int authority = 0;
        if (TextUtils.isEmpty(targetId)) return authority;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(
                    ImContentUris.pgroupUri,
                    new String[]{"authority"},
                    "group_id =?",
                    new String[]{targetId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                authority = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return authority;
    }

    /**
     * 权限值5映射为2，其余保持不变
     */
    public static int convertAuthority(int srcAuthority){
        // Only 5 changes, becoming 2. The values 1 to 4 and anything else, such as 0 or 7, are
        // returned as given: convertAuthority(5) is 2 and convertAuthority(3) is 3.
        int tartgetAuthority = srcAuthority;
        switch (srcAuthority) {
            case 5:
                tartgetAuthority = 2;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            default:
                break;
        }
        return tartgetAuthority;
    }

}
