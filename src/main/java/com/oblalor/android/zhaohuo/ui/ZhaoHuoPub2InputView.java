/*
 * A pay field for a job that switches between two forms on the activity's stateKey. With "2" it
 * shows a single chooser whose tag and text become the pay type; with "3" it shows a typed amount
 * with a unit selector beside it. onUpdate, isValid and fillJobInfo all read activity.stateKey, so
 * setActivity must run first and stateKey must be non-null. The constructor attaches listeners to
 * the chooser, the unit text and the amount edit.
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

public class ZhaoHuoPub2InputView extends ZhaoHuoPubBaseView
{
  /**
   * Shown only in stateKey "2"; its String tag is taken as the pay type id.
   */
  EditText allJobPayEdit;
  private TextView errorText3;
  EditText payEdit;
  /**
   * Its text is the unit label and its String tag the unit id.
   */
  TextView payNumText;
  private View salaryLine;

  public ZhaoHuoPub2InputView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.contentView = this.inflater.inflate(R.layout.zhaohuo_pub2inputview, null);
    this.errorView = this.contentView.findViewById(R.id.pub_error);
    ((TextView)this.contentView.findViewById(R.id.pub_lable)).setText(this.label);
    this.allJobPayEdit = ((EditText)this.contentView.findViewById(R.id.zhaohuo_add_alljob_choose_pay_et));
    this.payEdit = ((EditText)this.contentView.findViewById(R.id.zhaohuo_add_job_choose_pay_et));
    this.errorText3 = ((TextView)this.contentView.findViewById(R.id.pub_error_tv));
    this.salaryLine = this.contentView.findViewById(R.id.zhaohuo_add_job_salay_line);
    this.payNumText = ((TextView)this.contentView.findViewById(R.id.zhaohuo_add_job_choose_paynum_tv));
    this.allJobPayEdit.setOnClickListener(new SalaryClickListener(this));
    this.payNumText.setOnClickListener(new SalaryUnitClickListener(this));
    this.payEdit.setOnFocusChangeListener(new Pub2PriceFocusListener(this));
    this.payEdit.setOnTouchListener(new Pub2PriceTouchListener(this));
    this.payEdit.addTextChangedListener(new Pub2PriceTextWatcher(this));
    addView(this.contentView);
  }

  @Override
  public final void onUpdate()
  {
    // Visibility here follows stateKey and overrides what setActivity chose from title; salaryLine
    // is toggled only in this method.
    if (this.activity.stateKey.equals("2"))
    {
      this.allJobPayEdit.setVisibility(View.VISIBLE);
      this.payEdit.setVisibility(View.GONE);
      this.payNumText.setVisibility(View.GONE);
      this.salaryLine.setVisibility(View.GONE);
    }
    else
    {
      this.allJobPayEdit.setVisibility(View.GONE);
      this.payEdit.setVisibility(View.VISIBLE);
      this.salaryLine.setVisibility(View.VISIBLE);
      this.payNumText.setVisibility(View.VISIBLE);
    }
    this.errorView.setVisibility(View.GONE);
    this.errorText3.setVisibility(View.GONE);
  }

  @Override
  public final boolean isValid()
  {
    this.valid = false;
    // Any stateKey other than "2" or "3" leaves valid false and shows no error.
    if (this.activity.stateKey.equals("2"))
    {
      if (TextUtils.isEmpty(this.allJobPayEdit.getText().toString().trim()))
      {
        this.errorView.setVisibility(View.VISIBLE);
        this.errorText3.setVisibility(View.VISIBLE);
        this.errorText3.setText(this.errorText);
      }
      else
      {
        this.errorText3.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
        this.valid = true;
      }
    }
    else if (this.activity.stateKey.equals("3"))
    {
      String amount = this.payEdit.getText().toString().trim();
      if (TextUtils.isEmpty(amount))
      {
        this.errorView.setVisibility(View.VISIBLE);
        this.errorText3.setVisibility(View.VISIBLE);
        this.errorText3.setText(this.errorText);
      }
      else if (amount.length() > 4)
      {
        // More than four characters, such as "12345", fails; the error view shows but the message
        // stays hidden.
        this.errorText3.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
      }
      else
      {
        this.errorText3.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
        this.valid = true;
      }
    }
    return this.valid;
  }

  public final void fillJobInfo(JobItem jobItem)
  {
    // The other form's fields are set to null, so the item holds only one kind of pay.
    if (this.activity.stateKey.equals("2"))
    {
      jobItem.payTypeId = ((String)this.allJobPayEdit.getTag());
      jobItem.payText = this.allJobPayEdit.getText().toString();
      jobItem.payAmount = null;
      jobItem.payNumId = null;
    }
    else if (this.activity.stateKey.equals("3"))
    {
      String amount = this.payEdit.getText().toString().trim();
      jobItem.payAmount = amount;
      jobItem.payText = amount;
      // With no unit chosen the tag defaults to "2", while the label keeps whatever text the view
      // already shows.
      if (this.payNumText.getTag() == null)
        this.payNumText.setTag("2");
      jobItem.payUnit = ((String)this.payNumText.getText());
      jobItem.payNumId = ((String)this.payNumText.getTag());
      // Replaces the plain amount stored just above: an amount "150" with unit label U becomes
      // "150U".
      jobItem.payText = amount + jobItem.payUnit;
      jobItem.payTypeId = null;
    }
  }

  public final void setActivity(PublishZhaoHuoAddJobBaseActivity activity)
  {
    this.activity = activity;
    // The initial layout keys on title "price", not stateKey; salaryLine is left alone until
    // onUpdate.
    if ("price".equals(this.title))
    {
      this.allJobPayEdit.setVisibility(View.VISIBLE);
      this.payEdit.setVisibility(View.GONE);
      this.payNumText.setVisibility(View.GONE);
    }
    else
    {
      this.allJobPayEdit.setVisibility(View.GONE);
      this.payEdit.setVisibility(View.VISIBLE);
      this.payNumText.setVisibility(View.VISIBLE);
    }
  }
}
