/*
 * My-center screen built on the HTML5 activity. When opened with the from-center-fragment flag, it
 * shows a right text button that opens the resume-home screen with its search box and hint. The
 * home screen's own button never sets that flag, so no button appears here when opened from there.
 */
package com.oblalor.android.html5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblalor.android.R;

public class Html5ResumeMyCenterActivity extends Html5Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }

        // 从我的页面跳过来的显示“简历库”
        if (getIntent().getBooleanExtra("extra_from_center_fragment", false)) {
            rightTextButton.setVisibility(View.VISIBLE);
            rightTextButton.setText("简历库");
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.right_text_btn) {
            performSearch();
        } else {
            super.onClick(view);
        }
    }

    // 打开简历库页面
    private void performSearch() {
        // Unlike the home screen, no login check runs before opening.
        performSearchByNative();
    }

    private void performSearchByNative() {
        Intent intent = new Intent(this, Html5ResumeHomeActivity.class);
        intent.putExtra("extra_show_searchbox", true);
        // False keeps the home screen from showing its button back to this page.
        intent.putExtra("extra_show_right_text_btn", false);
        intent.putExtra("extra_searchbox_hint", "请输入职位或关键词");
        intent.putExtra("extra_url", "http://static.example/ng/app/client/app/zp/index.html#app/client/app/zp/resume/view/index_page.js");
        startActivity(intent);
    }
}
