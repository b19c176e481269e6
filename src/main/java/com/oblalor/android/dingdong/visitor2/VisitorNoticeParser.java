/*
 * Turns the visitor notices handed in by VisitorNotifier.handleMessage into VisitorMessage
 * objects. handleMessage creates the shared instance on first use and calls parseVisitors once per
 * notices array. Each visit time is saved to VisitorDao, and then the message is queued on
 * VisitorNotifier on its own. Repeat visits are therefore not merged as they are in
 * VisitorListLoader.
 */
package com.oblalor.android.dingdong.visitor2;

import com.oblalor.android.dingdong.visitor.VisitorDao;
import com.oblalor.android.dingdong.visitor.VisitorMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析访客通知
 *
 */
public final class VisitorNoticeParser {

    public static VisitorNoticeParser instance;

    public final void parseVisitors(JSONArray msgArray, boolean checkImStatus) {
        if (msgArray != null) {
            try {
                for (int j = 0; j < msgArray.length(); j++) {
                    VisitorMessage message = new VisitorMessage();
                    JSONObject obj = msgArray.getJSONObject(j);
                    // Array entries without an im_visitor object are skipped.
                    obj = obj.optJSONObject("im_visitor");
                    if (obj != null) {
                        // fromUser, toUser and post are read with getJSONObject; if any is missing
                        // a JSONException is thrown and handled by the catch below.
                        message.toUserId = obj.getJSONObject("fromUser").optLong("id");
                        message.userName = obj.getJSONObject("fromUser").optString("name");
                        // toUser's id goes into userId, the field VisitorListLoader fills from the
                        // post's userId, while the visitor from fromUser went into toUserId above.
                        message.userId = obj.getJSONObject("toUser").optLong("id");
                        JSONObject posts = obj.getJSONObject("post");
                        message.postId = posts.optString("id");
                        message.postUrl = posts.optString("url");
                        message.postTitle = posts.optString("title");
                        message.adTypes = posts.optInt("ad_types");
                        message.visitorId = obj.optLong("visitorId");
                        message.visitorTime = obj.optLong("visitTime");

                        long lastTime = message.visitorTime;
                        VisitorDao.getInstance().saveVisitorTime(lastTime);
                        VisitorNotifier.getInstance(null).queueVisitor(message, false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
