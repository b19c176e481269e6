/*
 * One text field reused for several store-posting inputs, chosen by title: storetitle,
 * storecompany, person, phone or note. fillStoreInfo loads the matching PostEditInfo value and
 * sets a length limit, fillEntity writes the trimmed text back, and isValid checks it through
 * validateContent. Validation also runs after every edit that leaves non-blank text, and gaining
 * focus calls showErrorPopup for any of the five titles. Titles pair with differently named fields
 * (person with phone, phone with address, note with contact), and fillStoreInfo and fillEntity
 * must keep the same pairs.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.Validator;
import com.oblalor.android.zhaohuo.control.PublicBaseZhaoHuoTemplateActivity;
import com.oblalor.android.zhaohuo.model.PostEditInfo;

public class ZhaoHuoPub4InputView
  extends ZhaoHuoPubBaseView
{
  private EditText contentEdit;
  private TextView errorText5;
  /**
   * Read-only label shown in place of contentEdit when a company name is already present.
   */
  private TextView noInputText;

  public ZhaoHuoPub4InputView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.contentView = this.inflater.inflate(R.layout.zhaohuo_pub4inputview, null);
    this.errorView = this.contentView.findViewById(R.id.pub_error);
    ((TextView)this.contentView.findViewById(R.id.pub_lable)).setText(this.label);
    this.errorText5 = ((TextView)this.contentView.findViewById(R.id.pub_error_tv));
    this.contentEdit = ((EditText)this.contentView.findViewById(R.id.pub_input));
    this.noInputText = ((TextView)this.contentView.findViewById(R.id.zhaohuo_pub_no_input));
    // The hint text comes from unit; the field named hint is used as the rule key in
    // validateContent.
    this.contentEdit.setHint(this.unit);
    this.contentEdit.setOnFocusChangeListener(new ContentFocusChangeListener());
    this.contentEdit.addTextChangedListener(new ContentValidateWatcher());
    addView(this.contentView);
  }

  public final void fillStoreInfo(PostEditInfo postEditInfo, PublicBaseZhaoHuoTemplateActivity templateActivity)
  {
    // A null postEditInfo leaves the field untouched, and titles outside the five are ignored.
    if (postEditInfo != null)
    {
      if ("storetitle".equals(this.title))
      {
        this.contentEdit.setText(postEditInfo.title);
        // Length limits are 40 for store title and company, 4 for person, 15 for phone and 300 for
        // note.
        this.contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
      }
      else if ("storecompany".equals(this.title))
      {
        this.contentEdit.setText(postEditInfo.description);
        this.contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
        // The company name stays editable when the post is urgent with gender -1, or when there is
        // no description. Otherwise it shows as a tappable label, and contentEdit still holds the
        // description, so fillEntity writes it back unchanged.
        if ((postEditInfo.isUrgent) && (-1 == postEditInfo.gender))
        {
          this.contentEdit.setVisibility(View.VISIBLE);
          this.noInputText.setVisibility(View.GONE);
        }
        else if (TextUtils.isEmpty(postEditInfo.description))
        {
          this.contentEdit.setVisibility(View.VISIBLE);
          this.noInputText.setVisibility(View.GONE);
        }
        else
        {
          this.contentEdit.setVisibility(View.GONE);
          this.noInputText.setText(postEditInfo.description);
          this.noInputText.setVisibility(View.VISIBLE);
          this.noInputText.setOnClickListener(new CompanyNameClickListener(this, templateActivity));
        }
      }
      else if ("person".equals(this.title))
      {
        this.contentEdit.setText(postEditInfo.phone);
        this.contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
        this.contentEdit.setSingleLine(true);
      }
      else if ("phone".equals(this.title))
      {
        this.contentEdit.setText(postEditInfo.address);
        // 3 is InputType.TYPE_CLASS_PHONE, which brings up a phone keypad.
        this.contentEdit.setInputType(3);
        this.contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        this.contentEdit.setSingleLine(true);
      }
      else if ("note".equals(this.title))
      {
        this.contentEdit.setText(postEditInfo.contact);
        this.contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
      }
    }
  }

  @Override
  public final boolean isValid()
  {
    this.valid = false;
    String content = this.contentEdit.getText().toString().trim();
    // required is a Boolean unboxed here, so it must be non-null for the first four titles; note
    // is always valid, and any other title never is.
    if ("storetitle".equals(this.title))
      validateContent(content, this.required.booleanValue());
    else if ("storecompany".equals(this.title))
      validateContent(content, this.required.booleanValue());
    else if ("person".equals(this.title))
      validateContent(content, this.required.booleanValue());
    else if ("phone".equals(this.title))
      validateContent(content, this.required.booleanValue());
    else if ("note".equals(this.title))
      this.valid = true;
    return this.valid;
  }

  private void validateContent(String text, boolean checkRules)
  {
    // Empty text always fails, even when checkRules is false; checkRules only decides whether
    // non-empty text must also match Validator's rules for hint.
    if (TextUtils.isEmpty(text))
    {
      this.errorText5.setText(this.errorText);
      this.errorView.setVisibility(View.VISIBLE);
      this.errorText5.setVisibility(View.VISIBLE);
    }
    else if (checkRules)
    {
      this.valid = Validator.matchesRules(this.hint, text);
      if (!this.valid)
      {
        // A rule failure shows the error view but hides the message text.
        this.errorView.setVisibility(View.VISIBLE);
        this.errorText5.setVisibility(View.GONE);
      }
      else
      {
        this.errorView.setVisibility(View.GONE);
        this.errorText5.setVisibility(View.GONE);
      }
    }
    else
    {
      this.errorView.setVisibility(View.GONE);
      this.errorText5.setVisibility(View.GONE);
      this.valid = true;
    }
  }

  @Override
  public final void fillEntity(PostEditInfo postEditInfo)
  {
    String content = this.contentEdit.getText().toString().trim();
    // The title-to-field pairs must match those in fillStoreInfo, or values end up swapped between
    // fields.
    if ("storetitle".equals(this.title))
      postEditInfo.title = content;
    else if ("storecompany".equals(this.title))
      postEditInfo.description = content;
    else if ("person".equals(this.title))
      postEditInfo.phone = content;
    else if ("phone".equals(this.title))
      postEditInfo.address = content;
    else if ("note".equals(this.title))
      postEditInfo.contact = content;
  }

  final class ContentFocusChangeListener
    implements View.OnFocusChangeListener
  {
    ContentFocusChangeListener()
    {
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
      // Only gaining focus matters: each of the five titles gets the same popup, and other titles
      // get none.
      if (hasFocus && hasFocus)
      {
        if ("storetitle".equals(ZhaoHuoPub4InputView.this.title))
          ZhaoHuoPub4InputView.this.showErrorPopup(ZhaoHuoPub4InputView.this.contentEdit);
        else if ("person".equals(ZhaoHuoPub4InputView.this.title))
          ZhaoHuoPub4InputView.this.showErrorPopup(ZhaoHuoPub4InputView.this.contentEdit);
        else if ("phone".equals(ZhaoHuoPub4InputView.this.title))
          ZhaoHuoPub4InputView.this.showErrorPopup(ZhaoHuoPub4InputView.this.contentEdit);
        else if ("note".equals(ZhaoHuoPub4InputView.this.title))
          ZhaoHuoPub4InputView.this.showErrorPopup(ZhaoHuoPub4InputView.this.contentEdit);
        else if ("storecompany".equals(ZhaoHuoPub4InputView.this.title))
          ZhaoHuoPub4InputView.this.showErrorPopup(ZhaoHuoPub4InputView.this.contentEdit);
      }
    }
  }

  final class ContentValidateWatcher
    implements TextWatcher
  {
    ContentValidateWatcher()
    {
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
      // Clearing the field does not revalidate, so the last result and its error views stay until
      // isValid is called again.
      if (editable.toString().trim().length() > 0)
        ZhaoHuoPub4InputView.this.isValid();
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }
  }
}
