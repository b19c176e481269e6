/*
 * Shows a row of buttons built from an ordered label-to-value map and keeps exactly one of them
 * selected, like a radio group, with the selected button's value held in the inherited tag field.
 * initData builds the buttons and selects the first one. A click moves the selection, tells an
 * optional DataChangedListener when the value changes, and for the "age" key switches a wheel view
 * on or off. checkData, loadUserPostData, loadUserSavePostData and getUserSelectData all read tag,
 * and ininRecoveryData reselects a button by replaying its click, so it needs initData to have run
 * first.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.publish.listener.DataChangedListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class PubNewFieldCheckboxView extends PubBaseView implements IPubView {
    private LinearLayout radioGroup;
    DataChangedListener mListener;
    int mListenerID;
    private Object mTagObject;
    /**
     * Value of the last selected button, set by initData to the first button's value; clicks
     * compare against it so the listener fires only on a real change.
     */
    String mCurrentTag;

    public PubNewFieldCheckboxView(Context context, String key,
                                   String lable, String tip
            , String hint, Boolean isRequired) {
        // Delegates with no attributes, an empty check string and the fixed radio-group layout.
        this(context, null, key, lable, tip, "", hint, isRequired, R.layout.pub_radiogroup);
    }

    public PubNewFieldCheckboxView(Context context,
                                   AttributeSet attrs) {
        super(context, attrs);
        // Inflating with a null parent and then calling addView attaches the layout to this view
        // without applying its root's layout params from XML.
        convertView = inflater.inflate(R.layout.pub_radiogroup, null);
        initView();
        addView(convertView);
    }

    public PubNewFieldCheckboxView(Context context,
                                   AttributeSet attrs, String key,
            String lable, String tip, String checkString,
            String hint, Boolean isRequired, int layoutRes) {
        super(context, attrs, key, lable,
                tip, checkString, hint, isRequired,
                layoutRes);
        mContext = context;
        // mContext and inflater are set before inflation because initView and initData both use
        // them.
        inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(layoutRes, null);
        initView();
        addView(convertView);
    }

    /**
     * The id is handed back on every onDataChanged call, so one listener can tell several views
     * apart.
     */
    public void setSpinnerDataChangeListener(DataChangedListener listener, int id) {
        mListener = listener;
        mListenerID = id;
    }

    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);
        radioGroup = (LinearLayout) convertView.findViewById(R.id.pub_radiogroup);
        ((TextView) convertView.findViewById(R.id.pub_lable)).setText(lable);
    }

    /**
     * Example: {"A"→"1","B"→"2","C"→"3"} gives three equal-width buttons with left, center and
     * right backgrounds, and "A" is preselected with tag "1". With one entry, the single button
     * gets the left background; with two, left and right. An empty or null map adds no buttons and
     * leaves tag unchanged.
     */
    public void initData(LinkedHashMap<CharSequence, CharSequence> perValues) {
        mPerValues = perValues;
        try {
            if (mPerValues != null && mPerValues.size() > 0) {
                OnClickListener clickListener = new OnClickListener() {
                    public void onClick(View v) {
                        Button aBtn = (Button) v;
                        ViewGroup viewGroup = ((ViewGroup) aBtn.getParent());
                        final int childCount = viewGroup.getChildCount();
                        int i = 0;

                        // Clears every sibling before selecting the clicked button, which keeps
                        // the selection exclusive.
                        while (i < childCount) {
                            viewGroup.getChildAt(i).setSelected(false);
                            i++;
                        }
                        aBtn.setSelected(true);
                        tag = aBtn.getTag().toString();
                        if (!mCurrentTag.equals(tag)) {
                            mCurrentTag = tag;

                            if (mListener != null) {
                                mListener.onDataChanged(key, aBtn.getText().toString(), tag, mListenerID);
                            }
                        }

                        // For the "age" field, the wheel tagged "age_len" is enabled only when the
                        // clicked button's text equals one fixed label and disabled for every
                        // other button.
                        if (TextUtils.equals(key, "age") && mActivity.contentLayout != null) {
                            PubWheelView wheelView = (PubWheelView) mActivity.contentLayout.findViewWithTag("age_len");

                            if (wheelView != null) {
                                if (aBtn.getText().equals("年龄段"))
                                    wheelView.enableSelect();
                                else
                                    wheelView.noEnableSelect();
                            }
                        }
                    }
                };
                Set<CharSequence> keys = mPerValues.keySet();
                CharSequence[] tempKeys = new CharSequence[keys.size()];
                // The keys come from a LinkedHashMap, so the buttons keep the map's insertion
                // order.
                keys.toArray(tempKeys);
                Button button = null;
                for (int i = 0; i < mPerValues.size(); i++) {
                    button = (Button) inflater.inflate(R.layout.pub_radiobutton, null);
                    button.setText(tempKeys[i]);
                    button.setTag(mPerValues.get(tempKeys[i].toString()).toString());
                    // A width of 0 with weight 1 splits the row evenly among the buttons; -2 is
                    // WRAP_CONTENT for the height.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2);
                    layoutParams.weight = 1;
                    button.setLayoutParams(layoutParams);
                    button.setPadding(0, 0, 0, 0);
                    if (i == 0)
                        button.setBackgroundResource(R.drawable.item_btn_left);
                    else {
                        if (i < mPerValues.size() - 1)
                            button.setBackgroundResource(R.drawable.item_btn_center);
                        else
                            button.setBackgroundResource(R.drawable.item_btn_right);
                    }
                    button.setOnClickListener(clickListener);
                    radioGroup.addView(button);
                    if (i == 0) {
                        button.setSelected(true);
                        tag = button.getTag().toString();
                        mCurrentTag = tag;
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the stack trace is printed, and the buttons added so far stay in
            // place.
            e.printStackTrace();
        }
    }

    /**
     * Sets canBePost, which loadUserPostData reads, so it must run before posting.
     */
    public boolean checkData() {
        if (!TextUtils.isEmpty(tag)) {
            mErrorView.setVisibility(View.GONE);
            canBePost = true;
        } else {
            canBePost = false;
            mErrorView.setVisibility(View.VISIBLE);
        }
        return canBePost;
    }

    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(HashMap<String, LinkedHashMap<String, String>> postData) {
        if (canBePost) {
            mPostKeyValue.put(key, tag);
            postData.put(key, mPostKeyValue);
        }
        return postData;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(HashMap<String, LinkedHashMap<String, String>> saveData) {
        // Unlike posting, saving always writes tag, even when it is empty.
        mSaveKeyValue.put(key, tag);
        saveData.put(key, mSaveKeyValue);
        return saveData;
    }

    public HashMap<String, String> getUserSelectData() {
        HashMap<String, String> selectData = new HashMap<String, String>();

        selectData.put(key, tag);
        return selectData;
    }

    /**
     * After the superclass fills value, the first button whose text or tag equals it is clicked,
     * which runs the click listener to update tag and notify the listener. Example: value "2"
     * matches button "B" by its tag.
     */
    public void ininRecoveryData(HashMap<String, String> recoveryData) {
        int childCount = 0;
        super.ininRecoveryDataByV(recoveryData);
        if (!TextUtils.isEmpty(value)) {
            Button button = null;
            boolean isReored = false;
            while (childCount < radioGroup.getChildCount()) {
                button = (Button) radioGroup.getChildAt(childCount);
                if (button.getText().equals(value) || button.getTag().toString().equals(value)) {
                    isReored = true;
                    break;
                }
                childCount++;
            }
            if (isReored)
                button.performClick();
        }
    }
}
