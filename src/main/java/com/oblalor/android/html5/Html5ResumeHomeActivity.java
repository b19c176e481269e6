/*
 * Resume-home screen built on the shared HTML5 activity, which can show a right text button
 * labelled for my recruitment. Tapping the button opens the my-center page if the user is logged
 * in; otherwise it starts the login screen with request code 1. A logged-in return from that
 * request opens the page and clears a stored resume count.
 */
package com.oblalor.android.html5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.oblalor.android.R;
import com.oblalor.android.lib.login.LoginHelper;

public class Html5ResumeHomeActivity extends Html5Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stop if base setup has already put the activity into finishing, so no extra setup runs
        // on a closing screen.
        if (isFinishing()) {
            return;
        }

        // 是否显示 “我的招聘” 按钮
        if (getIntent().getBooleanExtra("extra_show_right_text_btn", false)) {
            rightTextButton.setVisibility(View.VISIBLE);
            rightTextButton.setText("我的招聘");
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.right_text_btn) {
            performSearch();
        } else {
            // Every other click keeps the base activity's handling.
            super.onClick(view);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 is the one performSearch uses for login; a return without a login falls
        // through to the base class.
        if (requestCode == 1 && LoginHelper.isLoggedIn(this)) {
            performSearch();

            SharedPreferences sharedPreferences = getSharedPreferences("life-business", Context.MODE_PRIVATE);
            // commit writes the removal synchronously before continuing.
            sharedPreferences.edit().remove("receive_resume_count").commit();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 已登录则打开我的招聘页面，否则先跳转登录
    private void performSearch() {
        if (LoginHelper.isLoggedIn(this)) {
            performSearchByNative();
        } else {
            Intent intent = new Intent("com.oblalor.android.dingdong.action.LoginActivity");
            startActivityForResult(intent, 1);
        }
    }

    private void performSearchByNative() {
        // The extras carry a title flag, title text and page URL for the target screen.
        Intent intent = new Intent(this, Html5ResumeMyCenterActivity.class);
        intent.putExtra("extra_show_title", true);
        intent.putExtra("extra_title", "我的招聘");
        intent.putExtra("extra_url", "http://static.example/ng/app/client/app/zp/index.html#app/client/app/zp/resume/view/icenter_page.js");
        startActivity(intent);
    }
}
