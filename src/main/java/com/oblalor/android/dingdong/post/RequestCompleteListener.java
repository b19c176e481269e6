/*
 * Handles the reply to a RequestSender request and acts only on the newest one: a reply whose
 * extra tag differs from the sender's current requestSequence is dropped. On errorCode 0 it saves
 * the sender's current settings, then parses the body's data object into NotificationSettings and
 * points the sender at the refreshed instance. Replies with any other error code are ignored.
 */
package com.oblalor.android.dingdong.post;

import com.oblalor.android.data.model.NotificationSettings;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络异步请求完成监听
 */
final class RequestCompleteListener implements HttpListener {

    final RequestSender sender;

    RequestCompleteListener(RequestSender parent) {
        this.sender = parent;
    }

    @Override
    public void onHttpComplete(NetRequest req) {
        // 只处理最近一次发出的请求
        if (req.extra != null && !req.extra.equals(sender.requestSequence)) {
            return;
        }

        if (req.errorCode == 0) {
            String result = StreamUtils.readToString((InputStream) req.body);
            try { 
                NotificationSettings.save(sender.userData);
                sender.userData = NotificationSettings.getInstance();
        
                JSONObject obj = new JSONObject(result);
                
                Logger.info("tag", "data=" + obj.getJSONObject("data").toString());
                NotificationSettings.parseAndSave(obj.getJSONObject("data").toString());
                sender.userData = NotificationSettings.getInstance();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
