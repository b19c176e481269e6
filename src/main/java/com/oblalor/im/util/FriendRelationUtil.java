/*
 * Reads one contact's relation data from the contacts content provider, and each method runs its
 * own query filtered by user_id. Missing rows and exceptions become fallback values instead of
 * being thrown: -1 for relation status, false for presence, 1 for receive policy and null for the
 * profile. Every cursor is closed in a finally block.
 */
package com.oblalor.im.util;

import android.content.Context;
import android.database.Cursor;

import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.model.UserProfile;

public final class FriendRelationUtil {

    /**
     * Returns true only when the stored relation_status is exactly 1. A missing contact or a
     * failed query gives -1, so the result is false.
     */
    public static boolean isFriend(Context context, String userId) {
        return 1 == getRelationStatus(context, userId);
    }

    /**
     * Returns relation_status from the first matching row. A null cursor, an empty result or any
     * exception gives -1.
     */
    public static int getRelationStatus(Context context, String userId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ImContentUris.contactUri,
                    new String[] { "relation_status" }, "user_id=?", new String[] { userId },
                    null);

            int i;
            if ((cursor == null) || (!cursor.moveToFirst())) {
                i = -1;
            } else {
                i = cursor.getInt(0);
            }
            return i;
        } catch (Exception e) {
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true as soon as any row with this user_id exists. The return inside try still runs
     * the finally block, which closes the cursor.
     */
    public static boolean hasRelation(Context context, String userId) {



        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ImContentUris.contactUri,
                new String[] { "user_id" }, "user_id=?", new String[] { userId }, null);
            if ((cursor != null) && (cursor.moveToFirst()))
                return true;

        } catch (Exception e) {
            return false;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;

    }

    /**
     * Starts at 1 and keeps that value when no row matches or the query throws, because the
     * exception is swallowed without changing policy.
     */
    public static int getMsgReceivePolicy(Context context, String userId) {
        int policy = 1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ImContentUris.contactUri,
                new String[] { "msg_receive_policy" }, "user_id=?", new String[] { userId },
                null);

            if ((cursor != null) && (cursor.moveToFirst())) {
                policy = cursor.getInt(0);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return policy;
    }

    /**
     * Queries all columns and maps the first row through UserProfile.fromCursor before the finally
     * block closes the cursor. Returns null when no row matches or anything throws.
     */
    public static UserProfile getRelationInfo(Context context, String userId) {



        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ImContentUris.contactUri, null, "user_id=?",
                new String[] { userId }, null);
            if ((cursor == null) || (!cursor.moveToFirst())) {

                return null;
            }
            return UserProfile.fromCursor(cursor);

        } catch (Exception e) {
            return null;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
