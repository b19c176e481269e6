/*
 * Shows one job seeker's résumé. The list screen hands over the post by putting it in the data
 * cache and passing its key in the "post_list_data_entity" extra. onCreate fills the name, gender,
 * age, intention and job type from the post. When the post has no location,
 * ZhaohuoResumeDetailAddressThread is started instead. The phone row shows the contact info with a
 * call icon when extraInfo is present, and a prompt otherwise. Taps on the row go to
 * ZhaohuoResumeDetailShareListener, and the showPhoneNumber callback refreshes the row once
 * extraInfo is filled in.
 */
package com.oblalor.android.dingdong.control;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.model.PostItem;
import com.oblalor.android.dingdong.phone.PhoneDialogHelper;

public class ZhaohuoResumeDetailActivity extends GJLifeActivity implements PhoneDialogHelper.PhoneViewCallback {

    private TextView titleText;
    private TextView nameText;
    private TextView genderText;
    private TextView ageText;
    private TextView intentionText;
    private LinearLayout jobPlaceLayout;
    private LinearLayout checkPhoneLayout;
    private ImageView callIcon;
    private TextView positionTypeText;
    TextView placeText;
    private TextView phoneNumberText;

    PostItem postItem;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If finishedRelaunch is set, setup is skipped entirely.
        if (!this.finishedRelaunch) {
            setContentView(R.layout.zhaohuo_activity_resume_detail);
            this.postItem = (PostItem) AppDataManager.getFromCache(getIntent().getStringExtra("post_list_data_entity"), true);
            this.titleText = (TextView) findViewById(R.id.center_text);
            this.titleText.setText(this.postItem.person + "的简历");
            this.nameText = (TextView) findViewById(R.id.name);
            this.nameText.setText(this.postItem.person);
            this.genderText = (TextView) findViewById(R.id.gender);
            this.genderText.setText(this.postItem.displayFindjobSex);
            this.ageText = (TextView) findViewById(R.id.age);
            // Concatenating with an empty string turns the age value into text before it is shown.
            this.ageText.setText(this.postItem.displayFindjobAge + "");
            this.intentionText = (TextView) findViewById(R.id.intension);
            this.intentionText.setText(this.postItem.tagName);
            this.positionTypeText = (TextView) findViewById(R.id.position_type);
            // Category 8 is labeled part-time and 11 full-time. Any other category keeps the
            // layout's own text.
            if (this.postItem.majorCategory == 8) {
                this.positionTypeText.setText("兼职");
            } else if (this.postItem.majorCategory == 11) {
                this.positionTypeText.setText("全职");
            }
            this.jobPlaceLayout = (LinearLayout) findViewById(R.id.find_job_place);
            this.placeText = (TextView) findViewById(R.id.place);
            if (!TextUtils.isEmpty(this.postItem.location)) {
                this.placeText.setText(this.postItem.location);
            } else {
                new ZhaohuoResumeDetailAddressThread(this).start();
            }
            this.checkPhoneLayout = (LinearLayout) findViewById(R.id.check_phone_button_Layout);
            this.callIcon = (ImageView) findViewById(R.id.img_call);
            this.phoneNumberText = (TextView) findViewById(R.id.phone_number_text);
            if (!TextUtils.isEmpty(this.postItem.extraInfo)) {
                this.phoneNumberText.setText(this.postItem.extraInfo);
                this.callIcon.setVisibility(View.VISIBLE);
            } else {
                this.phoneNumberText.setText("查看联系方式");
                this.callIcon.setVisibility(View.GONE);
            }
            this.checkPhoneLayout.setOnClickListener(new ZhaohuoResumeDetailShareListener(this));
        }
    }

    @Override
    public final void showPhoneNumber() {
        // Updates the row only when contact info has arrived. With an empty value, the prompt text
        // and hidden icon stay as they are.
        if (!TextUtils.isEmpty(this.postItem.extraInfo)) {
            this.phoneNumberText.setText(this.postItem.extraInfo);
            this.callIcon.setVisibility(View.VISIBLE);
        }
    }
}
