/*
 * Builds a phone-number form section with a type spinner, a single-number input, a two-field
 * number input and an introduction input. The layout listens to its own spinner: choosing "普通号"
 * shows the single input and choosing "情侣号" shows the two-field input. getPhoneNumField validates
 * whichever inputs are visible, gathers their values into userdata and records whether the section
 * may be posted. isPhoneFiledCanBePost only reports what the latest getPhoneNumField call stored,
 * so getPhoneNumField must run first.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PhoneNumberNewFieldLinearLayout extends LinearLayout implements PubBaseView.IOnDataChangedListener {
    private Context mContext;
    private View viewContainer;
    private LayoutInflater inflater;

    private PubNewFieldSelectSpinnerView mPhoneNumberTypeView;
    private Pub1InputView mPhoneNumber1InputView;
    private Pub2VerticalInputView mPhoneNumber2InputView;
    /**
     * The same list instance is cleared and refilled on every getPhoneNumField call, so a list
     * returned earlier changes on the next call.
     */
    private ArrayList<HashMap<String, String>> userdata = new ArrayList<HashMap<String, String>>();
    private Pub1InputView mPhoneNumberIntroduceView;
    /**
     * Set only when getPhoneNumField runs while the layout is visible; it starts false, and a
     * hidden layout keeps whatever value was stored last.
     */
    private boolean mCanbePsot;
    public PhoneNumberNewFieldLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context ;
        inflater = LayoutInflater.from(mContext);
        initViews();
    }

    public void initViews()
    {
        viewContainer = inflater.inflate(R.layout.pub_secondhand_phone_number, null);
        addView(viewContainer);
        mPhoneNumberTypeView = (PubNewFieldSelectSpinnerView) viewContainer.findViewById(R.id.pub_secondhand_phone_number_type);
        mPhoneNumber1InputView = (Pub1InputView) viewContainer.findViewById(R.id.pub_secondhand_phone_number_1input);
        mPhoneNumber2InputView  = (Pub2VerticalInputView) viewContainer.findViewById(R.id.pub_secondhand_phone_number_2input);
        mPhoneNumberIntroduceView = (Pub1InputView) viewContainer.findViewById(R.id.pub_secondhand_phone_number_introduce);
        // LinkedHashMap keeps insertion order, so the spinner lists the labels in this order, each
        // mapped to its own value.
        LinkedHashMap<CharSequence,CharSequence> data= new LinkedHashMap<CharSequence,CharSequence>();  
        data.put("普通号", "1");  
        data.put("情侣号", "2");
        mPhoneNumberTypeView.initData(data);
        mPhoneNumberTypeView.setCurrentText("普通号", true);
        mPhoneNumberTypeView.setOnDataChangedListener(this);
    }

    @Override
    public void onDataChanged(PubBaseView view, String currentKey, String tagCurrentValue, String nameCurrentValue) {
        Log.i("Text",tagCurrentValue);
        // The check compares the reported value against the display labels, so any other value
        // leaves both number inputs as they are.
        if (view instanceof PubNewFieldSelectSpinnerView) {
                if(tagCurrentValue.equals("普通号"))
                {
                    mPhoneNumber2InputView.setVisibility(View.GONE);
                    mPhoneNumber1InputView.setVisibility(View.VISIBLE);
                }
                else if(tagCurrentValue.equals("情侣号"))
                {
                    mPhoneNumber1InputView.setVisibility(View.GONE);
                    mPhoneNumber2InputView.setVisibility(View.VISIBLE);
                }
        }
    }

    public ArrayList<HashMap<String, String>> getPhoneNumField()
    {
        boolean canbepost1 = false;
        boolean canbepost2 = false;
        boolean canbepost3 = false;
        if(getVisibility() == View.VISIBLE)
        {
            userdata.clear();
            //pub_secondhand_phone_number_2input
            if(mPhoneNumber1InputView.getVisibility() == View.GONE&&mPhoneNumber2InputView.getVisibility() == View.VISIBLE)
            {
                if (mPhoneNumber2InputView.checkData()) {
                    String phoneme1 = mPhoneNumber2InputView.getInputValues();
                    if (phoneme1 != null) {
                        HashMap<String, String> oneUserData = new HashMap<String, String>();
                        oneUserData.put(mPhoneNumber2InputView.getKey(), phoneme1);
                        userdata.add(oneUserData);
                        canbepost1 = true;
                    }
                }
            }
            if(mPhoneNumber1InputView.getVisibility() == View.VISIBLE&&mPhoneNumber2InputView.getVisibility() == View.GONE)
            {
                if (mPhoneNumber1InputView.checkData()) {
                    String phoneme = mPhoneNumber1InputView.getInputValue();
                    if (phoneme != null) {
                        HashMap<String, String> oneUserData = new HashMap<String, String>();
                        oneUserData.put(mPhoneNumber1InputView.getKey(), phoneme);
                        userdata.add(oneUserData);
                        canbepost2 = true;
                    }
                }
            }

            // The introduction is checked only when it is visible, so a hidden introduction leaves
            // canbepost3 false.
            if(mPhoneNumberIntroduceView.getVisibility() == View.VISIBLE)
            {
                if (mPhoneNumberIntroduceView.checkData()) {
                    String phoneme3 = mPhoneNumberIntroduceView.getInputValue();
                    if (phoneme3 != null) {
                        HashMap<String, String> oneUserData = new HashMap<String, String>();
                        oneUserData.put(mPhoneNumberIntroduceView.getKey(), phoneme3);
                        userdata.add(oneUserData);
                        canbepost3 = true;
                    }
                }
            }
            // Posting needs one number input and the introduction to both produce data. For
            // example, a valid single number with a failed introduction gives (false|true)&false,
            // which is false. The non-short-circuit operators give the same result as || and &&
            // here.
            mCanbePsot = (canbepost1|canbepost2)&canbepost3;
            return userdata;
        }
        else
        {
            // A hidden section contributes nothing to the post and does not change mCanbePsot.
            userdata.clear();
            return userdata;
            }
       }

    public boolean isPhoneFiledCanBePost()
    {
        return mCanbePsot;
    }
}
