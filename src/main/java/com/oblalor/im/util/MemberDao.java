/*
 * Maintains rows of the personal-group member table at ImContentUris.pgroupMemberUri, where each
 * row is addressed by the pair of group_id and user_id. saveMember inserts a PMember as a new row,
 * while updateMember and deleteMember act on a single pair. updateSelfInfo rewrites the logged-in
 * user's profile fields in every group row for that user. The queries return existence, the
 * manager with the lowest authority value, or all member ids of a group; each closes its cursor in
 * finally and falls back to false or null on failure. cycleAuthority is a plain mapping of
 * authority values.
 */
package com.oblalor.im.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.im.data.database.IMProvider;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.parse.pmember.PMember;
import com.oblalor.model.UserProfile;

import java.util.ArrayList;

/**
 * 文件名: MemberDao.java <br>
 * 功能说明: 个人群成员相关数据库操作集合
 *
 */
public final class MemberDao {

    /**
     * queryManager reads these columns by index. Because group_id is at 2 and avatar at 3, the
     * setter calls there are not in column order.
     */
    private static final String[] MEMBER_COLUMNS = {
            "user_id",
            "nick_name",
            "group_id",
            "avatar",
            "gender",
            "birthday",
            "authority"};

    /**
     * 插入群成员信息
     *
     * @param context
     */
    public static void saveMember(
            final Context context,
            final PMember member,
            boolean notify) {
        // A null member does nothing. join_time, update_time and active_degree are written here
        // but are not in MEMBER_COLUMNS, so queryManager never reads them back.
        if (member != null) {
            ContentValues values = new ContentValues();
            values.put("user_id",
                    member.getUserId());
            values.put("nick_name",
                    member.getNickName());
            values.put("group_id",
                    member.getGroupId());
            values.put("avatar",
                    member.getAvatar());
            values.put("gender",
                    member.getGender());
            values.put("birthday",
                    member.getBirthday());
            values.put("authority",
                    member.getAuthority());
            values.put("join_time",
                    member.getJoinTime());
            values.put("update_time",
                    member.getUpdateTime());
            values.put("active_degree",
                    member.getActiveDegree());

            IMProvider.resetContactValues(values, new String[]{"nick_name", "user_id"});

            context.getContentResolver().insert(ImContentUris.pgroupMemberUri, values);
        }

    }

    /**
     * Changes only the row matching both groupId and userId, and a null values object does
     * nothing.
     */
    public static void updateMember(final Context context, String groupId, String userId,
                                    final ContentValues values, boolean notify) {
        if (values != null) {
            context.getContentResolver().update(ImContentUris.pgroupMemberUri, values,
                    "group_id =? AND "
                            + "user_id = ? ",
                    new String[]{groupId, userId});
        }
    }

    /**
     * 更新自己的信息
     *
     * @param context
     */
    public static void updateSelfInfo(
            final Context context,
            UserProfile profile,
            boolean notify) {
        GJApplication.getInstance();
        // Reads the login id; when no user is logged in, nothing is written.
        String uid = LoginHelper.getLoginId();
        if (!TextUtils.isEmpty(uid)) {
            ContentValues values = new ContentValues();
            values.put("user_id", uid);
            values.put("nick_name", profile.nickName );
            values.put("avatar", profile.avatar );
            values.put("birthday", profile.birthday );
            IMProvider.resetContactValues(values, new String[]{"nick_name", "user_id"});
            if (values != null) {
                // Matches on user_id alone, so the same nick name, avatar and birthday are written
                // to this user's row in every group.
                context.getContentResolver().update(ImContentUris.pgroupMemberUri, values,
                        "user_id = ? ",
                        new String[]{uid});
            }
        }
    }

    /**
     * Only uid is checked for emptiness, while groupId is bound as given. Returns true when at
     * least one row matches both ids; no match or any exception gives false.
     */
    public static boolean existsMember(Context context, String groupId, String uid) {
        if (TextUtils.isEmpty(uid)) return false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ImContentUris.pgroupMemberUri,
                    new String[]{
                            "user_id"},
                    "group_id =? AND "
                            + "user_id = ? ",
                    new String[]{
                            groupId, uid}, null);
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

    public static void deleteMember(final Context context, String targetId,
                                    String uid, boolean notify) {
        // Both ids must be non-empty, otherwise no delete is issued.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(targetId)) {
            context.getContentResolver().delete(
                    ImContentUris.pgroupMemberUri,
                    "group_id =? AND "
                            + "user_id =?",
                    new String[]{
                            targetId, uid});
        }
    }

    /**
     * 群管理,根据权限升序排序后的第一个
     *
     * @param context
     * @param targetId
     * @return
     */
    public static PMember queryManager(Context context, String targetId) {
        if (TextUtils.isEmpty(targetId)) return null;
        PMember member = null;
        Cursor cursor = null;
        try {
            // Keeps only authority 1 or 2 and sorts ascending, so an authority-1 member comes
            // first whenever one exists. With rows at 2 and 1, the member with 1 is returned.
            // Returns null when there is no such member or an exception occurs.
            cursor = context.getContentResolver().query(
                    ImContentUris.pgroupMemberUri,
                    MEMBER_COLUMNS,
                    "group_id =? AND "
                            + "authority"
                            + " IN ( 1,2)",
                    new String[]{
                            targetId}, "authority ASC ");
            if (cursor.moveToFirst()) {
                member = new PMember();
                member.setUserId(cursor.getString(0));
                member.setNickName(cursor.getString(1));
                member.setAvatar(cursor.getString(3));
                member.setGroupId(cursor.getString(2));
                member.setGender(cursor.getString(4));
                member.setBirthday(cursor.getString(5));
                member.setAuthority(cursor.getInt(6));
            }
        } catch (Exception e) {
            e.printStackTrace();
            member = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return member;
    }


    /**
     * Returns an empty list when the group has no member rows, but null for an empty id or any
     * exception, so callers must handle both cases.
     */
    public static ArrayList<Integer> queryMemberIds(Context context, String targetId) {
        if (TextUtils.isEmpty(targetId)) return null;
        ArrayList<Integer> memberIds = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ImContentUris.pgroupMemberUri,
                    new String[]{
                            "user_id"},
                    "group_id =? ",
                    new String[]{
                            targetId}, null);
            if (cursor != null) {
                memberIds = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // user_id is read with getInt, so each id comes back as an int.
                    int uid = cursor.getInt(0);
                    memberIds.add(uid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            memberIds = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberIds;
    }

    /**
     * Advances 2 to 3, 3 to 4, 4 to 5 and 5 back to 2, while 1 and any other value stay unchanged.
     * Starting from 2, four calls return to 2.
     */
    public static int cycleAuthority(int authority){
        switch (authority) {
            case 1:
                break;
            case 2:
                authority = 3;
                break;
            case 3:
                authority = 4;
                break;
            case 4:
                authority = 5;
                break;
            case 5:
                authority = 2;
                break;
            default:
                break;
        }
        return authority;
    }
}
