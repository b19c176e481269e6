/*
 * Screen where the user writes a reason for joining a group, taken from the "groupId" extra; an
 * empty id shows an error toast and finishes. The submit listener, a separate class, is given this
 * activity, and applyJoinGroup sends the id and reason as an applyJoinGroup action, with
 * GroupAuthResultReceiver handling the reply.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.oblalor.android.R;
import com.oblalor.im.msg.view.InputMutiEditItem;

/**
 * 申请加群时填写理由的界面
 */
public class GroupAuthActivity extends BaseActivity {

    String groupId;

    private Context context;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_auth);

        context = this;

        // initViews must run before submitButton.setText, because that field is assigned there.
        initViews();
        setCenterText("申请理由");
        leftImageButton.setVisibility(View.VISIBLE);

        submitButton.setText("申请加群");

        groupId = getIntent().getStringExtra("groupId");
        if (TextUtils.isEmpty(groupId)) {
            showToast("参数错误");
            finish();
        }
    }

    /**
     * Multi-line input holding the join reason, bound in initViews.
     */
    InputMutiEditItem reasonItem;

    private Button submitButton;

    @Override
    public final void initViews() {
        super.initViews();

        reasonItem = (InputMutiEditItem) findViewById(R.id.group_auth_reason_item);

        submitButton = (Button) findViewById(R.id.input_component_one_button);

        submitButton.setOnClickListener(new GroupAuthJoinClickListener(this));
    }

    // 发送加群申请
    void applyJoinGroup(final String groupId, final String reason) {
        final Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        intent.putExtra("reason", reason);
        intent.setAction("com.oblalor.im.logic.ClusterLogic.action.applyJoinGroup");
        registerAction(intent, new GroupAuthResultReceiver(this));
    }
}
