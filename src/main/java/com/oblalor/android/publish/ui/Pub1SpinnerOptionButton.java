/*
 * Builds a publish-form row with a label, a drop-down and a toggle group, recording the drop-down
 * choice under keys[0] and the toggle's value under keys[1] in the inherited post and save maps.
 * initOwnData fills the drop-down from the data map under keys[0] and keeps the whole map, so a
 * later toggle click can read its entry under keys[1]. Each drop-down selection stores its value
 * and re-runs checkData, which only checks that a drop-down value exists. ininRecoveryData
 * restores both parts from saved data.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.model.KeyValue;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;
import com.oblalor.android.ui.CustomSpinner;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class Pub1SpinnerOptionButton extends PubBaseView implements IPubView {

    private CustomSpinner mCustomSpinner;

    private LinearLayout mGroupLv;

    /**
     * Value last written for the toggle: "0" after turning it off, otherwise the first value of
     * the keys[1] map.
     */
    String tag1;

    /**
     * Whole data map passed to initOwnData, read again on each toggle click.
     */
    private HashMap<CharSequence, LinkedHashMap<CharSequence, CharSequence>> mFilterCharVector;

    public Pub1SpinnerOptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        convertView = inflater.inflate(R.layout.pub_1label1spinneroptionbutton, null);
        initView();
        addView(convertView);
    }

    @Override
    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);
        mCustomSpinner = (CustomSpinner) convertView.findViewById(R.id.pub_normal_spinner);
        mGroupLv = (LinearLayout) convertView.findViewById(R.id.ui_component_group);
        ((TextView) convertView.findViewById(R.id.pub_lable)).setText(lable);
        mGroupLv.setOnClickListener(new ViewOnClickListener());
    }

    @Override
    public boolean checkData() {
        // Only the drop-down value is checked; the toggle never affects validity.
        canBePost = !TextUtils.isEmpty(tag);
        if (canBePost) {
            mErrorView.setVisibility(GONE);
        } else {
            //出错提示，未选中；
            mErrorView.setVisibility(View.VISIBLE);
        }
        return canBePost;
    }


    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> userPostDataVector) {
        // Only validated values contribute to the post data.
        if (canBePost)
            userPostDataVector.putAll(mUserPostDataVector);
        return userPostDataVector;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> userSavePostDataSaveVector) {
        // Save data is passed on whether or not checkData passed.
        userSavePostDataSaveVector.putAll(mUserPostDataSaveVector);
        return userSavePostDataSaveVector;
    }

    @Override
    public void ininRecoveryData(HashMap<String, String> userPostData) {
        //初始化下拉
        super.ininRecoveryDataByV(userPostData, keys[0]);
        // Rows without a KeyValue tag are skipped, and the first row whose value equals the
        // restored value is selected.
        Adapter adapter = mCustomSpinner.getAdapter();
        if (adapter != null) {
            int itemSize = adapter.getCount();
            View temp = null;
            for (int i = 0; i < itemSize; i++) {
                temp = adapter.getView(i, temp, null);
                if ((temp instanceof TextView) && (temp.getTag() instanceof KeyValue)) {
                    KeyValue keyValue = (KeyValue) temp.getTag();
                    if (keyValue != null && TextUtils.equals(value, keyValue.getValue())) {
                        mCustomSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
        //初始化按钮
        value = userPostData.get(keys[1]);
        // The toggle is turned on only for a saved "1", which is written back into the post and
        // save maps; any other saved value leaves the toggle and tag1 unchanged.
        if (TextUtils.equals("1", value)) {
            mGroupLv.setSelected(true);
            mPostKeyValue.put(keys[1], value);
            mUserPostDataVector.put(keys[1], mPostKeyValue);
            mSaveKeyValue.put(keys[1], value);
            mUserPostDataSaveVector.put(keys[1], mSaveKeyValue);
        }
    }

    public void initOwnData(HashMap<CharSequence, LinkedHashMap<CharSequence, CharSequence>> pvPubDataHashMap,
            PubBaseTemplateActivity mActivity) {
        this.mActivity = mActivity;
        mFilterCharVector = pvPubDataHashMap;
        //spinner的数据；
        if (pvPubDataHashMap != null) {
            keys = key.split(mDivision);
            // There is no null check on this entry, so the data map must hold keys[0]; its keys
            // and values are cast to String in insertion order.
            LinkedHashMap<CharSequence, CharSequence> CharVector = pvPubDataHashMap.get(keys[0]);
            Vector<KeyValue> keyValues = new Vector<KeyValue>();
            for (CharSequence charKey : CharVector.keySet()) {
                KeyValue onlyKeyValue = new KeyValue((String) charKey, (String) CharVector.get(charKey));
                keyValues.add(onlyKeyValue);
            }
            //设置下拉适配器
            wrapperAdapter = new ReadableSpinnerAdapter(mContext, keyValues);
            mCustomSpinner.setAdapter(wrapperAdapter);
            mCustomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // The row's tag must be a KeyValue. checkData runs after every selection so
                    // the error view tracks the current choice.
                    KeyValue onlyKeyValue = (KeyValue) view.getTag();
                    if (onlyKeyValue != null) {
                        tag = onlyKeyValue.getValue();
                        //post
                        mPostKeyValue.put(keys[0], tag);
                        mUserPostDataVector.put(keys[0], mPostKeyValue);    //添加数据
                        //save
                        mSaveKeyValue.put(keys[0], tag);
                        mUserPostDataSaveVector.put(keys[0], mSaveKeyValue);
                    }
                    checkData();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            mCustomSpinner.setPrompt(lable.trim().replaceAll(" ", ""));
            // Starts on the first entry.
            mCustomSpinner.setSelection(0);
        }
    }

    private class ViewOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Deselecting sets tag1 to "0" and drops the value put earlier from the post and save
            // maps.
            if (v.isSelected()) {
                v.setSelected(false);
                tag1 = String.valueOf(0);
                if (keys != null && keys[1] != null) {
                    mPostKeyValue.remove(keys[1]);
                    // Removes keys[1] from the outer maps as well as from the inner ones.
                    mUserPostDataVector.remove(keys[1]);
                    mSaveKeyValue.remove(keys[1]);
                    mUserPostDataSaveVector.remove(keys[1]);
                }
            } else {
                v.setSelected(true);
                // Turning on takes the first value of the keys[1] map, which must hold at least
                // one entry; with no such map the view is marked selected but nothing is stored.
                LinkedHashMap<CharSequence, CharSequence> ch = null;
                if (mFilterCharVector != null && keys != null && keys[1] != null) {
                    ch = mFilterCharVector.get(keys[1]);
                }
                if (ch != null) {
                    Collection collection = ch.values();
                    if (collection != null) {
                        CharSequence[] chs = new CharSequence[collection.size()];
                        collection.toArray(chs);
                        tag1 = String.valueOf(chs[0]);
                        //post
                        mPostKeyValue.put(keys[1], tag1);
                        mUserPostDataVector.put(keys[1], mPostKeyValue); //添加数据
                        //save
                        mSaveKeyValue.put(keys[1], tag1);
                        mUserPostDataSaveVector.put(keys[1], mSaveKeyValue);
                    }
                }

            }
        }
    }
}
