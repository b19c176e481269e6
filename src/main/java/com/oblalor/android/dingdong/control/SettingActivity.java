/*
 * Builds the settings screen, giving each row a click listener built with this activity, and keeps
 * the login/quit row in step with the login state. That row's visibility is set in onCreate and
 * again on each ACTION_LOGIN_STATE_CHANGED broadcast, through a receiver registered in onCreate
 * and unregistered in onDestroy. Version checks show a progress dialog and pass the result to
 * VersionCheckCallback, and showUpdateDialog builds the upgrade prompt from update info held in
 * DataCore's cache.
 */
package com.oblalor.android.dingdong.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.AppDataHelper;
import com.oblalor.android.data.action.LoginAction;
import com.oblalor.android.data.model.UpdateInfo;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.NetworkUtil;

public class SettingActivity extends GJLifeActivity {
    
    private TextView setTimeLayout;
    private TextView fastReplyLayout;
    private TextView sayHelloText;
    private TextView checkVersionLayout;
    private TextView myFeedbackLayout;
    private TextView aboutLayout;
    private View loginOrQuitLayout;
    private LoginStateReceiver loginStateReceiver;
    
    // Shows the cached update info and asks whether to upgrade, warning on mobile or poor networks.
    static void showUpdateDialog(SettingActivity activity) {
        // Call this only once an UpdateInfo is cached under this key, because the result is cast
        // and used with no null check.
        UpdateInfo updateInfo = (UpdateInfo) DataCore.getFromCache("gJUpdateInfo", false);
        // The description's HTML line breaks become newlines because the dialog shows plain text.
        String message = "发现最新版本V" + updateInfo.getVersionName() + "\n\n版本描述:\n"
                + updateInfo.getDescription().replaceAll("<br />", "\n") + "\n";
        // The suffix is chosen in two steps. With no network, the poor-network warning is shown.
        // With a network, Wi-Fi gets the plain question and any other connection gets the
        // mobile-data warning.
        activity.showDialog(null,
                message + (NetworkUtil.isNetworkAvailable(activity)
                ? NetworkUtil.isWifi(activity) ? "\n现在升级到新版本？"
                : "\n您当前处于2G/3G网络，升级将会消耗流量。确定升级到新版本？"
                : "您当前网络不好，升级可能失败或消耗较长时间。确定升级到新版本？"),
                new UpdateConfirmClickListener(activity), new UpdateCancelClickListener(activity));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting_view);
        ((TextView) findViewById(R.id.center_text)).setText("设置");
        
        setTimeLayout = (TextView) findViewById(R.id.set_time_layout);
        setTimeLayout.setOnClickListener(new SetTimeClickListener(this));
        fastReplyLayout = (TextView) findViewById(R.id.fast_reply_display_layout);
        fastReplyLayout.setOnClickListener(new FastReplyClickListener(this));
        sayHelloText = (TextView) findViewById(R.id.say_hello_txt);
        sayHelloText.setOnClickListener(new SayHelloClickListener(this));
        checkVersionLayout = (TextView) findViewById(R.id.check_version_layout);
        checkVersionLayout.setOnClickListener(new CheckVersionClickListener(this));
        myFeedbackLayout = (TextView) findViewById(R.id.my_feedback_layout);
        myFeedbackLayout.setOnClickListener(new FeedbackClickListener(this));
        aboutLayout = (TextView) findViewById(R.id.about_layout);
        aboutLayout.setOnClickListener(new AboutClickListener(this));
        loginOrQuitLayout = findViewById(R.id.login_or_quit_layout);
        loginOrQuitLayout.setOnClickListener(new LoginOrQuitClickListener(this));
        // Sets the row from the current state before any broadcast can arrive.
        refreshLoginState();
        
        loginStateReceiver = new LoginStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoginAction.ACTION_LOGIN_STATE_CHANGED);
        registerReceiver(loginStateReceiver, intentFilter);
    }
    
    private void refreshLoginState() {
        // The login/quit row is shown only to a logged-in user and is taken out of the layout
        // (GONE) otherwise.
        if (LoginHelper.isLoggedIn(this)) {
            loginOrQuitLayout.setVisibility(View.VISIBLE);
        } else {
            loginOrQuitLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onDestroy() {
        // Releases the receiver registered in onCreate. The null check skips this when onCreate
        // never created it.
        if (loginStateReceiver != null) {
            unregisterReceiver(loginStateReceiver);
        }
        super.onDestroy();
    }
    
    final class LoginStateReceiver extends BroadcastReceiver {
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LoginAction.ACTION_LOGIN_STATE_CHANGED.equals(action)) {
                refreshLoginState();
            }
        }
    }
    
    public final void checkVersion(boolean autoCheck) {
        // Does nothing when update checks are off. Otherwise the progress dialog goes up before
        // AppDataHelper runs the check and reports to VersionCheckCallback.
        if (GJApplication.updateCheckEnabled) {
            showProgressDialog("检查版本...");
            AppDataHelper.checkUpdate(this, new VersionCheckCallback(this, false), 0, false);
        }
    }
    
    public final void confirmLogout() {
        // Only asks for confirmation, and LogoutConfirmListener gets the activity so it can act on
        // the answer.
        showConfirmDialog("确定要注销当前登录用户？", new LogoutConfirmListener(this));
    }
}
