/*
 * Configures a report screen for one of three report types read from the intent, and closes with
 * an error toast when the type is missing or unknown. Type 0 reports a group and hides the switch
 * and description sections. Type 1 reports a member and shows the switch with a member title but
 * hides the description. Type 2 reports a friend and shows both sections. initViews must run
 * first, because onCreate configures the views it binds. reportData holds the string array extra
 * for the click listeners that initViews attaches.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.im.msg.view.InputMutiEditItem;
import com.oblalor.im.msg.view.InputMutiTextItem;
import com.oblalor.im.msg.view.ShowToggleItem;

public class GroupReportActivity extends BaseActivity {

    Context context;

    int reportType;
    
    String[] reportData;
    
    private TextView titleText;

    InputMutiTextItem reasonItem;
    
    InputMutiEditItem otherItem;
    
    ShowToggleItem switchItem;
    
    private TextView descText;
    
    private LinearLayout switchLayout;
    
    private LinearLayout descLayout;
    
    private Button submitButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_group_report);
        context = this;

        initViews();

        setCenterText("举报");
        leftImageButton.setVisibility(View.VISIBLE);
        submitButton.setText("举报");

        // Defaults to -1 when the extra is missing, which falls through to the error path below.
        reportType = getIntent().getIntExtra("reportType", -1);
        reportData = getIntent().getStringArrayExtra("data");
        
        // Each valid case returns, so only -1 or an unknown value, such as 3, reaches the toast
        // and finish.
        if (reportType != -1) {
            switch (reportType) {
                case 0:
                    titleText.setText(R.string.group_report_group_title);
                    switchLayout.setVisibility(View.GONE);
                    descLayout.setVisibility(View.GONE);
                    return;

                case 1:
                    titleText.setText(R.string.group_report_people_title);
                    switchItem.setTitle(context.getString(R.string.group_report_member_switch));
                    descLayout.setVisibility(View.GONE);
                    return;

                case 2:
                    titleText.setText(R.string.group_report_people_title);
                    switchItem.setTitle(context.getString(R.string.group_report_friend_switch));
                    return;

                default:
                    break;
            }
        }

        showToast("参数错误");
        finish();
    }

    @Override
    public final void initViews() {
        super.initViews();
        titleText = (TextView) findViewById(R.id.group_report_title_tv);
        reasonItem = (InputMutiTextItem) findViewById(R.id.group_report_reason_item);
        otherItem = (InputMutiEditItem) findViewById(R.id.group_report_other_item);
        switchItem = (ShowToggleItem) findViewById(R.id.group_report_switch_item);

        descText = (TextView) findViewById(R.id.group_report_desc_tv);
        
        switchLayout = (LinearLayout) findViewById(R.id.group_report_switch_ll);
        descLayout = (LinearLayout) findViewById(R.id.group_report_desc_ll);

        // The submit button comes from a shared input component layout, which is why its label is
        // set in code.
        submitButton = (Button) findViewById(R.id.input_component_one_button);
        // Listeners are attached here, before reportType is read; the switch in onCreate only
        // changes titles and visibility.
        reasonItem.setOnClickListener(new ReportClickListener(this));
        submitButton.setOnClickListener(new ReportSubmitClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
