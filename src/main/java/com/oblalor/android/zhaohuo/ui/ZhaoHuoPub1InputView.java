/*
 * A labelled pick field whose role depends on title: "wanted_url" makes it a job-position field
 * and "tag_info" a benefit field. setActivity attaches the matching click listener. isValid
 * requires non-empty trimmed text and toggles the error views, and fillJobInfo copies the text and
 * the edit's String tag into a JobItem.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.zhaohuo.control.PublishZhaoHuoAddJobBaseActivity;
import com.oblalor.android.zhaohuo.model.JobItem;

public class ZhaoHuoPub1InputView
  extends ZhaoHuoPubBaseView
{
  /**
   * Its tag is read as a String id by fillJobInfo, so anything else stored there fails the cast.
   */
  EditText inputEdit;
  private TextView errorText2;

  public ZhaoHuoPub1InputView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.contentView = this.inflater.inflate(R.layout.zhaohuo_pub1inputview, null);
    this.errorView = this.contentView.findViewById(R.id.pub_error);
    ((TextView)this.contentView.findViewById(R.id.pub_lable)).setText(this.label);
    this.inputEdit = ((EditText)this.contentView.findViewById(R.id.zhaohuo_add_job_choose_job_tv));
    this.errorText2 = ((TextView)this.contentView.findViewById(R.id.pub_error_tv));
    addView(this.contentView);
  }

  public final String getValue()
  {
    return this.title;
  }

  @Override
  public final void onUpdate()
  {
    // Any title other than wanted_url gets the benefit hint; clearing the text leaves the tag in
    // place.
    if ("wanted_url".equals(this.title))
      this.inputEdit.setHint("请选择职位");
    else
      this.inputEdit.setHint("请选择福利");
    this.inputEdit.setText(null);
    this.errorText2.setVisibility(View.GONE);
    this.errorView.setVisibility(View.GONE);
  }

  @Override
  public final boolean isValid()
  {
    this.valid = false;
    String input = this.inputEdit.getText().toString().trim();
    // Both titles apply the same rule: empty trimmed text shows the error view and message, and
    // anything else is valid.
    if ("wanted_url".equals(this.title))
    {
      if (TextUtils.isEmpty(input))
      {
        this.errorView.setVisibility(View.VISIBLE);
        this.errorText2.setVisibility(View.VISIBLE);
        this.errorText2.setText(this.errorText);
      }
      else
      {
        this.errorText2.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
        this.valid = true;
      }
    }
    else if (TextUtils.isEmpty(input))
    {
      this.errorView.setVisibility(View.VISIBLE);
      this.errorText2.setVisibility(View.VISIBLE);
      this.errorText2.setText(this.errorText);
    }
    else
    {
      this.errorText2.setVisibility(View.GONE);
      this.errorView.setVisibility(View.GONE);
      this.valid = true;
    }
    return this.valid;
  }

  public final void fillJobInfo(JobItem jobItem)
  {
    if ("wanted_url".equals(this.title))
    {
      jobItem.jobId = ((String)this.inputEdit.getTag());
      jobItem.jobName = this.inputEdit.getText().toString().trim();
    }
    // The loop runs at most once and acts as an early return, so every title except tag_info,
    // wanted_url included, stops here.
    while (!"tag_info".equals(this.title))
      return;
    jobItem.welfareId = ((String)this.inputEdit.getTag());
    // A welfare id of "0" stores an empty text instead of the label shown in the field.
    if ("0".equals(jobItem.welfareId))
    {
      jobItem.welfareText = "";
      return;
    }
    jobItem.welfareText = this.inputEdit.getText().toString().trim();
  }

  public final void setActivity(PublishZhaoHuoAddJobBaseActivity activity)
  {
    this.activity = activity;
    // Titles other than these two get no hint and no listener.
    if ("wanted_url".equals(this.title))
    {
      this.inputEdit.setHint("请选择职位");
      this.inputEdit.setOnClickListener(new PositionClickListener(this));
      return;
    }
    if ("tag_info".equals(this.title))
    {
      this.inputEdit.setHint("请选择福利");
      this.inputEdit.setOnClickListener(new BenefitClickListener(this));
      return;
    }
  }
}
