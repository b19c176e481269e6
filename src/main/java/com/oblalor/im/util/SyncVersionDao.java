/*
 * Reads sync version strings stored on the user row at ImContentUris.userUri, one column each for
 * the contact, group and chat lists. Each method queries the row whose user_id is uid, takes the
 * first row's value and closes the cursor in finally. It returns the caller's default when that
 * value is null or empty, no row matches or the query throws.
 */
package com.oblalor.im.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalor.im.data.database.ImContentUris;

/**
 * 文件名: SyncVersionDao.java <br>
 * 功能说明: 查询同步的版本号
 * <p/>
 */
public final class SyncVersionDao {


    /**
     * 分别获取联系人，群，会话列表的版本号
     * @param context
     * @param uid
     * @param defContactVersion
     */
    public static String getContactListVersion(Context context,  String uid, String defContactVersion) {
        String version = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ImContentUris.userUri,
                    new String[] {"contact_list_verson"},
                    "user_id=?",
                    new String[] { uid }, null);
            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    version = cursor.getString(0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }


        // An empty stored string counts as missing, so "" also yields the default.
        if(!TextUtils.isEmpty(version)) {
            return version;
        }else {
            return defContactVersion;
        }
    }
    public static String getGroupListVersion(Context context,  String uid, String defGroupVersion) {
        String version = null;
        Cursor cursor = null;
        try {
            // String.valueOf turns a null uid into the text "null", so that text is matched. The
            // other two methods bind uid directly.
            cursor = context.getContentResolver().query(
                    ImContentUris.userUri,
                    new String[] {"group_list_verson"},
                    "user_id=?",
                    new String[] { String.valueOf(uid) }, null);
            if (cursor != null ) {
                if(cursor.moveToFirst()) {
                    version = cursor.getString(0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        if(!TextUtils.isEmpty(version)){
            return version;
        }else{
            return defGroupVersion;
        }
    }
    /**
     * Returns defGroupVersion as the fallback when chat_list_version is missing or empty.
     */
    public static String getChatListVersion(Context context,  String uid, String defGroupVersion) {
        String version = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ImContentUris.userUri,
                    new String[] {"chat_list_version"},
                    "user_id=?",
                    new String[] { uid }, null);
            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    version = cursor.getString(0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        if(!TextUtils.isEmpty(version)){
            return version;
        }else{
            return defGroupVersion;
        }
    }

}
