/*
 * Builds the tools tab. Once the activity exists, it wires each settings row to a small listener
 * class that reads this fragment's activity field, and it keeps the logout row in step with the
 * login state. That row's visibility is set once during setup and again whenever a login state
 * broadcast arrives, through a receiver registered on the activity and removed in onDestroy.
 * Listeners read activity at click time, so it must be set before any row can be clicked.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.common.StartupFragment;
import com.oblalor.android.data.constants.CameraActions;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.lib.login.LoginHelper;

public class ToolsFragment extends StartupFragment {
    /**
     * Set in onActivityCreated; each listener reaches it as owner.activity, and the cast assumes
     * the host is a MainActivity.
     */
    MainActivity activity;

    private TextView setTimeLayout;
    private TextView fastReplyLayout;
    private TextView sayHelloText;// 打招呼语设置
    private TextView checkVersionLayout;
    private TextView feedbackLayout;
    private TextView aboutLayout;

    private LoginStateReceiver loginStateReceiver;
    private View loginOrQuitLayout;

    /**
     * Reacts only to LOGIN_STATE_ACTION, re-evaluating the logout row from the current login
     * check.
     */
    final class LoginStateReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CameraActions.LOGIN_STATE_ACTION.equals(action)) {
                updateLoginButton();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout parameters are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_setting_view, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MainActivity) getActivity();
        TextView centerTextView = (TextView) getView().findViewById(R.id.center_text);
        centerTextView.setText("工 具");

        setTimeLayout = (TextView) getView().findViewById(R.id.set_time_layout);
        // 新闻推送设置
        setTimeLayout.setOnClickListener(new NewsNoticeClickListener(this));

        fastReplyLayout = (TextView) getView().findViewById(R.id.fast_reply_display_layout);
        // 快速回复设置
        fastReplyLayout.setOnClickListener(new FastReplyClickListener(this));
        sayHelloText = (TextView) getView().findViewById(R.id.say_hello_txt);
        sayHelloText.setOnClickListener(new SayHelloClickListener(this));
        /*  SDK low than 4.1 Hide notification shortcut. */
        View setNotification = getView().findViewById(R.id.notification_set);// 通知设置
        // API 16 is Android 4.1; below it, the notification row is hidden and gets no listener.
        if (Build.VERSION.SDK_INT < 16) {
            setNotification.setVisibility(View.GONE);
        } else {
            setNotification.setOnClickListener(new NotificationClickListener(this));
        }
        checkVersionLayout = (TextView) getView().findViewById(R.id.check_version_layout);
        // 检测新版本
        checkVersionLayout.setOnClickListener(new CheckUpdateClickListener(this));

        feedbackLayout = (TextView) getView().findViewById(R.id.my_feedback_layout);
        // 意见反馈
        feedbackLayout.setOnClickListener(new FeedbackClickListener(this));

        aboutLayout = (TextView) getView().findViewById(R.id.about_layout);
        // 关于我们
        aboutLayout.setOnClickListener(new AboutClickListener(this));

        loginOrQuitLayout = getView().findViewById(R.id.login_or_quit_layout);
        loginOrQuitLayout.setOnClickListener(new LogoutClickListener(this));

        // Called before the receiver is registered, so the row is correct even if no broadcast
        // ever arrives.
        updateLoginButton();

        loginStateReceiver = new LoginStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CameraActions.LOGIN_STATE_ACTION);
        // Registered on the activity rather than the fragment, so it must be unregistered against
        // the same activity in onDestroy.
        activity.registerReceiver(loginStateReceiver, filter);
    }

    private void updateLoginButton() {
        if (LoginHelper.isLoggedIn(activity)) {
            loginOrQuitLayout.setVisibility(View.VISIBLE);
        } else {
            loginOrQuitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onActivityCreated ran, when no
        // receiver exists.
        if (loginStateReceiver != null)
            activity.unregisterReceiver(loginStateReceiver);

        super.onDestroy();
    }
}
