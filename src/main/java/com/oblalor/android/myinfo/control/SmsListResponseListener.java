package com.oblalor.android.myinfo.control;

import android.os.Message;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a page of the SMS list on the network thread: its posts go to the handler as message 1; the
 * number and text that delete a post by SMS are kept for the post screen. A failure is message 2.
 */
final class SmsListResponseListener implements HttpListener {

    final SmsDeleteListActivity activity;

    SmsListResponseListener(SmsDeleteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHttpComplete(NetRequest request) {
        try {
            // Any failure below, including a missing key, a body that is not a stream, or bad
            // JSON, ends in message 2.
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            // The SMS number and prefix are saved before the posts are read, so they stay saved
            // even if the post list then fails.
            DataCore.setSmsDelete(activity, json.getString("sms_number"), json.getString("sms_prefix"));
            JSONArray array = json.getJSONArray("posts");
            Vector<PostInfo> posts = new Vector<PostInfo>();
            for (int i = 0; i < array.length(); i++) {
                posts.add(new PostInfo(array.getJSONObject(i)));
            }
            // Only a fully parsed page is sent; an empty "posts" array sends an empty Vector.
            Message.obtain(activity.handler, 1, posts).sendToTarget();
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
