/*
 * Shows a do-not-disturb switch for the chat with the user whose id arrives in the intent.
 * onCreate binds the icons, sets them from the stored message receive policy through
 * setRemindState, and then attaches UserMsgSettingToggleListener to the switch.
 */
package com.oblalor.im.activity;

import android.os.Bundle;
import android.view.View;

import com.oblalor.android.R;
import com.oblalor.im.util.FriendRelationUtil;

/**
 * 聊天设置
 */
public class UserMsgSettingActivity extends BaseActivity {

    // 免打扰开关
    private View remindSwitch;

    // 打开的图标
    private View openIcon;

    // 关闭的图标
    private View closeIcon;

    // 对方ID
    String userId;

    // 免打扰状态
    boolean isRemindOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_msg_setting);

        userId = getIntent().getStringExtra("userId");
        // initViews must run before setRemindState, because the open and close icons are looked up
        // there.
        initViews();

        // A policy of 0 gives receiveAll false, which is do-not-disturb; any other value shows
        // notifications as on.
        if (FriendRelationUtil.getMsgReceivePolicy(UserMsgSettingActivity.this, userId) == 0) {
            setRemindState(false);
        } else {
            setRemindState(true);
        }
        remindSwitch.setOnClickListener(new UserMsgSettingToggleListener(this));
    }

    @Override
    protected final void initViews() {
        super.initViews();

        leftImageButton.setVisibility(View.VISIBLE);

        setCenterText("聊天设置");

        View mView = findViewById(R.id.remind_switch_lv);
        mView.setVisibility(View.VISIBLE);

        remindSwitch = mView.findViewById(R.id.remind_switch);
        openIcon = remindSwitch.findViewById(R.id.openid);
        closeIcon = remindSwitch.findViewById(R.id.closeid);
    }

    /**
     * 设置免打扰状态
     *
     * @param receiveAll false是免打扰
     */
    void setRemindState(boolean receiveAll) {
        // Exactly one of the two icons is visible at a time, matching isRemindOn.
        isRemindOn = receiveAll;
        if (isRemindOn) {
            openIcon.setVisibility(View.VISIBLE);
            closeIcon.setVisibility(View.GONE);
        } else {
            openIcon.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
        }
    }
}
