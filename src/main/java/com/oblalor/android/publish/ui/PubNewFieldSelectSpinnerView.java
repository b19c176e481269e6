/*
 * Presents one publish-form field as a label plus a tappable text. Tapping opens a bottom dialog
 * that lists the options initData built from an ordered name-to-id map. Picking a row writes its
 * name into the text and its id into tag, then validates through checkData. When the pick differs
 * from the remembered selection, it also updates mCurrentID, mCurrentName and mTagObject and
 * notifies both change listeners. setCurrentText and setHintText change the same selection state
 * from code, and the load methods copy tag into the caller's post or save maps. initData must have
 * run with a non-null map before a tap can open the dialog, since the click listener checks
 * mPerValues and the dialog needs wrapperAdapter.
 */
package com.oblalor.android.publish.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.model.KeyValue;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.publish.listener.DataChangedListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class PubNewFieldSelectSpinnerView extends PubBaseView implements IPubView {
    private TextView onclickTextView;
    /**
     * Rebuilt on every tap and kept here so the cancel button and the row click can dismiss
     * whichever dialog is showing.
     */
    Dialog mDialog;
    private DataChangedListener mListener;
    private ReadableSpinnerAdapter wrapperAdapter;
    /**
     * Id of the last selection that passed the change check; empty means none.
     */
    private String mCurrentID = "";
    /**
     * Name of the last selection; "-1" marks nothing chosen, and setHintText puts it back.
     */
    private String mCurrentName = "-1";
    /**
     * Passed back unchanged as the last argument of each mListener call, so one listener can tell
     * which field fired.
     */
    private int mListenerID;
    /**
     * The KeyValue of the last dialog pick that counted as a change; getTag returns it.
     */
    private Object mTagObject;

    public PubNewFieldSelectSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // The default layout must hold pub_error, pub_lable and pub_onclick_lable, because
        // initView looks them up and uses them at once.
        convertView = inflater.inflate(R.layout.pub_1label1onclickview, null);
        initView();

        addView(convertView);
    }

    public PubNewFieldSelectSpinnerView(Context context, AttributeSet attrs, String key, String value, String lable, String unit, String hint, Boolean isRequired, int layoutID) {
        super(context, attrs, key, value, lable, unit, hint, isRequired, layoutID);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        // Any layoutID given here needs the same three ids as the default layout for initView to
        // work.
        convertView = inflater.inflate(layoutID, null);

        initView();

        addView(convertView);
    }

    public PubNewFieldSelectSpinnerView(Context context, String key, String value, String lable, String hint, Boolean isRequired) {
        this(context, null, key, value, lable, "", hint, isRequired, R.layout.pub_1label1onclickview);
    }

    public void setSpinnerDataChangeListener(DataChangedListener listener, int id) {
        this.mListener = listener;
        this.mListenerID = id;
    }

    /**
     * 是否可以点击
     *
     * @param isClickable 是否可点击
     */
    public void setClickableSpinner(boolean isClickable) {
        onclickTextView.setClickable(isClickable);
    }

    @Override
    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);
        TextView lableTextView = (TextView) convertView.findViewById(R.id.pub_lable);
        lableTextView.setText(lable);

        onclickTextView = (TextView) convertView.findViewById(R.id.pub_onclick_lable);
        onclickTextView.setHint(hint);
        onclickTextView.setOnClickListener(new ViewOnClickListener());
    }

    @SuppressWarnings("unchecked")
    public void initData(LinkedHashMap<CharSequence, CharSequence> perValues) {
        mPerValues = perValues;
        if (perValues != null) {
            Vector<KeyValue> wrapperData = new Vector<KeyValue>();
            Iterator iterator = perValues.keySet().iterator();
            while (iterator.hasNext()) {
                CharSequence key = (CharSequence) iterator.next();
                wrapperData.add(new KeyValue((String) key, (String) perValues.get(key)));
            }
            wrapperAdapter = new ReadableSpinnerAdapter(mContext, wrapperData);
        }
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(mContext);
        final Window window = dialog.getWindow();
        // Android requires window features to be requested before setContentView, so this call has
        // to stay first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_list);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CustomDialogStyle);
        // The shared list layout has a loading area, hidden here because the options are already
        // in memory.
        dialog.findViewById(R.id.loading_container).setVisibility(View.GONE);
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        TextView left = (TextView) dialog.findViewById(R.id.left_text_btn);
        left.setText("取消");
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        if (lable != null) {
            TextView title = (TextView) dialog.findViewById(R.id.center_text);
            // The title is the label with all spaces removed, e.g. " A B " becomes "AB"; a null
            // label hides the whole title panel instead.
            title.setText(lable.trim().replaceAll(" ", ""));
        } else {
            dialog.findViewById(R.id.title_panel).setVisibility(View.GONE);
        }
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fewer than 9 options let the list wrap its height. Nine or more cap it at 60% of the
        // screen's long side, e.g. 1920 gives 1152 pixels, and the list scrolls.
        if (wrapperAdapter.getCount() < 9) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = (int) (GJApplication.getLongSide() * 0.6);
        }
        listView.setLayoutParams(params);
        listView.setAdapter(wrapperAdapter);
        wrapperAdapter.notifyDataSetChanged();
        // The adapter also acts as the click handler, so its onItemClick does the selection work.
        listView.setOnItemClickListener(wrapperAdapter);
        return dialog;
    }

    @Override
    public boolean checkData() {
        // Valid only when both the shown text and tag are non-empty; setHintText clears both, so a
        // reset field fails here until a new pick.
        canBePost = !TextUtils.isEmpty(onclickTextView.getText()) && !TextUtils.isEmpty(tag);

        if (canBePost) {
            mErrorView.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
        return canBePost;
    }

    @Override
    public Object getTag() {
        return mTagObject;
    }

    /**
     * Selects by display name from code. The listener is told first, with the name in both its
     * first two arguments, only when a callback is asked for, mListener is set and the name
     * differs from the previous mCurrentName. In every case the name, its id looked up in
     * mPerValues and tag are then stored, so CurrentName must be a key of the map given to
     * initData.
     */
    public void setCurrentText(String CurrentName, boolean isNeedCallBack) {
        if (null != onclickTextView) {
            onclickTextView.setText(CurrentName);

            if (isNeedCallBack) {
                if (mListener != null && !mCurrentName.equals(CurrentName)) {
                    mCurrentName = CurrentName;
                    mCurrentID = mPerValues.get(mCurrentName).toString();
                    mListener.onDataChanged(CurrentName, CurrentName, mCurrentID, mListenerID);
                }
            }
        }
        mCurrentName = CurrentName;
        mCurrentID = mPerValues.get(mCurrentName).toString();
        tag = mCurrentID;
    }

    public void setHintText(String hint) {
        if (null != onclickTextView) {
            onclickTextView.setText(null);
            // Returns to the no-selection markers and clears tag, so checkData fails until the
            // user picks again.
            mCurrentName = "-1";
            mCurrentID = "";
            tag = null;
            onclickTextView.setHint(hint);
        }
    }

    public void notifyAdapterChanged() {
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @return 选中项的ID
     */
    public String getCurrentNodeId() {
        return mCurrentID;
    }

    /**
     * @return 选中项的名字
     */
    public String getCurrentNodeName() {
        return mCurrentName;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(HashMap<String, LinkedHashMap<String, String>> postKeyValue) {
        // Only valid fields go into the post map. The save map below
        // takes the tag in every case, even when it is null.
        if (canBePost) {
            mPostKeyValue.put(key, tag);
            postKeyValue.put(key, mPostKeyValue);
        }
        return postKeyValue;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(HashMap<String, LinkedHashMap<String, String>> saveKeyValue) {
        mSaveKeyValue.put(key, tag);
        saveKeyValue.put(key, mSaveKeyValue);
        return saveKeyValue;
    }

    public HashMap<String, String> getUserSelectData() {
        HashMap<String, String> selectData = new HashMap<String, String>();
        // A GONE field reports its key with null and a VISIBLE one reports tag; an INVISIBLE one
        // yields an empty map.
        if (getVisibility() == View.GONE) {
            selectData.put(key, null);
        } else if (getVisibility() == View.VISIBLE) {
            selectData.put(key, tag);
        }
        return selectData;
    }

    @Override
    public void ininRecoveryData(HashMap<String, String> backupData) {
        // After the base class restores value from backupData, the loop looks for the option whose
        // id equals it and shows that option's name.
        super.ininRecoveryDataByV(backupData);
        if (wrapperAdapter != null) {
            int count = wrapperAdapter.getCount();
            View view = null;
            for (int index = 0; index < count; index++) {
                // Each row is rebuilt through getView, reusing the previous view, and its KeyValue
                // tag is read back. Only rows whose root is a LinearLayout are checked, and the
                // first match wins.
                view = wrapperAdapter.getView(index, view, null);
                if (view instanceof LinearLayout) {
                    KeyValue keyValue = (KeyValue) view.getTag();
                    if (keyValue != null && TextUtils.equals(value, keyValue.getValue())) {
                        onclickTextView.setText(keyValue.getKey());
                        tag = keyValue.getValue();
                        return;
                    }
                }
            }
        }
    }

    private class ViewOnClickListener implements OnClickListener {

        public ViewOnClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (mPerValues != null) {
                // The dialog is built again on each tap, so it always uses the adapter from the
                // latest initData call.
                mDialog = createDialog();
                mDialog.show();
            }
        }
    }

    /**
     * Serves the dialog rows and handles their clicks. Each row is tagged with its KeyValue so
     * onItemClick and ininRecoveryData can read the option back from the view.
     */
    public class ReadableSpinnerAdapter extends ContentAdapter implements OnItemClickListener {

        public ReadableSpinnerAdapter(Context context, Vector<?> data) {
            super(context, data);
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_simple_text, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);

            if (textView != null) {
                final Vector<KeyValue> mContent = (Vector<KeyValue>) this.mContent;
                if (mContent.get(position) instanceof KeyValue) {
                    KeyValue content = mContent.get(position);

                    if (content != null) {
                        textView.setText(content.getKey());
                        convertView.setTag(content);
                    }
                }
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog closes first, and the row's text and tag are applied even when the pick
            // matches the current selection.
            mDialog.dismiss();
            KeyValue keyValue = (KeyValue) view.getTag();
            if (keyValue != null) {
                onclickTextView.setText(keyValue.getKey());
                tag = keyValue.getValue();
            }

            // A change counts only when the field validates and both id and name differ from the
            // remembered pair. For example, with ("A","1") remembered, picking ("B","1") updates
            // text and tag but notifies no one and keeps mCurrentName as "A".
            if (checkData() && !keyValue.getValue().equals(mCurrentID) &&
                !keyValue.getKey().equals(mCurrentName)) {
                mCurrentID = keyValue.getValue();
                mCurrentName= keyValue.getKey();
                mTagObject = keyValue;
                // Both listeners fire: the base one gets this view, the id, the name and the field
                // key; mListener gets the key, name, id and its registered id.
                if (mDataChangedListener != null) {
                    mDataChangedListener.onDataChanged(PubNewFieldSelectSpinnerView.this, keyValue.getValue(), keyValue.getKey(), key);
                }
                if (mListener != null) {
                    mListener.onDataChanged(key, keyValue.getKey(), keyValue.getValue(), mListenerID);
                }
            }

        }

    }

}
