/*
 * Input for the number of people a job needs. isValid accepts trimmed text of one to five
 * characters and drives the error views. fillJobInfo copies the same trimmed text into both
 * peopleNum and peopleNumDisplay. The constructor attaches focus, touch and text listeners to the
 * edit.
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

public class ZhaoHuoPub3InputView
  extends ZhaoHuoPubBaseView
{
  EditText peopleNumEdit;
  private TextView errorText4;

  public ZhaoHuoPub3InputView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.contentView = this.inflater.inflate(R.layout.zhaohuo_pub3inputview, null);
    this.errorView = this.contentView.findViewById(R.id.pub_error);
    ((TextView)this.contentView.findViewById(R.id.pub_lable)).setText(this.label);
    this.peopleNumEdit = ((EditText)this.contentView.findViewById(R.id.zhaohuo_add_job_choose_people_num_tv));
    this.errorText4 = ((TextView)this.contentView.findViewById(R.id.pub_error_tv));
    this.peopleNumEdit.setOnFocusChangeListener(new Pub3FocusListener(this));
    this.peopleNumEdit.setOnTouchListener(new ShowAllOnTouchListener(this));
    this.peopleNumEdit.addTextChangedListener(new InputTextWatcher(this));
    addView(this.contentView);
  }

  @Override
  public final void onUpdate()
  {
    this.errorText4.setVisibility(View.GONE);
    this.errorView.setVisibility(View.GONE);
  }

  public final String getValue()
  {
    return this.title;
  }

  @Override
  public final boolean isValid()
  {
    this.valid = false;
    // Only the length is checked here; the text is not parsed as a number.
    String peopleNum = this.peopleNumEdit.getText().toString().trim();
    if (TextUtils.isEmpty(peopleNum))
    {
      this.errorView.setVisibility(View.VISIBLE);
      this.errorText4.setText(this.errorText);
      this.errorText4.setVisibility(View.VISIBLE);
    }
    else if (peopleNum.length() > 5)
    {
      // Six or more characters, such as "100000", fails; only the error view is shown, without a
      // message.
      this.errorText4.setVisibility(View.GONE);
      this.errorView.setVisibility(View.VISIBLE);
    }
    else
    {
      this.valid = true;
      this.errorText4.setVisibility(View.GONE);
      this.errorView.setVisibility(View.GONE);
    }
    return this.valid;
  }

  public final void setActivity(PublishZhaoHuoAddJobBaseActivity activity)
  {
    // activity is only stored in this class.
    this.activity = activity;
  }

  public final void fillJobInfo(JobItem jobItem)
  {
    // Both fields get the same trimmed text, so the stored value and the displayed one match.
    jobItem.peopleNum = jobItem.peopleNumDisplay = this.peopleNumEdit.getText().toString().trim();
  }
}
