/*
 * Builds a group chat settings screen whose single toggle reflects a status value passed in by the
 * launching intent. onCreate binds the views first, then reads "groupId" and "status" from the
 * intent and checks the toggle only when status equals 1. Toggle changes are handed to a
 * GroupNoticeToggleListener built with this activity. The remaining lifecycle overrides only call
 * through to the superclass.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.oblalor.android.R;
import com.oblalor.im.msg.view.ShowToggleItem;

public class GroupSettingsActivity extends BaseActivity
{
    Context context;
    String groupId;
    private int status;
    ShowToggleItem messagePolicyItem;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_settings);
        context = this;

        // Must run before the intent is read, because messagePolicyItem is assigned inside
        // initViews and used a few lines later.
        initViews();

        setCenterText("聊天设置");
        leftImageButton.setVisibility(ImageView.VISIBLE);

        groupId = getIntent().getStringExtra("groupId");
        status = getIntent().getIntExtra("status", 0);
        // A missing "status" extra yields 0, so the toggle starts unchecked; any value other than
        // exactly 1 also leaves it unchecked.
        messagePolicyItem.setChecked(status == 1);
    }

    @Override
    public final void initViews()
    {
        super.initViews();
        messagePolicyItem = (ShowToggleItem)findViewById(R.id.group_settings_message_policy_item);
        messagePolicyItem.setOnToggleListener(new GroupNoticeToggleListener(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
