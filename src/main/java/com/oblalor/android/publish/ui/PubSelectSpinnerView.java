/*
 * A form field that shows a label and a tappable text. Tapping it opens a list dialog anchored to
 * the bottom of the screen, built from the option map given to initData. Picking a row shows that
 * row's key and stores its value in tag. initData must run before the first tap, because it
 * supplies mPerValues, mActivity and the adapter. checkData requires both the text and the tag to
 * be non-empty. The post and save methods file tag under key, and recovery looks up a restored
 * value among the adapter rows to bring the selection back.
 */
package com.oblalor.android.publish.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.model.KeyValue;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class PubSelectSpinnerView extends PubBaseView implements IPubView {
    /**
     * Holds the dialog from the latest tap. The cancel button and onItemClick both dismiss through
     * this field, which the click listener assigns before the dialog is shown.
     */
    Dialog mDialog = null;
    /**
     * Built in initData only when the map is non-null, and used by both the dialog list and
     * recovery.
     */
    private ReadableSpinnerAdapter wrapperAdapter;

    private TextView onclickTextView;

    /**
     * The layout passed in must contain pub_error, pub_lable and pub_onclick_lable, since initView
     * looks all three up and uses them without null checks.
     */
    public PubSelectSpinnerView(Context context, AttributeSet attrs, String s, String s1, String s2,
            String s3, String s4, Boolean is, int templateId) {
        super(context, attrs, s, s1, s2, s3, s4, is, templateId);
        inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(templateId, null);
        initView();
        addView(convertView);
    }

    public PubSelectSpinnerView(final Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        convertView = inflater.inflate(R.layout.pub_1label1onclickview, null);
        initView();
        addView(convertView);
    }

    @Override
    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);
        ((TextView) convertView.findViewById(R.id.pub_lable)).setText(lable);
        onclickTextView = (TextView) convertView.findViewById(R.id.pub_onclick_lable);
        onclickTextView.setHint(hint);
        onclickTextView.setOnClickListener(new ViewOnClickListener());
    }

    /**
     * Copies the map into KeyValue rows in the LinkedHashMap's insertion order, so the list shows
     * options in map order. Keys and values are cast to String, so any other CharSequence type
     * throws ClassCastException. Example: {"Yes"→"1", "No"→"0"} gives the rows Yes and No, tagged
     * 1 and 0.
     */
    public void initData(LinkedHashMap<CharSequence, CharSequence> perValue, PubBaseTemplateActivity activity) {
        this.mPerValues = perValue;
        this.mActivity = activity;
        if (perValue != null) {
            Vector<KeyValue> kv = new Vector<KeyValue>();
            for (CharSequence charSequence : perValue.keySet()) {
                String key = (String) charSequence;
                kv.add(new KeyValue(key, (String) perValue.get(key)));
            }
            wrapperAdapter = new ReadableSpinnerAdapter(mContext, kv);
        }
    }

    private class ViewOnClickListener implements OnClickListener {
        public void onClick(View v) {
            // A tap does nothing until initData has received a non-null map.
            if (mPerValues != null) {
                mDialog = createDialog();// 显示
                mDialog.show();
            }
        }
    }

    /**
     * Creates a new dialog on every tap. requestFeature has to come before setContentView, or
     * Android throws.
     */
    private Dialog createDialog() {
        Dialog dialog = new Dialog(mActivity);
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_list);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CustomDialogStyle);
        // 隐藏加载进度
        dialog.findViewById(R.id.loading_container).setVisibility(View.GONE);
        // Setting the width to MATCH_PARENT makes the bottom sheet span the screen.
        window.getAttributes().width = LayoutParams.MATCH_PARENT;
        TextView textViewCancle = (TextView) dialog.findViewById(R.id.left_text_btn);
        textViewCancle.setText("取消");
        textViewCancle.setVisibility(View.VISIBLE);
        textViewCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        // Every space is removed, not only the outer ones: " A B " becomes "AB". With no label,
        // the whole title bar is hidden.
        if (lable != null) {
            ((TextView) dialog.findViewById(R.id.center_text)).setText(lable.trim().replaceAll(" ", ""));
        } else {
            dialog.findViewById(R.id.title_panel).setVisibility(View.GONE);
        }

        ListView mListView = (ListView) dialog.findViewById(R.id.listView);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // With fewer than 9 options the list wraps its content (-2). With 9 or more, its height is
        // capped at 60% of the long side and the list scrolls. For example, a long side of 1920
        // gives 1152 px.
        if (mPerValues.size() < 9) {
            layoutParams.height = -2;
        } else {
            layoutParams.height = (int) (GJApplication.getLongSide() * 0.6);
        }
        mListView.setLayoutParams(layoutParams);

        mListView.setAdapter(wrapperAdapter);
        // The adapter also acts as the row click handler, so a pick updates this view directly.
        mListView.setOnItemClickListener(wrapperAdapter);
        return dialog;
    }


    @Override
    public boolean checkData() {
        // The field counts as filled only if both the displayed text and tag are non-empty. The
        // error view is shown or hidden to match.
        canBePost = !TextUtils.isEmpty(onclickTextView.getText()) && !TextUtils.isEmpty(tag);

        if (canBePost) {
            mErrorView.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
        return canBePost;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> mUserPostDataVector2) {
        // 对外提供加载数据接口
        if (canBePost) {
            // Puts the value into the shared mPostKeyValue map and registers that map under key.
            // This happens only when the last checkData passed.
            mPostKeyValue.put(key, tag);
            mUserPostDataVector2.put(key, mPostKeyValue);
        }
        return mUserPostDataVector2;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(HashMap<String, LinkedHashMap<String, String>> saveMap) {
        // Unlike posting, saving ignores canBePost, so a field with no selection saves its current
        // tag, which may be null.
        mSaveKeyValue.put(key, tag);
        saveMap.put(key, mSaveKeyValue);
        return saveMap;
    }

    @Override
    public void ininRecoveryData(HashMap<String, String> mRecoveryData) {
        // 数据恢复
        super.ininRecoveryDataByV(mRecoveryData);
        // Renders each row through getView, reusing one view, and reads back the KeyValue tag. The
        // first row whose value equals the inherited value field sets the text and tag, and the
        // loop stops there. If nothing matches, or initData has not run, the field is left
        // unchanged.
        if (wrapperAdapter != null) {
            int count = wrapperAdapter.getCount();
            View tempView = null;
            for (int i = 0; i < count; i++) {
                tempView = wrapperAdapter.getView(i, tempView, null);
                if (tempView instanceof LinearLayout) {
                    KeyValue tempKv = (KeyValue) tempView.getTag();
                    if (tempKv != null) {
                        if (TextUtils.equals(value, tempKv.getValue())) {
                            onclickTextView.setText(tempKv.getKey());
                            tag = tempKv.getValue();
                            return;
                        }
                    }
                }
            }
        }
    }

    public class ReadableSpinnerAdapter extends ContentAdapter implements AdapterView.OnItemClickListener {

        public ReadableSpinnerAdapter(Context context, Vector<?> vector) {
            super(context, vector);
        }

        /**
         * The view's tag is set to its KeyValue, so the click handler and recovery can read the
         * option back from the view itself.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_simple_text, parent, false);
            }

            TextView txt = (TextView) view.findViewById(R.id.text);
            if (txt != null) {
                if (mContent.get(position) instanceof KeyValue) {
                    KeyValue kv = (KeyValue) mContent.get(position);
                    if (kv != null) {
                        txt.setText(kv.getKey());
                        view.setTag(kv);
                    }
                }
            }
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The text and tag are updated after the dialog closes. checkData then refreshes the
            // error indicator, and the form is told of the choice.
            mDialog.dismiss();
            // The option is taken from the clicked view's tag, not looked up by position.
            KeyValue kv = (KeyValue) view.getTag();
            if (kv != null) {
                onclickTextView.setText(kv.getKey());
                tag = kv.getValue();
            }
            checkData();
            // The listener receives the option value, its display key and this field's key, and
            // only when an option was actually read.
            if (kv != null && mDataChangedListener != null) {
                mDataChangedListener.onDataChanged(PubSelectSpinnerView.this, kv.getValue(), kv.getKey(), key);
            }
        }

    }


}
