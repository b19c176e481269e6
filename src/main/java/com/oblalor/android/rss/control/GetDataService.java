/*
 * Turns start requests into queued network fetches of new posts for subscriptions. Interval type 1
 * takes one subscription's uri, broadcast action, rss type and update time from the intent.
 * Interval type 2 works through the stored daily subscriptions, taking one per start. Both paths
 * fill an UpdateRequest for requestUpdate. requestUpdate builds the feed url, appends the minutes
 * since the subscription's last update and queues a NetRequest with an UpdateCallback listener.
 * The subscriptions vector lives as long as the service, and the service stops itself once no
 * daily subscription is left.
 */
package com.oblalor.android.rss.control;

import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import java.util.Vector;

import org.apache.http.client.methods.HttpUriRequest;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.rss.data.RssManager;
import com.oblalor.android.rss.data.Subscription;
import com.oblalor.android.rss.data.SubscriptionRepository;

/**
 * 定制信息获取数据服务
 */
public class GetDataService extends Service {

    /**
     * Returned by onBind; the binder adds no methods of its own.
     */
    private LocalBinder binder = new LocalBinder();

    Context context;

    public final class LocalBinder extends Binder {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application context, kept for building the feed url and the HTTP request in
        // requestUpdate.
        context = getApplicationContext();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // With no intent there are no extras to act on.
        if (intent == null) {
            return;
        }
        // A missing extra counts as type 1; values other than 1 and 2 do nothing.
        int intervalType = intent.getIntExtra("extra_interval_type", 1);
        if (intervalType == 1) {
            Uri uri = intent.getData();
            String broadcastAction = intent.getStringExtra("broadcast_action");
            int rssType = intent.getIntExtra("extra_rss_type", 1);
            // Default update time is one hour, 3,600,000 ms.
            Long updateTime = intent.getLongExtra("update_time", 60 * 60 * 1000L);
            UpdateRequest request = new UpdateRequest();
            request.uri = uri;
            request.broadcastAction = broadcastAction;
            request.rssType = rssType;
            request.updateTime = updateTime;
            requestUpdate(request);
        } else if (intervalType == 2) {
            // Loaded once, so subscriptions already taken by an earlier start are not read again.
            if (subscriptions == null) {
                subscriptions = SubscriptionRepository.loadAll(null);
            }
            // If loadAll returned null, nothing is taken and the service keeps running.
            if (subscriptions != null) {
                Subscription subscription = takeDailySubscription();
                if (subscription == null) {
                    // Every daily subscription has been taken, so the service stops.
                    stopSelf();
                } else {
                    startUpdateFor(subscription);
                }
            }
        }
    }

    /**
     * Daily subscriptions not yet fetched; each type-2 start removes one.
     */
    Vector<Subscription> subscriptions;

    /**
     * Removes and returns the first enabled subscription whose interval is exactly one day
     * (86,400,000 ms), or null if there is none or the list is not loaded.
     */
    final Subscription takeDailySubscription() {
        Subscription subscription = null;
        if (subscriptions != null) {
            Subscription pending;
            for (int i = 0; i < subscriptions.size(); i++) {
                pending = subscriptions.elementAt(i);
                if (pending.enabled && pending.interval == 24 * 60 * 60 * 1000) {
                    // Removing it makes the next type-2 start pick the following daily
                    // subscription.
                    subscription = subscriptions.remove(i);
                    break;
                }
            }
        }
        return subscription;
    }

    /**
     * Builds the request from stored fields. The uri is the repository content uri with the id
     * appended (id 7 gives CONTENT_URI/7), and the rss type is fixed at 1.
     */
    void startUpdateFor(Subscription subscription) {
        UpdateRequest request = new UpdateRequest();
        request.uri = ContentUris.withAppendedId(SubscriptionRepository.CONTENT_URI, subscription.id);
        request.broadcastAction = subscription.action;
        request.rssType = 1;
        request.updateTime = subscription.interval;
        requestUpdate(request);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Carries one fetch's parameters into requestUpdate, then rides on the NetRequest as its
     * extra.
     */
    public static final class UpdateRequest {
        public Uri uri;

        public String broadcastAction;

        public int rssType;

        public Long updateTime;
    }

    private void requestUpdate(UpdateRequest request) {
        UpdateCallback callback = new UpdateCallback(this);
        String url = RssManager.buildFeedUrl(context, request);
        // A null or empty url means nothing is queued.
        if (url != null && url.length() > 0) {
            Context context = this.context;
            Subscription subscription = SubscriptionRepository.getByUri(request.uri);
            // Integer minutes since the last update: for example, 90,000 ms elapsed gives 1.
            long nowMinute = (System.currentTimeMillis() - subscription.lastUpdateTime) / 60 / 1000;
            String duration = String.valueOf(nowMinute);
            // Under a full minute since the last update, the duration becomes one year of minutes,
            // 525,600, and the case is logged when logging is on.
            if (duration.equals("0")) {
                duration = String.valueOf(24 * 60 * 365);
                if (Logger.enabled) {
                    Logger.logException("RSS", new RuntimeException("daily rss updateTime error"));
                }
            }
            // The duration is appended to the feed url as a query parameter.
            HttpUriRequest post = ApiRequestFactory.buildHttpRequest(context, ApiRequestFactory.apiDataShareUrl,
                    url + "&duration=" + duration, "json2", "SearchPostsByJson2", true);
            NetRequest task = new NetRequest(0, post);
            task.extra = request;
            task.setListener(callback);
            // Only queued here; the result arrives later through the UpdateCallback listener.
            RequestQueue.getInstance().add(task);
        }
    }
}
