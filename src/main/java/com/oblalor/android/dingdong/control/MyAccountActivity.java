/*
 * Shows the account screen for the logged-in user: the user name from the launching intent, the
 * phone-binding state from DataCore, and the balance from LoginHelper. Click handling lives in
 * separate listener classes that each receive this activity. There are listeners for the account
 * row, the logout row and, while no phone is bound, the binding row. showLogoutDialog passes a
 * MyAccountLogoutDialogListener to the alert. logout passes the current login id and a
 * MyAccountLogoutCallback to LoginHelper.userLogout.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.login.LoginHelper;

public class MyAccountActivity extends GJLifeActivity {
    private TextView userNameText;
    private TextView toBindText;
    private ImageView bindArrowIcon;
    private TextView bindStatusText;
    private RelativeLayout bindStatusLayout;

    private RelativeLayout accountLayout;
    private TextView balanceText;
    private String userName;
    private LinearLayout logoutLayout;
    private TextView bindPhoneText;

    // Logs the current user out; the callback handles the result.
    static void logout(final MyAccountActivity activity) {
        MyAccountLogoutCallback callback = new MyAccountLogoutCallback(activity);
        GJApplication.getInstance();
        LoginHelper.userLogout(LoginHelper.getLoginId(), callback);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before the layout is inflated when the base class has flagged a relaunch, so
        // none of the view fields are set in that case.
        if (finishedRelaunch) {
            return;
        }
        setContentView(R.layout.activity_myaccount);
        GJApplication.getCrashReporter().logCode(886);
        // 获取intent包
        Intent intent = getIntent();
        // Without an intent there is no user name to show, so the screen closes before any view
        // lookup.
        if (intent == null) {
            finish();
            return;
        }
        userName = intent.getStringExtra("username");
        TextView info = (TextView) findViewById(R.id.center_text);
        info.setText("我的账户");
        userNameText = (TextView) findViewById(R.id.username);
        userNameText.setText(userName);
        bindStatusLayout = (RelativeLayout) findViewById(R.id.bangdingstatus_layout);
        bindStatusText = (TextView) findViewById(R.id.bangdingstatus_textview);
        toBindText = (TextView) findViewById(R.id.tobangding_textview);
        bindPhoneText = (TextView) findViewById(R.id.bangding_phone);
        bindArrowIcon = (ImageView) findViewById(R.id.arrow_right_bangding);
        // The binding views are looked up just above, which is all updateBindStatus reads.
        updateBindStatus();
        balanceText = (TextView) findViewById(R.id.yue_textview);
        accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
        accountLayout.setOnClickListener(new MyAccountPayClickListener(this));
        logoutLayout = (LinearLayout) findViewById(R.id.logo_out_layout);
        logoutLayout.setOnClickListener(new MyAccountLogoutClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is re-read on every resume rather than once in onCreate, so a change made
        // while another screen was in front appears on return; when logged out the text keeps its
        // previous value.
        if (LoginHelper.isLoggedIn(this)) {
            float balance = LoginHelper.getBalance(this);
            // Float-to-string concatenation: a balance of 10f shows as "10.0" and 12.5f as "12.5".
            balanceText.setText(balance + "");
        }
    }

    public final void showLogoutDialog() {
        showAlertDialog("确定要注销当前登录用户？", new MyAccountLogoutDialogListener(this));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // Only request code 5 triggers a refresh, and the result code is not checked, so the
        // binding state is re-read even when that screen was cancelled.
        if (requestCode == 5) {
            updateBindStatus();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * At least 11 characters keep both substrings in range; for 13812345678 it shows 138****5678,
     * keeping characters 0-2 and 7-10 and dropping anything past 11. Null or shorter values count
     * as unbound.
     */
    private void updateBindStatus() {
        final String phoneString = DataCore.getHasPhone(this);
        if (phoneString != null && phoneString.length() >= 11) {
            bindStatusText.setText("已绑定手机号码");
            bindArrowIcon.setVisibility(View.GONE);
            toBindText.setVisibility(View.GONE);
            String preNumber = phoneString.substring(0, 3);
            String endNumber = phoneString.substring(7, 11);
            bindPhoneText.setText(preNumber + "****"
                    + endNumber);
            bindPhoneText.setVisibility(View.VISIBLE);
            // Clickability is turned off rather than the listener being cleared, so a listener set
            // by an earlier unbound pass stays attached but inactive.
            bindStatusLayout.setClickable(false);
        } else {
            bindStatusText.setText("未绑定手机号码");
            bindArrowIcon.setVisibility(View.VISIBLE);
            toBindText.setVisibility(View.VISIBLE);
            bindStatusLayout.setClickable(true);
            bindStatusLayout.setOnClickListener(new MyAccountPhoneCreditClickListener(this));
        }
    }
}
