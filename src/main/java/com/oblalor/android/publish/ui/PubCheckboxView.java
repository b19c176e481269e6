/*
 * Shows a row of mutually exclusive buttons built from an ordered map: each key is a button
 * caption and each value becomes the tag that is submitted. initData builds the buttons and
 * preselects the first one. A click listener shared by all buttons keeps one button selected,
 * stores its tag and notifies the data-changed listener when the caption changes. checkData sets
 * canBePost from the tag, and loadUserPostData reads that flag, so checkData must run first.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class PubCheckboxView extends PubBaseView implements
        IPubView {

    /**
     * Horizontal container for the generated buttons; it is emptied and refilled on every initData
     * call that gets a non-empty map.
     */
    private LinearLayout radioGroup;
    
    /**
     * Caption of the selected button, compared on each click so the change listener fires only
     * when the choice really changes, not when the same button is tapped again.
     */
    String mCurrentButtonText;

    @Override
    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);
        radioGroup = (LinearLayout) convertView
                .findViewById(R.id.pub_radiogroup);
        ((TextView) convertView.findViewById(R.id.pub_lable)).setText(lable);
    }

    public PubCheckboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated and looked up before initData because initData writes its buttons
        // into radioGroup.
        convertView = inflater.inflate(R.layout.pub_radiogroup, null);
        initView();
        this.addView(convertView);
        // With a null map no buttons are built; this only clears the values and activity until a
        // caller passes real data.
        initData(null, null);
    }

    public void initData(LinkedHashMap<CharSequence, CharSequence> perValues,
            PubBaseTemplateActivity activity) {
        this.mPerValues = perValues;
        this.mActivity = activity;
        try {
            if (mPerValues != null && mPerValues.size() > 0) {

                // One listener serves all buttons; it finds the group through the clicked button's
                // parent instead of holding references to the buttons.
                OnClickListener clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Button btn = (Button) v;
                        ViewGroup vgFather = (ViewGroup) btn.getParent();
                        int len = vgFather.getChildCount();
                        for (int i = 0; i < len; i++) {
                            vgFather.getChildAt(i).setSelected(false);
                        }
                        btn.setSelected(true);

                        tag = btn.getTag().toString();
                        String text = btn.getText().toString();
                        if(!(text.equals(mCurrentButtonText))){
                            mCurrentButtonText = text;
                            if (mDataChangedListener != null) {
                                mDataChangedListener.onDataChanged(
                                        PubCheckboxView.this, tag, mCurrentButtonText,key);
                            }
                        }
                        // The age-range wheel is only selectable when the "年龄段" button is chosen
                        if (TextUtils.equals(key, "age")) {
                            // This branch reads mActivity, so it depends on initData having
                            // received a non-null activity.
                            if (mActivity.contentLayout != null) {
                                PubWheelView wheelview = (PubWheelView) mActivity.contentLayout
                                        .findViewWithTag("age_len");
                                if (wheelview != null) {
                                    if (btn.getText().equals("年龄段"))
                                        wheelview.enableSelect();
                                    else
                                        wheelview.noEnableSelect();
                                }
                            }
                        }

                    }
                };

                // Copies the keys into an array in the map's insertion order, so button positions
                // follow the order the caller gave.
                CharSequence[] keys = new CharSequence[mPerValues.size()];
                Set<CharSequence> keySet = mPerValues.keySet();
                Iterator<CharSequence> keyIterator = keySet.iterator();
                int index = 0;
                while (keyIterator.hasNext()) {
                    keys[index] = keyIterator.next();
                    index++;
                }

                // Removing the old buttons keeps a second initData call from adding a duplicate
                // set.
                if (radioGroup.getChildCount() > 0) {
                    radioGroup.removeAllViews();
                }
                for (int i = 0; i < mPerValues.size(); i++) {
                    Button button = (Button) this.inflater.inflate(
                            R.layout.pub_radiobutton, null);
                    button.setText(keys[i]);
                    button.setTag(mPerValues.get(keys[i].toString()).toString());

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    button.setPadding(0, 0, 0, 0);
                    button.setLayoutParams(params);
                    // Chooses the segment shape by position: three values give left, center and
                    // right backgrounds; a single value gets only the left one because the first
                    // check wins.
                    if (i == 0) {
                        button.setBackgroundResource(R.drawable.item_btn_left);
                    } else if (i < mPerValues.size() - 1) {
                        button.setBackgroundResource(R.drawable.item_btn_center);
                    } else {
                        button.setBackgroundResource(R.drawable.item_btn_right);
                    }
                    button.setOnClickListener(clickListener);
                    radioGroup.addView(button);
                    // Preselects the first option and sets tag and caption directly rather than
                    // through the listener, so building the row sends no change event.
                    if (i == 0) {
                        button.setSelected(true);
                        tag = button.getTag().toString();
                        mCurrentButtonText = keys[i].toString();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean checkData() {

        // The field counts as filled whenever a tag is set; after initData with at least one
        // value, the first button's tag is already there.
        if (!TextUtils.isEmpty(tag)) {
            mErrorView.setVisibility(View.GONE);
            canBePost = true;
        } else {
            canBePost = false;
            mErrorView.setVisibility(View.VISIBLE);
        }
        return canBePost;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> mPostData) {
        // canBePost holds the result of the last checkData call; when it is false the field is
        // left out of the post data.
        if (canBePost) {
            mPostKeyValue.put(key, tag);
            mPostData.put(key, mPostKeyValue);
        }
        return mPostData;
    }
    
    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> mPostData) {
        mSaveKeyValue.put(key, tag);
        mPostData.put(key, mSaveKeyValue);
        return mPostData;
    }
    
    @Override
    public void ininRecoveryData(HashMap<String, String> map) {
        super.ininRecoveryDataByV(map);
        // Compares the recovered value with each button's caption and tag, then clicks the first
        // match, which updates tag, fires the listener and sets the age wheel's state; if nothing
        // matches, the default selection stays.
        if(!TextUtils.isEmpty(value)){
            boolean isFind = false;
            Button b = null;
            for(int i = 0;i < radioGroup.getChildCount();i++){
                b = (Button) radioGroup.getChildAt(i);
                if(b.getText().equals(value) || b.getTag().toString().equals(value)){
                    isFind = true;
                    break;
                }
            }
            if(isFind){
                b.performClick();
            }
        }
    }
}
