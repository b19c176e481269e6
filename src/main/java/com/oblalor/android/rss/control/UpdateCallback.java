package com.oblalor.android.rss.control;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.rss.data.RssManager;
import com.oblalor.android.rss.data.Subscription;
import com.oblalor.android.rss.data.SubscriptionRepository;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 一条订阅的搜索结果：存下新帖，有新帖时通知 GetDataReceiver；每日更新时接着取下一条每日订阅。
 */
final class UpdateCallback implements HttpListener {
    private final GetDataService service;

    UpdateCallback(GetDataService service) {
        this.service = service;
    }

    @Override
    public void onHttpComplete(NetRequest task) {
        // task.extra must be the UpdateRequest this update was started with.
        GetDataService.UpdateRequest request = (GetDataService.UpdateRequest) task.extra;
        // A subscription deleted since the request was made finds no row, so nothing is saved.
        Subscription subscription = SubscriptionRepository.getByUri(request.uri);
        if (subscription != null && task.errorCode == 0 && task.body instanceof InputStream) {
            try {
                JSONObject json = new JSONObject(StreamUtils.streamToString((InputStream) task.body));
                // Only status 0 saves posts. The broadcast is sent even when the new count is 0.
                if (json.optInt("status", -1) == 0) {
                    int count = RssManager.saveResult(service.context, subscription, json.optJSONArray("posts"));
                    Intent intent = new Intent(GetDataReceiver.updateNotificationAction);
                    // setPackage keeps the broadcast inside this app.
                    intent.setPackage(service.context.getPackageName());
                    intent.putExtra("extra_count", count);
                    service.sendBroadcast(intent);
                }
            } catch (Exception e) {
                // 结果读不出时这次更新作废，等下次闹钟
            }
        }
        // 86,400,000 ms is the daily interval. The next daily subscription starts whether or not
        // this one succeeded, and the service stops when none remain.
        if (request.updateTime != null && request.updateTime == 24 * 60 * 60 * 1000L) {
            Subscription next = service.takeDailySubscription();
            if (next == null) {
                service.stopSelf();
            } else {
                service.startUpdateFor(next);
            }
        }
    }
}
