/*
 * Turns a visitor message into a status-bar notification that opens MainActivity, gated by
 * NotificationSettings. Visitor alerts must be switched on and the current time must fall inside
 * the allowed hour window. Sound and vibration follow the settings. After each message, whether a
 * notification was shown or not, a VisitorNotifyTask is posted to the main thread.
 */
package com.oblalor.android.dingdong.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.model.NotificationSettings;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.dingdong.visitor.VisitorMessage;
import com.oblalor.android.lib.util.AppUtils;

import java.util.Calendar;

public final class VisitorNotifier {

    private Context context;

    public VisitorNotifier(Context context) {
        this.context = context;
    }

    /**
     * A null message does nothing, not even the follow-up task.
     */
    public final void showVisitorNotification(VisitorMessage bean) {
        if (bean != null) {
            AppUtils.onEventWithParam("message_remindmessage","type", "访客");

            String content = bean.content;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification();
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
            notification.icon = R.drawable.icon;
            String tickerText = "您有新访客！";
            notification.tickerText = tickerText;
            // 调用系统默认声音
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.when = System.currentTimeMillis();
            // The action and extras route the tap into MainActivity. FLAG_CANCEL_CURRENT replaces
            // any earlier matching pending intent, so the newest extras are the ones delivered.
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.setAction("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY");
            notificationIntent.putExtra("main_from_type", 1);
            notificationIntent.putExtra("category_from_type", 1);
            PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notification.setLatestEventInfo(context, "您有新访客！", content, contentItent);
            NotificationSettings settings = NotificationSettings.getInstance();
            if (settings.visitor == 1) {
                boolean isMute = false;
                // 免打扰时段判断
                if (settings.startTime > 0 && settings.endTime <= 24) {

                    Calendar nowdate = Calendar.getInstance();

                    Calendar enddate = (Calendar) nowdate.clone();
                    enddate.set(Calendar.HOUR_OF_DAY, settings.endTime);
                    enddate.set(Calendar.MINUTE, 0);

                    Calendar startdate = (Calendar) nowdate.clone();
                    startdate.set(Calendar.HOUR_OF_DAY, settings.startTime);
                    startdate.set(Calendar.MINUTE, 0);

                    if (settings.startTime < settings.endTime) {
                        if (nowdate.before(startdate) || nowdate.after(enddate)) {
                            isMute = true;
                        }
                    } else {
                        if (nowdate.before(startdate) && nowdate.after(enddate)) {
                            isMute = true;
                        }
                    }
                }

                if (isMute) {
                    notification = null;
                } else {
                    // Clears the preset default sound, so only remindType 1 adds sound and only
                    // remindExtra 1 adds vibration.
                    notification.defaults = 0;

                    if (settings.remindType == 1) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }

                    if (settings.remindExtra == 1) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    }
                }
            } else {
                notification = null;
            }
            if (notification != null) {
                // The fixed ID of 0 makes each new visitor notification replace the previous one.
                notificationManager.notify(0, notification);
            }
            GJApplication.getInstance().runOnMainThread(new VisitorNotifyTask(this));
        }
    }
}
