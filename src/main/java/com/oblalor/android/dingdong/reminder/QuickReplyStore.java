/*
 * Returns the quick-reply texts stored under the current login ID. It prefers the "fast_share_new"
 * store, falls back to the older "fast_share" store, and then to a resource array. Each call
 * writes the chosen list back to the newer store.
 */
package com.oblalor.android.dingdong.reminder;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.login.LoginHelper;

public final class QuickReplyStore {

    private static SharedPreferences prefs;

    private static SharedPreferences oldPrefs;

    private static SharedPreferences.Editor editor;

    public static String[] loadQuickReplies(Context context) {
        oldPrefs = context.getSharedPreferences("fast_share", 0);
        prefs = context.getSharedPreferences("fast_share_new", 0);
        GJApplication.getInstance();
        String loginId = LoginHelper.getLoginId();
        String originReply = oldPrefs.getString(loginId, null);
        String replies = prefs.getString(loginId, null);
        String[] resultArray;
        // Old entries are split on a single dash and new ones on "-@@@@-". When both stores hold
        // an entry, the new one wins.
        if (originReply == null && replies == null) {
            resultArray = context.getResources().getStringArray(R.array.dd_fast_reply_content);
        } else if (originReply == null) {
            resultArray = replies.split("-@@@@-");
        } else if (replies == null) {
            resultArray = originReply.split("-");
        } else {
            resultArray = replies.split("-@@@@-");
        }

        // The trailing separator does no harm because split drops trailing empty strings. For
        // example, ["a","b"] is stored as "a-@@@@-b-@@@@-" and reads back as ["a","b"].
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < resultArray.length; i++) {
            buffer.append(resultArray[i]).append("-@@@@-");
        }
        editor = prefs.edit();
        editor.putString(loginId, buffer.toString());
        editor.commit();
        return resultArray;
    }

}
