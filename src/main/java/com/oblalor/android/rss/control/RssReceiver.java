/*
 * Schedules and runs subscription updates through AlarmManager. On boot it arms a repeating alarm
 * for each subscription whose interval is not one day, plus one daily alarm. When the daily alarm
 * fires, it starts GetDataService in daily mode. Any other action counts as a subscription's own
 * update action, and rss type picks the step: 0 re-arms the alarm and may fetch, 1 asks
 * GetDataService for a fetch, and -1 cancels the alarm. A PendingIntent is matched by action and
 * request code, not by extras, so cancelAlarm reaches the alarm that handleUpdate armed for the
 * same action.
 */
package com.oblalor.android.rss.control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;

import com.oblalor.android.DingdongConstants;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.rss.data.RssManager;
import com.oblalor.android.rss.data.Subscription;
import com.oblalor.android.rss.data.SubscriptionRepository;

import java.util.ArrayList;
import java.util.Calendar;

public class RssReceiver extends BroadcastReceiver {

    public static final String updateAction1 = DingdongConstants.packageName + ".intent.action.RSS_UPDATE_1";
    public static final String updateAction2 = DingdongConstants.packageName + ".intent.action.RSS_UPDATE_2";
    public static final String updateAction3 = DingdongConstants.packageName + ".intent.action.RSS_UPDATE_3";
    public static final String updateAction4 = DingdongConstants.packageName + ".intent.action.RSS_UPDATE_4";
    public static final String updateAction5 = DingdongConstants.packageName + ".intent.action.RSS_UPDATE_5";
    public static final String updateAction6 = DingdongConstants.packageName + ".intent.action.RSS_UPDATE_6";
    public static final String updateAction7 = DingdongConstants.packageName + ".intent.action.RSS_UPDATE_7";
    public static final String updateAction8 = DingdongConstants.packageName + ".intent.action.RSS_UPDATE_8";
    public static final String updateAction9 = DingdongConstants.packageName + ".intent.action.RSS_UPDATE_9";
    public static final String updateAction10 = DingdongConstants.packageName + ".intent.action.RSS_UPDATE_10";
    public static final String dailyAction = DingdongConstants.packageName + ".intent.action.RSS_DAILY";

    /**
     * The ten update actions above, in order.
     */
    public static final String[] updateActions = {
            RssReceiver.updateAction1,
            RssReceiver.updateAction2,
            RssReceiver.updateAction3,
            RssReceiver.updateAction4,
            RssReceiver.updateAction5,
            RssReceiver.updateAction6,
            RssReceiver.updateAction7,
            RssReceiver.updateAction8,
            RssReceiver.updateAction9,
            RssReceiver.updateAction10,
    };

    /**
     * Context of the current broadcast, stored so the helper methods can use it.
     */
    private Context context;

    private AlarmManager alarmManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("RSS", "onReceive: " + intent.getAction());
        this.context = context;
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            ArrayList<Subscription> subscriptions = RssManager.loadAll(this.context);
            if (subscriptions == null || subscriptions.isEmpty()) {
                return;
            }
            Uri uri;
            for (Subscription sub : subscriptions) {
                uri = sub.getUri();
                // Day-interval subscriptions get no alarm of their own; the single daily alarm
                // armed below covers them.
                if (sub.interval != 24 * 60 * 60 * 1000) {
                    if (!TextUtils.isEmpty(sub.action) && uri != null) {
                        intent = new Intent(sub.action);
                        intent.putExtra("extra_rss_uri", uri);
                        // Type 0 with initiate true re-arms the alarm without an immediate fetch.
                        intent.putExtra("extra_rss_type", 0);
                        handleUpdate(intent, true);
                    }
                }
            }
            registerDailyAlarm();
        } else if (action.equals(dailyAction)) {
            Logger.info("RSS", "getDailyData");
            Intent requestIntent = new Intent(this.context, GetDataService.class);
            requestIntent.putExtra("extra_interval_type", 2);
            this.context.startService(requestIntent);
        } else {
            handleUpdate(intent, false);
        }
    }

    private void handleUpdate(Intent intent, boolean initiate) {
        int rssType = intent.getIntExtra("extra_rss_type", 1);
        long interval;
        switch (rssType) {
            case 0:
                // The interval comes from storage for this uri, not from the intent.
                interval = RssManager.getUpdateInterval(
                        context, (Uri) intent.getParcelableExtra("extra_rss_uri"));
                boolean isUpdateInterval = intent.getBooleanExtra("extra_rss_is_update_interval", false);
                if (interval != 24 * 60 * 60 * 1000) {
                    Logger.info("RSS", "registerAlarmForRealtimeSubscriber");
                    // The alarm keeps the action and uri but carries type 1, so each firing goes
                    // straight to requestServiceUpdate.
                    Intent serviceIntent = new Intent(intent.getAction());
                    Uri uri = intent.getParcelableExtra("extra_rss_uri");
                    serviceIntent.putExtra("extra_rss_uri", uri);
                    serviceIntent.putExtra("extra_rss_type", 1);
                    Time current = new Time();
                    // First firing is one interval from now: a 30-minute interval fires at now +
                    // 1,800,000 ms and then every 30 minutes.
                    current.set(System.currentTimeMillis() + interval);
                    long timeInMillis = current.toMillis(true);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            context, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, interval, pendingIntent);
                } else {
                    // A one-day interval moves the subscription onto the shared daily alarm; if
                    // the interval was just changed, its own repeating alarm is cancelled.
                    registerDailyAlarm();
                    if (isUpdateInterval) {
                        cancelAlarm(intent);
                    }
                }
                // A fetch follows only for a plain type-0 broadcast, not at boot and not for an
                // interval change.
                if (!initiate && !isUpdateInterval) {
                    requestServiceUpdate(intent);
                }
                break;
            case 1:
                requestServiceUpdate(intent);
                break;
            case -1:
                cancelAlarm(intent);
                break;
            default:
                break;
        }
    }

    private void registerDailyAlarm() {
        Logger.info("RSS", "registerAlarmForDailySubscriber");
        Intent serviceIntent = new Intent(dailyAction);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 17);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // Today at 17:00:00 local time, in milliseconds.
        long dailyTime = today.getTimeInMillis();
        // random delay of up to four hours after 17:00
        long timeInMillis = (int) (Math.random() * 4 * 60 * 60 * 1000) + 1 + dailyTime;
        // Once 17:00 has passed, the first firing moves to the next day: at 18:30, a 2-hour delay
        // gives 19:00 tomorrow.
        if (System.currentTimeMillis() > dailyTime) {
            timeInMillis += 24 * 60 * 60 * 1000;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Repeats every 24 hours; FLAG_CANCEL_CURRENT replaces any earlier daily alarm, so boot
        // and type-0 calls do not stack alarms.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, 24 * 60 * 60 * 1000, pendingIntent);
    }

    private void requestServiceUpdate(Intent intent) {
        Logger.info("RSS", "getDataForService");
        Uri uri = intent.getParcelableExtra("extra_rss_uri");
        // Without a uri there is nothing to look up.
        if (uri == null) {
            return;
        }
        Subscription subscription = SubscriptionRepository.getByUri(uri);
        // A missing or disabled subscription has its alarm cancelled so it stops firing.
        if (subscription == null || !subscription.enabled) {
            cancelAlarm(intent);
            return;
        }
        int feedType = intent.getIntExtra("extra_rss_type", 1);
        // Type 0 fetches at any time; type 1 fetches only when RssManager.isDueForUpdate accepts
        // the subscription's range.
        boolean isDue = RssManager.isDueForUpdate(subscription.rangeStart, subscription.rangeEnd);
        if (feedType == 0 || isDue) {
            Intent requestIntent = new Intent(context, GetDataService.class);
            requestIntent.putExtra("extra_interval_type", 1);
            String broadcastAction = intent.getAction();
            requestIntent.setData(uri);
            requestIntent.putExtra("broadcast_action", broadcastAction);
            requestIntent.putExtra("extra_rss_type", feedType);
            requestIntent.putExtra("update_time", subscription.interval);
            context.startService(requestIntent);
        }
    }

    private void cancelAlarm(Intent intent) {
        String action = intent.getAction();
        // Rebuilds the same action as handleUpdate's alarm so the PendingIntent matches; the uri
        // and type extras do not affect matching.
        Intent serviceIntent = new Intent(action);
        Uri uri = intent.getParcelableExtra("extra_rss_uri");
        serviceIntent.putExtra("extra_rss_uri", uri);
        serviceIntent.putExtra("extra_rss_type", 1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
    }
}
