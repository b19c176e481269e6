/*
 * Presents one publish-form field as a label over a CustomSpinner whose choice is mirrored into
 * tag. Options come from one of two sources: an ordered name-to-id map passed to initData, or the
 * category list cached in DataCore and read by initServiceData. Each source installs a selection
 * listener that copies the chosen item's id into tag and revalidates, then preselects a row.
 * ininRecoveryData restores a saved value by finding the matching row and, for a category row
 * while an edited post exists, locks the spinner. mActivity must come from initData or
 * setCategoryId, and the category ids from setCategoryId, before a restore.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.data.model.KeyValue;
import com.oblalor.android.publish.catalog.IdNameItem;
import com.oblalor.android.publish.catalog.StoreCategoryList;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;
import com.oblalor.android.ui.CustomSpinner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class PubNormalSpinnerView extends PubBaseView implements IPubView {
    /**
     * The selected row is the field's value, and tag holds that row's id.
     */
    private CustomSpinner mCustomSpinner;

    public PubNormalSpinnerView(Context context, AttributeSet attrs, String key, String value,
                                String lable, String unit, String hint, Boolean isRequired, int layoutID) {
        super(context, attrs, key, value, lable, unit, hint, isRequired, layoutID);

        inflater = LayoutInflater.from(context);
        // The layout must contain pub_error, pub_lable and pub_normal_spinner, which initView
        // looks up and uses.
        convertView = inflater.inflate(layoutID, null);

        initView();

        addView(convertView);
    }

    public PubNormalSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        convertView = inflater.inflate(R.layout.pub_normalspinnerview, null);
        initView();
        addView(convertView);
    }

    @Override
    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);
        TextView lableTextView = (TextView) convertView.findViewById(R.id.pub_lable);
        lableTextView.setText(lable);

        mCustomSpinner = (CustomSpinner) convertView.findViewById(R.id.pub_normal_spinner);
    }

    /**
     * Builds KeyValue(name, id) items from the map in insertion order and keeps the activity for a
     * later restore. Keys and values must be String instances for the casts to succeed. A null map
     * leaves the spinner's adapter and listener as they were.
     */
    @SuppressWarnings("unchecked")
    public void initData(LinkedHashMap<CharSequence, CharSequence> perValues,
                         PubBaseTemplateActivity activity) {

        mPerValues = perValues;
        mActivity = activity;

        if (perValues != null) {

            Vector<KeyValue> wrapperData = new Vector<KeyValue>();
            Iterator iterator = perValues.keySet().iterator();
            while (iterator.hasNext()) {
                CharSequence key = (CharSequence) iterator.next();
                wrapperData.add(new KeyValue((String) key, (String) perValues.get(key)));
            }
            wrapperAdapter = new ReadableSpinnerAdapter(mContext, wrapperData);
            mCustomSpinner.setAdapter(wrapperAdapter);
            mCustomSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selection reads the item from the adapter, as the row view may not be laid
                    // out yet.
                    KeyValue keyValue = (KeyValue) parent.getItemAtPosition(position);
                    if (keyValue != null) {
                        tag = keyValue.getValue();
                    }

                    // Runs on every selection, so the error view tracks the current choice.
                    checkData();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            // The prompt is the label with all spaces removed, so lable must be non-null here.
            mCustomSpinner.setPrompt(lable.trim().replaceAll(" ", ""));
            // For the key "zhuangxiu" the last option is preselected, e.g. index 3 of 4 options;
            // every other key starts at index 0. The listener then sets tag once the spinner
            // reports the selection.
            if ("zhuangxiu".equalsIgnoreCase(key)) {
                mCustomSpinner.setSelection(wrapperAdapter.getCount() - 1);
            } else {
                mCustomSpinner.setSelection(0);
            }
        }

    }

    /**
     * Uses the StoreCategoryList cached in DataCore, if present, as the options; tag then holds
     * the chosen item's id as a string. With nothing cached, the spinner is left as it was.
     */
    public void initServiceData() {
        if (DataCore.getFromCache("StoreCategoryList", false) != null) {
            StoreCategoryList storeCategoryList = (StoreCategoryList) DataCore
                    .getFromCache("StoreCategoryList", false);
            Vector<IdNameItem> wrapperData = storeCategoryList.getItems();

            wrapperAdapter = new ReadableSpinnerAdapter(mContext, wrapperData);
            mCustomSpinner.setAdapter(wrapperAdapter);
            mCustomSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    IdNameItem idNameItem = (IdNameItem) parent.getItemAtPosition(position);
                    if (idNameItem != null) {
                        tag = idNameItem.getId().toString();
                    }

                    checkData();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mCustomSpinner.setPrompt(lable.trim().replaceAll(" ", ""));
            // Preselects the first category, so tag gets a value once the spinner reports the
            // selection.
            mCustomSpinner.setSelection(0);
        }
    }

    @Override
    public boolean checkData() {
        // Only tag is checked, not what the spinner displays.
        canBePost = !TextUtils.isEmpty(tag);

        if (canBePost) {
            mErrorView.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }

        return canBePost;
    }

    /**
     * Writes tag into the shared post map only when the last checkData passed.
     */
    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> postKeyValue) {

        if (canBePost) {
            mPostKeyValue.put(key, tag);
            postKeyValue.put(key, mPostKeyValue);
        }

        return postKeyValue;
    }

    /**
     * Saving ignores validity and stores tag even when it is empty or null.
     */
    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> saveKeyValue) {

        mSaveKeyValue.put(key, tag);
        saveKeyValue.put(key, mSaveKeyValue);

        return saveKeyValue;
    }

    @Override
    public void ininRecoveryData(HashMap<String, String> backupData) {

        // Only share_mode in category 7, subcategory 3 asks the base restore to also read
        // house_type_comb. Both ids come from setCategoryId.
        if (TextUtils.equals(key, "share_mode") && mCategoryId == 7
                && mSubCategoryId == 3) {
            // 为合租多查询一个房型参数
            super.ininRecoveryDataByV(backupData, "house_type_comb");
        } else {
            super.ininRecoveryDataByV(backupData);
        }

        // Once value is restored, each row is regenerated from the adapter, reusing the previous
        // view, and its tag is compared with value. Only rows whose root is a TextView are
        // checked, and the first match is selected.
        Adapter adapter = mCustomSpinner.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            View view = null;
            for (int index = 0; index < count; index++) {
                view = adapter.getView(index, view, null);
                if (view instanceof TextView) {
                    // KeyValue rows come from initData and are matched on their id.
                    if (view.getTag() instanceof KeyValue) {
                        KeyValue keyValue = (KeyValue) view.getTag();
                        if (keyValue != null && TextUtils.equals(value, keyValue.getValue())) {
                            mCustomSpinner.setSelection(index);
                            return;
                        }
                    } else if (view.getTag() instanceof IdNameItem) {
                        // IdNameItem rows come from initServiceData and are matched on the string
                        // form of their id.
                        IdNameItem idNameItem = (IdNameItem) view.getTag();
                        if (idNameItem != null
                                && TextUtils.equals(value, idNameItem.getId().toString())) {
                            mCustomSpinner.setSelection(index);
                            // When a restored category is selected and the activity's
                            // getEditPost() is non-null, the spinner is locked. Its
                            // background and padding change to show the locked state. mActivity
                            // must be set beforehand, through initData or setCategoryId.
                            if (mActivity.getEditPost() != null) {
                                // 设置此spinner不可点击
                                mCustomSpinner.setEnabled(false);
                                mCustomSpinner
                                        .setBackgroundResource(R.drawable.spinner2_bg_nopressed);
                                mCustomSpinner
                                        .setPadding(
                                                mContext.getResources()
                                                        .getDimensionPixelSize(
                                                                R.dimen.publishSpinnerPaddingLeft),
                                                0,
                                                mContext.getResources()
                                                        .getDimensionPixelSize(
                                                                R.dimen.filterSpinnerPaddingRight),
                                                0);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 为当前类的分类ID及所属Activity赋值
     */
    public void setCategoryId(int categoryId, int subCategoryId,
                              PubBaseTemplateActivity mPublishBaseActivity) {
        // The ids drive the share_mode branch of ininRecoveryData, and the activity is checked
        // there for an edited post.
        this.mCategoryId = categoryId;
        this.mSubCategoryId = subCategoryId;
        this.mActivity = mPublishBaseActivity;
    }
}
