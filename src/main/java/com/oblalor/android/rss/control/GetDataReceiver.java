/*
 * Turns an update broadcast that carries a count of new posts into a status-bar notice, and
 * removes that notice when a cancel broadcast arrives. onReceive branches on the action. For an
 * update with a positive count, it builds a notification that opens RssMainActivity, but only if
 * that screen is not showing and notices are switched on. The notification goes through
 * applySettings for the user's hours, sound and vibration before it is posted. It then sends a
 * count broadcast and a refresh broadcast, and RssMainActivity's NewPostReceiver listens for the
 * refresh one. Both branches use notification id 808, so the cancel branch removes what the update
 * branch posted.
 */
package com.oblalor.android.rss.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.oblalor.android.DingdongConstants;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.model.NotificationSettings;
import com.oblalor.android.rss.data.RssManager;

public class GetDataReceiver extends BroadcastReceiver {

    public static final String updateNotificationAction = DingdongConstants.packageName + ".intent.ACTION_RSS_UPDATE_NOTIFICATION";
    public static final String cancelNotificationAction = DingdongConstants.packageName + ".itnent.ACTION_RSS_CANCEL_NOTIFICATION";
    /**
     * Fetched lazily on the first broadcast this receiver instance handles, then reused.
     */
    private NotificationManager notificationManager = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String action = intent.getAction();
        intent.getStringExtra("extra_notification_content");
        // A missing extra reads as 0, which the check below treats as nothing new.
        int count = intent.getIntExtra("extra_count", 0);
        GJApplication.getInstance().recordEvent(826);
        if (TextUtils.equals(updateNotificationAction, action)) {
            // A zero or negative count stops here, before any notification or broadcast.
            if (count <= 0) {
                return;
            }
            // RssMainActivity sets visible in onResume and clears it in onPause, so no notice is
            // raised while the list is on screen.
            if (!RssMainActivity.visible) {
                NotificationSettings account = NotificationSettings.getInstance();
                // Only users with notices switched on (state 1) get a notification; the count
                // broadcasts below are sent either way.
                if (account.state == 1) {
                    Intent newIntent = new Intent();
                    newIntent.setClassName(context.getPackageName(), RssMainActivity.class.getName());
                    newIntent.putExtra("from_notification", "notification");
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // refreshes its extras each time.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The count fills the placeholder in the title string, e.g. a count of 3 puts
                    // 3 in the title.
                    String title = String.format(context.getString(R.string.youhavemessage), count);
                    String content = context.getString(R.string.subscrib_result);
                    String ticker = "新订阅信息";
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                            .setTicker(ticker).setContentTitle(title)
                            .setContentText(content).setSmallIcon(R.drawable.icon)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                            .setNumber(count).setAutoCancel(true)
                            .setContentIntent(pendingIntent);
                    // applySettings can return null, which suppresses posting.
                    Notification notification = applySettings(builder.build(), account);
                    if (notification != null) {
                        // With a fixed id, each update replaces the previous notice rather than
                        // stacking, and the cancel branch can remove it.
                        notificationManager.notify(808, notification);
                        ClientApplication.getInstance().recordEvent(709);
                    }
                }
            }
            // Carries the count under "key" to any listener showing the total of new posts.
            Intent numbroadcastIntent = new Intent("com.oblalor.android.intent.action.RSS_NEW_MSG_TOTAL_NUM");
            numbroadcastIntent.putExtra("key", count);
            context.sendBroadcast(numbroadcastIntent);
            // RssMainActivity's NewPostReceiver listens for this action and recomputes its list
            // texts.
            Intent updateIntent = new Intent("com.oblalor.android.intent.action.RSS_UPDATE_NEW_MSG");
            context.sendBroadcast(updateIntent);
        } else if (TextUtils.equals(cancelNotificationAction, action)) {
            notificationManager.cancel(808);
        }
    }

    /**
     * Null when post notices are off or now is outside the user's notice hours; else the
     * notification with the user's sound and vibration.
     */
    private static Notification applySettings(Notification notification, NotificationSettings settings) {
        // A startTime of 0 or less means no hour window at all; otherwise
        // RssManager.isDueForUpdate judges the window from startTime and endTime.
        if (settings.receivePostState != 1
                || (settings.startTime > 0 && !RssManager.isDueForUpdate(settings.startTime, settings.endTime))) {
            return null;
        }
        // The two bits are OR-ed: remindType 1 with remindExtra 1 gives DEFAULT_SOUND |
        // DEFAULT_VIBRATE, and neither gives 0, a silent notice.
        notification.defaults = (settings.remindType == 1 ? Notification.DEFAULT_SOUND : 0)
                | (settings.remindExtra == 1 ? Notification.DEFAULT_VIBRATE : 0);
        return notification;
    }
}
