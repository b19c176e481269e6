/*
 * Shows the system-message list layout, and its initViews runs the base setup and then sets the
 * header title.
 */
package com.oblalor.im.activity;

import android.os.Bundle;

import com.oblalor.android.R;

public class SystemMsgListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_system_msg_list);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        this.setCenterText("赶集助手");
    }

}
