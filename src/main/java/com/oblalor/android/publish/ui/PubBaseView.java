/*
 * Base layout for one field of a publish form, which later code builds on: it reads the field's
 * key, label, tip, validation rule, hint and layout from XML attributes, or takes them in a
 * constructor. It restores earlier values from a map of JSON strings and shows an error popup.
 * Recovery methods fill the shared value field from the stored JSON and then pass through
 * specialConvertValue, which can rescale prices between the two money units. Validated input is
 * kept in tag and returned by getValue. Subclasses copy their output into the shared post and save
 * maps.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.model.KeyValue;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.publish.catalog.IdNameItem;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONObject;

public class PubBaseView extends LinearLayout {

    /**
     * Passed to specialConvertValue to pick the direction: this one scales the typed tag before
     * publishing.
     */
    public static final int PUBLISH_TO_CONVERT = 1;

    /**
     * Passed to specialConvertValue after recovery so the restored value is rescaled to the unit
     * shown on the label.
     */
    public static final int RECOVERY_TO_CONVERT = 2;

    /**
     * Created once when the class is loaded and shared by every instance, so year, month and day
     * below hold that moment's date unless something resets the calendar.
     */
    private static Calendar calendar = Calendar.getInstance();

    protected int num;

    protected View mErrorView;

    /**
     * The validated input that getValue returns, null when the input was empty after cleaning;
     * value holds the recovered text instead.
     */
    protected String tag;

    public PubBaseTemplateActivity mActivity;

    protected IOnDataChangedListener mDataChangedListener;

    public interface IOnDataChangedListener {
        public void onDataChanged(PubBaseView view, String id, String label, String mSplitStr);
    }

    /**
     * Maps each posted key to the key-value map that holds its data; the combo loaders point every
     * key at the same mPostKeyValue instance.
     */
    protected HashMap<String, LinkedHashMap<String, String>> mUserPostDataVector = new HashMap<String, LinkedHashMap<String, String>>();

    protected LinkedHashMap<String, String> mPostKeyValue = new LinkedHashMap<String, String>();

    /**
     * Same shape as mUserPostDataVector but for save data, every key pointing at mSaveKeyValue.
     */
    protected HashMap<String, LinkedHashMap<String, String>> mUserPostDataSaveVector = new HashMap<String, LinkedHashMap<String, String>>();

    protected LinkedHashMap<String, String> mSaveKeyValue = new LinkedHashMap<String, String>();

    protected LayoutInflater inflater;

    protected Boolean isCompareTime; // 是否比较时间

    protected String key;

    protected String lable;

    protected String tip;

    protected String checkString;

    protected String hint;

    protected String onclickMethod;

    protected String firstdata;

    protected String seconddata;

    protected String thirddata;

    protected String[] keys;

    protected String[] tips;

    protected String[] checkStrings;

    protected String[] hints;

    protected Boolean isRequired;

    protected Context mContext;

    protected int resLayout;

    protected View convertView;

    protected ReadableSpinnerAdapter wrapperAdapter;

    protected LinkedHashMap<CharSequence, CharSequence> mPerValues;

    /**
     * Separator inside checkString, e.g. "maxLength#@#@#inputType#@#@#rule"; String.split treats
     * it as a regex, and it has no special characters.
     */
    protected String mSplitStr = "#@#@#";

    protected String mDivision = "%%%";

    /**
     * Result of the last validation; subclasses publish only while this is true.
     */
    protected boolean canBePost = false;

    /**
     * Rule text given to the validator; it stays null when checkString has no third part.
     */
    protected CharSequence mCurrentCheckString = null;

    /**
     * Kept by the recovery methods so specialConvertValue can reread the raw JSON, including its
     * unit.
     */
    private HashMap<String, String> mRecoveryPostData;

    protected int mCategoryId;

    protected int mSubCategoryId;

    /**
     * XML constructor; sets up the inflater and reads every attribute before the subclass inflates
     * its layout.
     */
    public PubBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initAttribute(context, attrs);
    }

    /**
     * Programmatic constructor: it takes the values directly, reads no attributes and does not
     * assign inflater.
     */
    public PubBaseView(Context context, AttributeSet attrs, String key, String lable, String tip, String checkString,
            String hint, Boolean isRequired, int layoutRes) {
        super(context, attrs);
        this.key = key;
        this.lable = lable;
        this.tip = tip;
        this.checkString = checkString;
        this.hint = hint;
        this.isRequired = isRequired;
        resLayout = layoutRes;
    }

    protected String value = "";

    public String getKey() {
        return key;
    }

    /**
     * Returns tag, the checked input, not the recovered value field.
     */
    public String getValue() {
        return tag;
    }

    public void setOnDataChangedListener(IOnDataChangedListener listener) {
        mDataChangedListener = listener;
    }

    protected int year = calendar.get(Calendar.YEAR);

    protected int month = calendar.get(Calendar.MONTH);

    protected int day = calendar.get(Calendar.DAY_OF_MONTH);

    /**
     * Spinner adapter that shows KeyValue entries by their key and IdNameItem entries by their
     * name, and stores the item as the row view's tag so handlers can read the selected object
     * back.
     */
    public class ReadableSpinnerAdapter extends ContentAdapter {

        public ReadableSpinnerAdapter(Context context, Vector<?> contents) {
            super(context, contents);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused; only new rows are inflated from item_spinner2.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_spinner2, parent, false);
            }

            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv != null) {
                    Vector content = mContent;
                    // Items of other types leave a recycled row with its old text and tag.
                    if (content.get(position) instanceof KeyValue) {
                        KeyValue metaValue = (KeyValue) content.get(position);
                        if (metaValue != null) {
                            tv.setText(metaValue.getKey());
                            view.setTag(metaValue);
                            // Lets the text follow the row's pressed and selected state.
                            tv.setDuplicateParentStateEnabled(true);
                        }
                    }else if(content.get(position) instanceof IdNameItem){                      
                        IdNameItem item = (IdNameItem) content.get(position);
                        if (item != null) {
                            tv.setText(item.getName());
                            view.setTag(item);
                            tv.setDuplicateParentStateEnabled(true);
                        }
                    }
                }
            }

            return view;
        }
    }

    protected void initAttribute(Context context, AttributeSet attrs) {
        // Attributes are read by index within the pubView styleable; defaults are required = true,
        // compare time = true, num = 0 and the one-label-one-input layout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pubView);
        key = a.getString(4);
        lable = a.getString(2);
        tip = a.getString(1);
        checkString = a.getString(0);
        hint = a.getString(3);
        onclickMethod = a.getString(8);
        firstdata = a.getString(5);
        seconddata = a.getString(6);
        thirddata = a.getString(7);
        isRequired = a.getBoolean(10, true);
        isCompareTime = a.getBoolean(11, true);
        num = a.getInteger(12, 0);
        resLayout = a.getResourceId(9, R.layout.pub_1lable1inputview);
        a.recycle();
    }

    /**
     * Restores value from the entry under this view's key, preferring "t" over "v". If the entry
     * is not JSON, the parse throws and value keeps the raw string, or null when the key is
     * missing. An object with neither field also keeps the raw string.
     */
    protected void ininRecoveryData(final HashMap<String, String> postData) {
        mRecoveryPostData = postData;
        try {
            value = postData.get(key);
            JSONObject jsonObj = new JSONObject(value);
            if (jsonObj.has("t")) {
                value = jsonObj.optString("t", "");
            } else if (jsonObj.has("v")) {
                value = jsonObj.optString("v", "");
            }

        } catch (Exception e) {
        }
        specialConvertValue(RECOVERY_TO_CONVERT);
    }

    /**
     * Same as ininRecoveryData but prefers "v" over "t"; for example {"t":"Shanghai","v":"12"}
     * gives "12".
     */
    protected void ininRecoveryDataByV(final HashMap<String, String> postData) {
        mRecoveryPostData = postData;
        try {
            value = postData.get(key);
            JSONObject jsonObj = new JSONObject(value);
            if (jsonObj.has("v")) {
                value = jsonObj.optString("v", "");
            } else if (jsonObj.has("t")) {
                value = jsonObj.optString("t", "");
            }

        } catch (Exception e) {
        }
        specialConvertValue(RECOVERY_TO_CONVERT);
    }

    /**
     * Reads the entry under recoveryKey instead of key; category 3 prefers "v", all other
     * categories prefer "t".
     */
    protected void ininRecoveryData(final HashMap<String, String> postData, String recoveryKey) {
        mRecoveryPostData = postData;
        try {
            value = postData.get(recoveryKey);
            JSONObject jsonObj = new JSONObject(value);
            if (mCategoryId == 3) {
                if (jsonObj.has("v")) {
                    value = jsonObj.optString("v", "");
                } else if (jsonObj.has("t")) {
                    value = jsonObj.optString("t", "");
                }
            } else {

                if (jsonObj.has("t")) {
                    value = jsonObj.optString("t", "");
                } else if (jsonObj.has("v")) {
                    value = jsonObj.optString("v", "");
                }
            }

        } catch (Exception e) {
        }
        specialConvertValue(RECOVERY_TO_CONVERT);

    }

    protected void ininRecoveryDataByV(final HashMap<String, String> postData, String recoveryKey) {
        mRecoveryPostData = postData;
        try {
            value = postData.get(recoveryKey);
            JSONObject jsonObj = new JSONObject(value);
            if (jsonObj.has("v")) {
                value = jsonObj.optString("v", "");
            } else if (jsonObj.has("t")) {
                value = jsonObj.optString("t", "");
            }
        } catch (Exception e) {
        }
        specialConvertValue(RECOVERY_TO_CONVERT);
    }

    /**
     * Climbs three ancestors and searches that subtree for id; it returns null if any of the three
     * is missing, and findViewById may also return null.
     */
    protected View findNearestView(View baseView, int id) {
        View parent = (View)baseView.getParent();
        if (null != parent) {
            parent = (View)parent.getParent();
            if (null != parent) {
                parent = (View)parent.getParent();
                if (null != parent) {
                    return parent.findViewById(id);
                }
            }
        }
        return null;
    }

    PopupWindow popupWindow;

    /**
     * The popup is created on first use and then reused, so only its text, set from tip on every
     * call, changes between shows.
     */
    private void showWindow(View parent) {

        if (popupWindow == null) {
            TextView popView = (TextView)inflater.inflate(R.layout.custom_toast_lv, null);
            popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        ((TextView)popupWindow.getContentView()).setText(tip);
        popupWindow.setFocusable(false);
        // 允许在外部点击自动消失
        popupWindow.setOutsideTouchable(true);
        // 必须要用这个属性 要不然点击外部不会自动消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // The returned service is not used.
        getContext().getSystemService(Context.WINDOW_SERVICE);
        TextView v = (TextView)popupWindow.getContentView();
        float pw = v.getPaint().measureText(tip.toString());
        int xOffset = -7;
        // Centers the tip text under the anchor and then shifts it 30dp left; e.g. anchor 600px,
        // text 200px and 30dp = 60px gives 300 - 100 - 60 = 140.
        int xPos = parent.getWidth() / 2 - (int)pw / 2 - AppUtils.dipToPx(30.0F);
        // showAsDropDown takes x then y, so xOffset is the vertical offset here, raising the popup
        // 7px.
        popupWindow.showAsDropDown(parent, xPos, xOffset);

    }

    /**
     * Acts only while the inline error view is visible: it hides it and, if tag is non-empty,
     * replaces it with the tip popup for 3 seconds. With an empty tag the error simply disappears.
     */
    protected void showTipToast(View v) {
        if (this.mErrorView.isShown()) {
            this.mErrorView.setVisibility(GONE);
            if (!TextUtils.isEmpty(tag)) {
                showWindow(v);
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // The popup may already be gone after an outside touch, so dismiss is
                        // attempted only while it shows.
                        if (popupWindow.isShowing()) {
                            try {
                                popupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, 3000);
            }
        }
    }

    /**
     * Only the "price" field is converted; other keys pass through unchanged.
     */
    protected void specialConvertValue(int type) {

        if (TextUtils.equals(key, "price")) {
            if (type == RECOVERY_TO_CONVERT) {
                if (null != convertView) {
                    // The text of pub_lable1 is taken as the unit currently shown; with no label
                    // text, the recovered value is left as is.
                    TextView view = (TextView)convertView.findViewById(R.id.pub_lable1);
                    if (view != null) {
                        String txt = view.getText().toString();
                        if (!TextUtils.isEmpty(txt)) {
                            try {
                                // Rereads the raw entry under key, not under a recoveryKey,
                                // because the unit "u" is lost once value holds only "v".
                                value = mRecoveryPostData.get(key);
                                JSONObject jsonObj = new JSONObject(value);
                                value = jsonObj.optString("v", "");
                                String tip2 = jsonObj.optString("u", "");

                                if (TextUtils.equals(tip2, txt)) {

                                } else {
                                    // Stored in yuan but shown in ten-thousands: e.g. "25000" /
                                    // 10000 = 2.5, formatted with at most one decimal as "2.5".
                                    if (TextUtils.equals(tip2, "元") && TextUtils.equals(txt, "万元")) {
                                        Double v = Double.valueOf(value) / 10000;
                                        DecimalFormat formatter = new DecimalFormat("#.#");
                                        value = formatter.format(v);
                                    } else if (TextUtils.equals(tip2, "万元") && TextUtils.equals(txt, "元")) {
                                        // The reverse: "2.5" * 10000 = 25000.0, formatted as
                                        // "25000".
                                        Double v = Double.valueOf(value) * 10000;
                                        DecimalFormat formatter = new DecimalFormat("#.#");
                                        value = formatter.format(v);
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            } else if (type == PUBLISH_TO_CONVERT) {
                // Only category 6, subcategory 1 scales the typed price by 10000: "2.5" becomes
                // "25000.0". A tag that is not a number, or is null, is left as is.
                if (mCategoryId == 6 && mSubCategoryId == 1) {
                    try {
                        tag = String.valueOf(Double.valueOf(tag) * 10000);
                    } catch (Exception e) {
                    }
                }
            }
        }

    }
   
    /**
     * Each non-empty key puts its value into the single mPostKeyValue and maps that key to it, so
     * all keys share one map holding every pair. Repeated calls add to it, and a pair with an
     * empty key is skipped.
     */
    protected void loadUserComboData(String key1, String key2, String key3, String value1, String value2, String value3) {
        if (!TextUtils.isEmpty(key1)) {
            mPostKeyValue.put(key1, value1);
            mUserPostDataVector.put(key1, mPostKeyValue);
        }
        if (!TextUtils.isEmpty(key2)) {
            mPostKeyValue.put(key2, value2);
            mUserPostDataVector.put(key2, mPostKeyValue);
        }
        if (!TextUtils.isEmpty(key3)) {
            mPostKeyValue.put(key3, value3);
            mUserPostDataVector.put(key3, mPostKeyValue);
        }
    }

    /**
     * Save-data counterpart of loadUserComboData with four pairs, all going into the shared
     * mSaveKeyValue.
     */
    protected void loadUserSaveComboData(
            String key1,
            String key2,
            String key3,
            String key4,
            String value1,
            String value2,
            String value3,
            String value4) {
        if (!TextUtils.isEmpty(key1)) {
            mSaveKeyValue.put(key1, value1);
            mUserPostDataSaveVector.put(key1, mSaveKeyValue);
        }
        if (!TextUtils.isEmpty(key2)) {
            mSaveKeyValue.put(key2, value2);
            mUserPostDataSaveVector.put(key2, mSaveKeyValue);
        }
        if (!TextUtils.isEmpty(key3)) {
            mSaveKeyValue.put(key3, value3);
            mUserPostDataSaveVector.put(key3, mSaveKeyValue);
        }
        if (!TextUtils.isEmpty(key4)) {
            mSaveKeyValue.put(key4, value4);
            mUserPostDataSaveVector.put(key4, mSaveKeyValue);
        }
    }

}
