/*
 * Builds and posts a persistent status-bar notification with a custom layout that shows a visitor
 * count and a row of shortcut buttons. requestNotificationInfo queues a CommonNotificationInfo
 * request for the current city, login id and login type. VisitorCountCallback then calls
 * showNotification with isLogined true. The style argument and the NotificationSettings values
 * spare1 to spare4 decide which buttons appear. isLogined decides whether taps lead to
 * GJLifeLoginActivity or MainActivity. The notification is posted and cancelled under the id
 * R.id.icon_image, so each call replaces the previous one.
 */
package com.oblalor.android.dingdong.phone;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.model.NotificationSettings;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.LoginUtil;

public final class VisitorNotification {

    /**
     * The count from the last call that passed the version check. It is written before the spare1
     * check, so it updates even when the notification is suppressed.
     */
    public static int visitorCount = 0;

    public static void showNotification(boolean isLogined,
                                        int style, int todayVisitorCount) {
        // Below API 16 the method returns at once, without storing the count.
        if (Build.VERSION.SDK_INT < 16) {
            return;
        }

        visitorCount = todayVisitorCount;

        NotificationSettings notificationSettings =
                NotificationSettings.getInstance();
        // spare1 equal to 1 suppresses showing; an already posted notification is not cancelled
        // here.
        if (notificationSettings.spare1 == 1) {
            return;
        }
        // The builder sets only the icons and the minimum priority; the visible content comes from
        // the RemoteViews attached after build.
        NotificationCompat.Builder builder = new
                NotificationCompat.Builder(GJApplication.getInstance());
        builder.setSmallIcon(R.drawable.custom_notification_icon);
        Bitmap icon = BitmapFactory.decodeResource(GJApplication.getInstance().getResources(),
                R.drawable.icon_low);
        builder.setLargeIcon(icon);
        builder.setPriority(Notification.PRIORITY_MIN);

        Notification notification = builder.build();
        // The flags are added after build: ongoing and no-clear keep the notification in place
        // when the user clears notifications.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // When Build.BRAND matches this string, ignoring case, a separate layout is used; a null
        // BRAND keeps the default layout.
        int customNotificationId = R.layout.custom_notification;
        if (android.os.Build.BRAND != null && android.os.Build.BRAND.equalsIgnoreCase("Huawei")) {
            customNotificationId = R.layout.custom_notification_huawei;
        }

        RemoteViews contentView = new
                RemoteViews(
                GJApplication.getInstance().getPackageName(),
                customNotificationId);
        // Assigning contentView directly replaces the builder's standard content with the custom
        // layout.
        notification.contentView = contentView;
        // 点击图标
        Intent activate = null;
        PendingIntent contentIntent = null;
        contentView.setOnClickPendingIntent(
                R.id.icon_image, contentIntent);

        // Style 4 hides all three operation buttons. Style 3 shows refresh, ding and daka each
        // when its spare2, spare3 or spare4 value is 0. Any other style treats refresh and ding
        // the same way but always hides daka. Example: style 1 with spare2 = 0 and spare3 = 1
        // leaves only refresh visible.
        if (style == 4) {
            contentView.setViewVisibility(
                    R.id.operate_refresh, View.GONE);
            contentView.setViewVisibility(R.id.operate_ding,
                    View.GONE);
            contentView.setViewVisibility(
                    R.id.operate_daka, View.GONE);
        } else if (style == 3) {
            if (notificationSettings.spare2 == 0) {
                contentView.setViewVisibility(R.id.operate_refresh,
                        View.VISIBLE);
            } else {
                contentView.setViewVisibility(R.id.operate_refresh,
                        View.GONE);
            }
            if (notificationSettings.spare3 == 0) {
                contentView.setViewVisibility(R.id.operate_ding,
                        View.VISIBLE);
            } else {
                contentView.setViewVisibility(R.id.operate_ding,
                        View.GONE);
            }
            if (notificationSettings.spare4 == 0) {
                contentView.setViewVisibility(
                        R.id.operate_daka, View.VISIBLE);
            } else {
                contentView.setViewVisibility(
                        R.id.operate_daka, View.GONE);
            }
        } else {
            if (notificationSettings.spare2 == 0) {
                contentView
                        .setViewVisibility(R.id.operate_refresh,
                                View.VISIBLE);
            } else {
                contentView.setViewVisibility(R.id.operate_refresh,
                        View.GONE);
            }
            if (notificationSettings.spare3 == 0) {
                contentView.setViewVisibility(R.id.operate_ding,
                        View.VISIBLE);
            } else {
                contentView.setViewVisibility(R.id.operate_ding,
                        View.GONE);
            }
            contentView.setViewVisibility(
                    R.id.operate_daka, View.GONE);
        }

        // Both login branches wire the same controls with the same request codes. They differ in
        // the texts and the target activity: GJLifeLoginActivity here, MainActivity below.
        if (!isLogined) {
            if (style == 4) {
                // With style 4 the operation buttons are already hidden, so only today_count is
                // wired, and its intent carries no extra_from.
                contentView.setTextViewText(R.id.visitor_count, "登录");
                activate = new Intent(GJApplication.getInstance(),
                        GJLifeLoginActivity.class);
                contentIntent = PendingIntent.getActivity(
                        GJApplication.getInstance(), 0, activate,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(
                        R.id.today_count, contentIntent);
            }else{
                // Other styles route today_count, refresh, ding and daka to the login screen with
                // extra_from 3, 4, 5 and 6.
                contentView.setTextViewText(R.id.visitor_count,
                        "登录查看访客");
                activate = new Intent(GJApplication.getInstance(),
                        GJLifeLoginActivity.class);
                activate.putExtra("extra_from", 3);
                contentIntent = PendingIntent.getActivity(
                        GJApplication.getInstance(), 0, activate,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(
                        R.id.today_count, contentIntent);
                contentView.setOnClickPendingIntent(
                        R.id.operate_set, null);
                activate = new Intent(GJApplication.getInstance(),
                        GJLifeLoginActivity.class);
                activate.putExtra("extra_from", 4);
                // Each control uses its own request code, 0 to 4. PendingIntents for the same
                // activity that differ only in extras would otherwise match, and
                // FLAG_UPDATE_CURRENT would give every control the last control's extras.
                contentIntent = PendingIntent.getActivity(
                        GJApplication.getInstance(), 1, activate,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(
                        R.id.operate_refresh, contentIntent);

                activate = new Intent(GJApplication.getInstance(),
                        GJLifeLoginActivity.class);
                activate.putExtra("extra_from", 5);
                contentIntent = PendingIntent.getActivity(
                        GJApplication.getInstance(), 2, activate,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(
                        R.id.operate_ding, contentIntent);

                activate = new Intent(GJApplication.getInstance(),
                        GJLifeLoginActivity.class);
                activate.putExtra("extra_from", 6);
                contentIntent = PendingIntent.getActivity(
                        GJApplication.getInstance(), 3, activate,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(
                        R.id.operate_daka, contentIntent);
            }
            // notification_set is wired in every style, with extra_from 7 and request code 4.
            activate = new Intent(GJApplication.getInstance(),
                    GJLifeLoginActivity.class);
            activate.putExtra("extra_from", 7);
            contentIntent = PendingIntent.getActivity(
                    GJApplication.getInstance(), 4, activate,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(
                    R.id.notification_set, contentIntent);

        } else {
            // Logged in with style 4, the label shows a fixed text instead of a count, and
            // today_count opens MainActivity with extra_from 2.
            if (style == 4) {
                contentView.setTextViewText(R.id.visitor_count,
                        "暂无访客");
                activate = new Intent(GJApplication.getInstance(),
                        MainActivity.class);
                activate.putExtra("extra_from", 2);
                contentIntent = PendingIntent.getActivity(
                        GJApplication.getInstance(), 0, activate,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(
                        R.id.today_count, contentIntent);
            }else{
                // For todayVisitorCount = 5 the label ends in 5; the count is shown as given,
                // including 0.
                contentView.setTextViewText(R.id.visitor_count,
                        "访客数: " + todayVisitorCount);

                // From here on the wiring mirrors the logged-out branch, with MainActivity as the
                // target and the same extra_from values 3 to 7.
                activate = new Intent(GJApplication.getInstance(),
                        MainActivity.class);
                activate.putExtra("extra_from", 3);
                contentIntent = PendingIntent.getActivity(
                        GJApplication.getInstance(), 0, activate,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(
                        R.id.today_count, contentIntent);

                contentView.setOnClickPendingIntent(
                        R.id.operate_set, null);

                activate = new Intent(GJApplication.getInstance(),
                        MainActivity.class);
                activate.putExtra("extra_from", 4);
                contentIntent = PendingIntent.getActivity(
                        GJApplication.getInstance(), 1, activate,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(
                        R.id.operate_refresh, contentIntent);

                activate = new Intent(GJApplication.getInstance(),
                        MainActivity.class);
                activate.putExtra("extra_from", 5);
                contentIntent = PendingIntent.getActivity(
                        GJApplication.getInstance(), 2, activate,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(
                        R.id.operate_ding, contentIntent);

                activate = new Intent(GJApplication.getInstance(),
                        MainActivity.class);
                activate.putExtra("extra_from", 6);
                contentIntent = PendingIntent.getActivity(
                        GJApplication.getInstance(), 3, activate,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(
                        R.id.operate_daka, contentIntent);
            }
            activate = new Intent(GJApplication.getInstance(),
                    MainActivity.class);
            activate.putExtra("extra_from", 7);
            contentIntent = PendingIntent.getActivity(
                    GJApplication.getInstance(), 4, activate,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(
                    R.id.notification_set, contentIntent);
        }

        NotificationManager nm = (NotificationManager) GJApplication
                .getInstance().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // R.id.icon_image doubles as the notification id, so cancelNotification must use the same
        // value to remove it.
        nm.notify(R.id.icon_image, notification);
    }

    public static void cancelNotification() {
        NotificationManager nm = (NotificationManager) GJApplication
                .getInstance().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // Uses the same id as showNotification, so it removes that notification whichever style or
        // login state built it.
        nm.cancel(R.id.icon_image);
    }

    /**
     * The notification appears only later, once the response arrives with status 0; nothing is
     * shown if the request fails.
     */
    public static void requestNotificationInfo() {
        ApiRequest request = new ApiRequest();
        request.sessionId = "CommonNotificationInfo";
        request.addParam("cityId",
                AppDataManager.loadCityInfo(GJApplication.getInstance()).cityIdText);
        GJApplication.getInstance();
        request.addParam("loginId",
                LoginHelper.getLoginId());
        // The login type is both sent to the server and given to the callback as the style.
        // Example: a login type of 4 would hide every operation button.
        int type = LoginUtil.getLoginType(GJApplication.getInstance());
        request.addParam("type", type + "");

        request.listener = new VisitorCountCallback(ResponseModel.class, type);
        RequestQueue.getInstance().addRequest(request);
    }
}
