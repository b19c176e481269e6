/*
 * Settings screen for new-message notifications that mirrors the int flags of a
 * NotificationSettings object (1 means on) onto two push icons and five check boxes, and writes
 * user changes back into that object. Check-box changes pass through onCheckedChanged to one
 * setter per field. The do-not-disturb window is stored as startTime/endTime hours, where the pair
 * 0 and 24 means off, and onYearSelected writes a picked hour into it. saveSettings stores the
 * object locally and, when logged in, sends action 2 through RequestSender; setPushEnabled and
 * onBackPressed call it.
 */
package com.oblalor.android.dingdong.control;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.model.NotificationSettings;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.ui.TimePickerDialog;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.dingdong.post.RequestSender;

/**
 * 新消息通知
 */
public class SetNewsNoticeActivity extends GJLifeActivity implements
        CompoundButton.OnCheckedChangeListener,
        TimePickerDialog.TimePickListener {

    /**
     * Filled in onCreate and then mutated in place by every setter, so the setters and
     * saveSettings must not run before it is loaded.
     */
    private NotificationSettings settings;

    private ImageView newsOpenIcon; // 开开关
    private ImageView closeIcon; // 关开关
    private CheckBox chatNoticeBox; // 聊天消息通知
    private CheckBox resumeNoticeBox; // 收到简历通知
    private CheckBox soundBox; // 声音
    private CheckBox vibrateBox; // 震动
    private CheckBox disturbBox; // 免打扰
    private LinearLayout disturbLayout; // 包含开始、结束时间的layout
    private RelativeLayout endTimeLayout;
    private RelativeLayout startTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    /**
     * These defaults are overwritten in onCreate from the loaded settings before they are used.
     */
    private boolean pushEnabled = true;
    private boolean chatEnabled = true;
    private boolean resumeEnabled = true;
    private boolean soundEnabled = true;
    private boolean vibrateEnabled = true;
    private boolean disturbEnabled = false; // false:免打扰 开始结束时间为0-24; true
    // 免打扰不为0-24

    // 选择 免打扰开始 免打扰结束
    private final static int PICK_DISTURB_END_TIME = 0x0;
    /**
     * Chooses where onYearSelected writes: when it equals PICK_DISTURB_END_TIME (0), the hour goes
     * to settings.endTime and startTimeText; any other value writes settings.startTime and
     * endTimeText.
     */
    int pickingEndTime = PICK_DISTURB_END_TIME;

    TimePickerDialog timePicker;

    // 弹出免打扰时间选择框
    static void showTimePicker(SetNewsNoticeActivity activity) {
        // The dialog is created once and reused. Its data and listener are set again on every show
        // so that the picked value reaches onYearSelected.
        if (activity.timePicker == null) {
            activity.timePicker = new TimePickerDialog(activity);
        }
        activity.timePicker.setData("license_year_math", "请选择时间", ",01,24,false,2");
        activity.timePicker.setListener(activity);
        activity.timePicker.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class has already finished the activity, no views are bound and settings
        // stays null.
        if (!isFinishing()) {
            setContentView(R.layout.activity_set_news_notice);
            ((TextView) findViewById(R.id.center_text)).setText("新消息通知");
            
            // 推送消息
            newsOpenIcon = (ImageView) findViewById(R.id.openid);
            closeIcon = (ImageView) findViewById(R.id.closeid);
            // 聊天消息通知
            chatNoticeBox = (CheckBox) findViewById(R.id.news_chat_notice);
            // 收到简历通知
            resumeNoticeBox = (CheckBox) findViewById(R.id.news_resume_notice);
            // 声音
            soundBox = (CheckBox) findViewById(R.id.news_sound_id);
            // 震动
            vibrateBox = (CheckBox) findViewById(R.id.news_vibrator_id);
            // 免打扰
            disturbBox = (CheckBox) findViewById(R.id.news_no_excuse_id);
            // The listeners are attached before the initial state is applied below, so a
            // setChecked that changes a box calls back into the same setter with the same value.
            chatNoticeBox.setOnCheckedChangeListener(this);
            resumeNoticeBox.setOnCheckedChangeListener(this);
            soundBox.setOnCheckedChangeListener(this);
            vibrateBox.setOnCheckedChangeListener(this);
            disturbBox.setOnCheckedChangeListener(this);
            
            disturbLayout = (LinearLayout) findViewById(R.id.excute_layout);
            startTimeLayout = (RelativeLayout) findViewById(R.id.excute_start_time_layout);
            endTimeLayout = (RelativeLayout) findViewById(R.id.excute_end_time_layout);
            startTimeText = (TextView) findViewById(R.id.excute_start_time_tv);
            endTimeText = (TextView) findViewById(R.id.excute_end_time_tv);
            startTimeLayout.setOnClickListener(new SetNewsNoticeOffClickListener(this));
            endTimeLayout.setOnClickListener(new SetNewsNoticeOnClickListener(this));

            newsOpenIcon.setOnClickListener(new SetNewsNoticeCheckClickListener(this)); // 推送消息
            closeIcon.setOnClickListener(new SetNewsNoticeSubmitClickListener(this));

            // The loaded values drive all the toggles below; any value other than 1 counts as off.
            settings = NotificationSettings.load();
            GJApplication.getCrashReporter().logCode(508);

            // 推送消息
            if (settings.visitor == 1) {
                pushEnabled = true;
            } else {
                pushEnabled = false;
            }
            // setPushEnabled saves, so opening this screen stores the settings at once and, when
            // logged in, sends action 2.
            setPushEnabled(pushEnabled);
            // 聊天消息
            if (settings.receiveImState == 1) {
                chatEnabled = true;
            } else {
                chatEnabled = false;
            }
            setChatNotice(chatEnabled);
            // 简历信息
            if (settings.resume == 1) {
                resumeEnabled = true;
            } else {
                resumeEnabled = false;
            }
            setResumeNotice(resumeEnabled);
            // 声音
            if (settings.remindType == 1) {
                soundEnabled = true;
            } else {
                soundEnabled = false;
            }
            setSoundEnabled(soundEnabled);
            // 震动
            if (settings.remindExtra == 1) {
                vibrateEnabled = true;
            } else {
                vibrateEnabled = false;
            }
            setVibrateEnabled(vibrateEnabled);
            // 免打扰时间
            if (settings.startTime == 0 && settings.endTime == 24) {
                disturbEnabled = false;
            } else {
                disturbEnabled = true;
            }
            setDisturbEnabled(disturbEnabled);
        }
        
    }

    /** 接收信息 */
    final void setPushEnabled(boolean status) {
        // Only one of the two push icons is visible at a time, and the analytics event fires only
        // when push is switched off.
        if (status) {
            settings.visitor = 1;
            newsOpenIcon.setVisibility(View.VISIBLE);
            closeIcon.setVisibility(View.GONE);
        } else {
            settings.visitor = 0;
            newsOpenIcon.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
            AppUtils.onEventFlagJ("tool_push_bn_vistor");
        }
        saveSettings();
    }

    /** 聊天消息通知 */
    private void setChatNotice(boolean status) {
        // Unlike setPushEnabled, this setter does not save; the change is persisted when
        // onBackPressed calls saveSettings.
        if (status) {
            settings.receiveImState = 1;
            chatNoticeBox.setChecked(true);
        } else {
            settings.receiveImState = 0;
            chatNoticeBox.setChecked(false);
            AppUtils.onEventFlagJ("tool_push_bn_chat");
        }
    }

    /** 收到简历通知 */
    private void setResumeNotice(boolean status) {
        if (status) {
            settings.resume = 1;
            resumeNoticeBox.setChecked(true);
        } else {
            settings.resume = 0;
            resumeNoticeBox.setChecked(false);
            AppUtils.onEventFlagJ("tool_push_bn_resume");
        }
    }

    /** 声音 */
    private void setSoundEnabled(boolean status) {
        if (status) {
            settings.remindType = 1;
            soundBox.setChecked(true);
        } else {
            settings.remindType = 0;
            soundBox.setChecked(false);
        }
    }

    /** 震动 */
    private void setVibrateEnabled(boolean status) {
        if (status) {
            settings.remindExtra = 1;
            vibrateBox.setChecked(true);
        } else {
            settings.remindExtra = 0;
            vibrateBox.setChecked(false);
        }
    }

    /** 免打扰 */
    private void setDisturbEnabled(boolean status) {
        if (status) {
            // Enabling from the off pair inserts a default window: 0 and 24 become 8 and 22, which
            // shows "22  :  00" in startTimeText and "08  :  00" in endTimeText.
            if (settings.startTime == 0 && settings.endTime == 24) {
                settings.startTime = 8;
                settings.endTime = 22;
            }
            disturbBox.setChecked(true);
            disturbLayout.setVisibility(View.VISIBLE);
            // startTimeText displays settings.endTime and endTimeText displays settings.startTime.
            // Only hours 1 to 9 get a leading zero, so 5 shows "05  :  00" and 0 shows "0  :  00".
            if (settings.endTime > 0 && settings.endTime < 10) {
                startTimeText.setText("0" + settings.endTime + "  :  00");
            } else {
                startTimeText.setText(settings.endTime + "  :  00");
            }

            if (settings.startTime > 0 && settings.startTime < 10) {
                endTimeText.setText("0" + settings.startTime + "  :  00");
            } else {
                endTimeText.setText(settings.startTime + "  :  00");
            }
            AppUtils.onEventWithParam("tool_push_bn_disturb", "type", "开");
        } else {
            // 设置免打扰开始、结束时间
            settings.startTime = 0;
            // Resetting to 0 and 24 writes the same pair that onCreate reads as off.
            settings.endTime = 24;
            disturbBox.setChecked(false);
            disturbLayout.setVisibility(View.GONE);
            AppUtils.onEventWithParam("tool_push_bn_disturb", "type", "关");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cases match the ids of the five check boxes registered in onCreate; any other view
        // id is ignored.
        switch (buttonView.getId()) {
        case R.id.news_chat_notice:
            setChatNotice(isChecked);
            break;
        case R.id.news_resume_notice:
            setResumeNotice(isChecked);
            break;
        case R.id.news_sound_id:
            setSoundEnabled(isChecked);
            break;
        case R.id.news_vibrator_id:
            setVibrateEnabled(isChecked);
            break;
        case R.id.news_no_excuse_id:
            setDisturbEnabled(isChecked);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Equal hours, for example 8 and 8, keep the user on the screen with a toast and save
        // nothing; the off pair 0 and 24 passes this check.
        if (settings.startTime == settings.endTime) {
            showToast("起始时间和结束时间相等了");
        } else {
            saveSettings();
            super.onBackPressed();
        }
    }

    private void saveSettings() {
        // 保存NotificationSettings至本地存储
        NotificationSettings.save(settings);
        // The local save always happens, but the server action is sent only for a logged-in user.
        if (LoginHelper.isLoggedIn(context)) {
            RequestSender.getInstance().sendAction(2);
        }
    }

    @Override
    public final void onYearSelected(final String aName, final String aTime) {
        Logger.info("info", aName + " , " + aTime);
        try {
            // A non-numeric value makes Integer.valueOf throw, and the catch below then resets the
            // window to 0 and 24 while leaving the labels and the check box as they were.
            int time = Integer.valueOf(aTime);
            String showTime = aTime;
            // A picked value of "7" is shown as "07"; the analytics events still use the raw text,
            // giving "7:00".
            if (time > 0 && time < 10) {
                showTime = "0" + time;
            }
            if (pickingEndTime == PICK_DISTURB_END_TIME) {
                startTimeText.setText(showTime + "  :  00");
                settings.endTime = time;
                AppUtils.onEventWithParam("tool_push_disturb_start", "type", aTime + ":00"); // 免打扰开始时间
            } else {
                endTimeText.setText(showTime + "  :  00");
                settings.startTime = time;
                AppUtils.onEventWithParam("tool_push_disturb_end", "type", aTime + ":00"); // 免打扰结束时间
            }
        } catch (Exception e) {
            settings.startTime = 0;
            settings.endTime = 24;
        }
    }
}
