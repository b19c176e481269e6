/*
 * Lets the user switch four notification-bar shortcut options. Each option is backed by a CheckBox
 * and by one spare field of the shared NotificationSettings instance, with 0 meaning on and 1
 * meaning off. onCreate pushes the stored values into the boxes through the set* methods with
 * event tracking off. Those methods keep the box and the field in step; for the first option they
 * also keep the operate-set group's visibility in step. They log an analytics event only when
 * asked. Nothing is persisted until onBackPressed, which saves the settings, then shows or cancels
 * the visitor notification and sends action 2 through RequestSender.
 */
package com.oblalor.android.dingdong.control;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.model.NotificationSettings;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.phone.VisitorNotification;
import com.oblalor.android.dingdong.post.RequestSender;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

public class NotificationSetActivity extends GJLifeActivity {
    private CheckBox toolNotifyCheck;
    private CheckBox refreshNotifyCheck;
    private CheckBox topNotifyCheck;
    private CheckBox clockInNotifyCheck;
    private View operateSetView;
    private NotificationSettings notifySettings;
    private int userType;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once; user type 4 hides the operate-set group here and in setToolNotify, and the
        // same value is passed to the notification in onBackPressed.
        userType = LoginUtil.getUserType(GJApplication.getInstance());
        notifySettings = NotificationSettings.getInstance();
        setContentView(R.layout.activity_notification_set);
        TextView titleText = (TextView) findViewById(R.id.center_text);
        titleText.setText("通知栏快捷工具");
        toolNotifyCheck = (CheckBox) findViewById(R.id.notification_tool);
        operateSetView = findViewById(R.id.operate_set);
        if (userType == 4) {
            operateSetView.setVisibility(View.GONE);
        } else {
            operateSetView.setVisibility(View.VISIBLE);
        }
        refreshNotifyCheck = (CheckBox) findViewById(R.id.refresh_checkbox);
        topNotifyCheck = (CheckBox) findViewById(R.id.ding_checkbox);
        clockInNotifyCheck = (CheckBox) findViewById(R.id.daka_checkbox);
        // Listeners are attached before the restore calls below, so any setChecked there that
        // changes a box's state notifies them.
        toolNotifyCheck
                .setOnCheckedChangeListener(new NotificationSetFirstCheckListener(
                        this));
        refreshNotifyCheck
                .setOnCheckedChangeListener(new NotificationSetSecondCheckListener(
                        this));
        topNotifyCheck
                .setOnCheckedChangeListener(new NotificationSetThirdCheckListener(
                        this));
        clockInNotifyCheck
                .setOnCheckedChangeListener(new NotificationSetFourthCheckListener(
                        this));
        // A stored 0 becomes show=true and anything else show=false; eventTracking=false keeps
        // this restore from logging analytics events.
        setToolNotify(notifySettings.spare1 == 0, false);
        setRefreshNotify(notifySettings.spare2 == 0, false);
        setTopNotify(notifySettings.spare3 == 0, false);
        setClockInNotify(notifySettings.spare4 == 0, false);
    }

    /**
     * Turning the tool off hides the operate-set group for every user type, while turning it on
     * reveals it only for types other than 4.
     */
    void setToolNotify(final boolean show, final boolean eventTracking) {
        if (show) {
            notifySettings.spare1 = 0;
            toolNotifyCheck.setChecked(true);
            if (userType != 4) {
                operateSetView.setVisibility(View.VISIBLE);
            }
            if (eventTracking) {
                AppUtils.onEventWithParam(
                        "tool_notifi_setting", "type", "开");
            }
        } else {
            notifySettings.spare1 = 1;
            toolNotifyCheck.setChecked(false);
            operateSetView.setVisibility(View.GONE);
            if (eventTracking) {
                AppUtils.onEventWithParam(
                        "tool_notifi_setting", "type", "关");
            }
        }
    }

    /**
     * Same 0-on/1-off pattern as the tool option but with no linked view; events go under
     * tool_notifi_refresh.
     */
    final void setRefreshNotify(final boolean show, final boolean eventTracking) {
        if (show) {
            notifySettings.spare2 = 0;
            refreshNotifyCheck.setChecked(true);
            if (eventTracking) {
                AppUtils.onEventWithParam(
                        "tool_notifi_refresh", "type", "开");
            }
        } else {
            notifySettings.spare2 = 1;
            refreshNotifyCheck.setChecked(false);
            if (eventTracking) {
                AppUtils.onEventWithParam(
                        "tool_notifi_refresh", "type", "关");
            }
        }
    }

    /**
     * Same pattern for spare3, logged as tool_notifi_top.
     */
    final void setTopNotify(final boolean show, final boolean eventTracking) {
        if (show) {
            notifySettings.spare3 = 0;
            topNotifyCheck.setChecked(true);
            if (eventTracking) {
                AppUtils
                        .onEventWithParam("tool_notifi_top", "type",
                                "开");
            }
        } else {
            notifySettings.spare3 = 1;
            topNotifyCheck.setChecked(false);
            if (eventTracking) {
                AppUtils
                        .onEventWithParam("tool_notifi_top", "type",
                                "关");
            }
        }
    }

    /**
     * Same pattern for spare4, logged as tool_notifi_daka.
     */
    final void setClockInNotify(final boolean show, final boolean eventTracking) {
        if (show) {
            notifySettings.spare4 = 0;
            clockInNotifyCheck.setChecked(true);
            if (eventTracking) {
                AppUtils.onEventWithParam(
                        "tool_notifi_daka", "type", "开");
            }
        } else {
            notifySettings.spare4 = 1;
            clockInNotifyCheck.setChecked(false);
            if (eventTracking) {
                AppUtils.onEventWithParam(
                        "tool_notifi_daka", "type", "关");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Settings are persisted before the notification is updated. A spare1 of 1 (tool off)
        // cancels it; any other value shows it with the current user type and visitor count.
        NotificationSettings.save(notifySettings);
        if (notifySettings.spare1 == 1) {
            VisitorNotification.cancelNotification();
        } else {
            VisitorNotification.showNotification(true, userType, VisitorNotification.visitorCount);
        }
        // Action 2 is sent on every back press, whether or not any option changed.
        RequestSender.getInstance().sendAction(2);
        super.onBackPressed();
    }
}
