/*
 * A form field whose value comes from a WheelDialog that this view listens to. onPickData decodes
 * the picked string according to this field's key (birthdate, house layout, carpool time, licence
 * date or age range). It then sets the display text, passes sub-key pairs to loadUserComboData and
 * re-runs checkData. ininRecoveryData does the reverse, rebuilding the display text from stored
 * sub-keys. Posting copies every entry of mUserPostDataVector, but only when the last checkData
 * passed; saving copies them unconditionally. setOwnActivity must be called before a tap, because
 * the dialog is created with mActivity.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PubWheelView extends PubBaseView implements IPubView,
        WheelDialog.OnMyOnPickListener {
    // 取得不同用户操作数据
    public static final String ATTR_NAME_AGE_MIN = "age_min";// min age
    /**
     * Sub-keys for the age_len field. In submitAge_len and its recovery, 16 and 99 stand for the
     * open lower and upper ends.
     */
    public static final String ATTR_NAME_AGE_MAX = "age_max";// max age
    public static final String ATTR_NAME_AGE = "age";// all age
    /**
     * Three sub-keys filled from a picked "a-b-c" string for the shi_ting_wei field.
     */
    public static final String ATTR_NAME_HUXING_SHI = "huxing_shi";// 户型-室
    public static final String ATTR_NAME_HUXING_TING = "huxing_ting";// 户型-厅
    public static final String ATTR_NAME_HUXING_WEI = "huxing_wei";// 户型 -卫
    /**
     * Hour and minute sub-keys for the ping_che_hour_mins field.
     */
    public static final String ATTR_NAME_PINCHE_START_HOUR = "pin_che_start_hour";// 拼车出发 时
    public static final String ATTR_NAME_PINCHE_START_MINUTE = "pin_che_start_minute";// 拼车出发 分
    /**
     * Year and month sub-keys for the license_year_math field.
     */
    public static final String ATTR_NAME_LICENSE_YEAR = "license_year";// 驾驶证 年
    public static final String ATTR_NAME_LICENSE_MATH = "license_math";// 驾驶证 月
    public LinkedHashMap<CharSequence, CharSequence> mPerValues;// 加载下拉数据

    private TextView onclickTextView;

    public void initData(LinkedHashMap<CharSequence, CharSequence> perValue) {
        this.mPerValues = perValue;// 加载下拉值
    }

    /**
     * initView reads key, lable and hint, and the inflated layout must contain the three ids it
     * looks up.
     */
    public PubWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        convertView = inflater.inflate(R.layout.pub_1label1onclickview, null);
        initView();
        addView(convertView);
    }

    @Override
    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);
        ((TextView) convertView.findViewById(R.id.pub_lable)).setText(lable);
        onclickTextView = (TextView) convertView
                .findViewById(R.id.pub_onclick_lable);
        // The carpool field starts out showing 08:00, with hour "08" and minute "00" passed on, so
        // a value exists even if the wheel is never opened. The age_len field gets the enabled
        // styling instead.
        if (TextUtils.equals(key, "ping_che_hour_mins")) {
            onclickTextView.setText("08:00");
            // 默认 的构造下默认数据
            loadUserComboData(ATTR_NAME_PINCHE_START_HOUR,
                    ATTR_NAME_PINCHE_START_MINUTE, "", "08", "00", "");
        } else {
            onclickTextView.setHint(hint);
            if (TextUtils.equals(key, "age_len")) {
                enableSelect();
            }
        }
        onclickTextView.setOnClickListener(new ViewOnClickListener());
    }

    private class ViewOnClickListener implements OnClickListener {
        public void onClick(View v) {
            showDataTimer();
        }
    }

    /**
     * Creates a new dialog on every tap, passing the base class's three data lists. For age_len,
     * the text currently shown is handed over so the wheel reopens at the previous choice.
     */
    private void showDataTimer() {
        WheelDialog myWheelDialog = new WheelDialog(mActivity);
        myWheelDialog.setData(key, lable, firstdata, seconddata, thirddata);
        // 年龄数据回显
        if (TextUtils.equals(key, "age_len")) {
            if (!TextUtils.isEmpty(onclickTextView.getText())) {
                myWheelDialog.showRecoveryDataAgelen(onclickTextView.getText()
                        .toString());
            }
        }
        myWheelDialog.setOnPickListener(this);
        myWheelDialog.show();
    }

    @Override
    public boolean checkData() {
        // Non-empty text is the only rule. For age_len, each passing check re-derives the age
        // bounds from the text through submitAge_len, so the stored bounds always follow what is
        // displayed.
        canBePost = !TextUtils.isEmpty(onclickTextView.getText());
        if (TextUtils.equals(key, "age_len")) {
            if (canBePost) {
                submitAge_len(onclickTextView.getText().toString());
            }
        }
        if (canBePost) {
            mErrorView.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
        return canBePost;
    }

    @Override
    public void onPickData(String key, String time) {
        if (!TextUtils.isEmpty(time)) {
            if (TextUtils.equals(key, "birthdate")) {// 出生年月加载与处理
                mPostKeyValue.put(key, time);
                mUserPostDataVector.put(key, mPostKeyValue);
                onclickTextView.setText(time);
            } else if (TextUtils.equals(key, "shi_ting_wei")) {// 户型 shi_ting_wei
                // 需要分割数据
                String[] values = time.split("-");// 拿到三个值
                if (values.length == 3) {
                    loadUserComboData(ATTR_NAME_HUXING_SHI,
                            ATTR_NAME_HUXING_TING, ATTR_NAME_HUXING_WEI,
                            values[0], values[1], values[2]);

                    onclickTextView
                            .setText(values[0] + "室" + values[1] + "厅"
                                    + values[2] + "卫");

                }
            } else if (TextUtils.equals(key, "ping_che_hour_mins")) {// 时
                // The hour is zero-padded for display only, and the minute part gets a "0"
                // appended. For example, "8-3" shows "08:30" but passes hour "8" and minute "30".
                String[] values = time.split("-");
                int hour;
                if (values.length > 0) {
                    hour = Integer.parseInt(values[0]);
                    String houString = String.format("%02d", hour);
                    time = houString + ":" + values[1] + "0";
                    // 需要分割数据
                    loadUserComboData(ATTR_NAME_PINCHE_START_HOUR,
                            ATTR_NAME_PINCHE_START_MINUTE, "", values[0],
                            values[1] + "0", "");
                    onclickTextView.setText(time);

                }
            } else if (TextUtils.equals(key, "license_year_math")) {
                // 驾驶证时间 license_year ： license_math
                String[] values = time.split("-");
                if (values.length > 0) {
                    // 需要分割数据
                    loadUserComboData(ATTR_NAME_LICENSE_YEAR,
                            ATTR_NAME_LICENSE_MATH, "", values[0], values[1],
                            "");
                    onclickTextView.setText(values[0] + "年" + values[1] + "月");
                }
            } else if (TextUtils.equals(key, "age_len")) {
                // Only the text is set here. The age bounds are derived when checkData runs next.
                onclickTextView.setText(time);
            }
        }
        checkData();
    }

    /**
     * 对输入框的年龄类别进行提交处理
     *
     * @param dataVlues 选中的年龄段文字
     */
    private void submitAge_len(String dataVlues) {
        // The order of the checks matters, since 不限 is tested first. Examples: any text containing
        // 不限 gives 16/99; "30岁以上" gives 30/99; "25岁以下" gives 16/25; "20-30岁" gives 20/30, taken
        // from the text around "-" and 岁. The method also passes age "1" and records the bounds
        // through the save-side loader.
        String age_min;
        String age_max;
        if (dataVlues.contains("不限")) {
            age_min = "16";
            age_max = "99";
        } else if (dataVlues.contains("岁以上")) {// 只有一个限制，可能是以上，也可能是以下
            age_min = dataVlues.substring(0, dataVlues.indexOf("岁"));
            age_max = "99";
        } else if (dataVlues.contains("岁以下")) {// 只有一个限制，可能是以上，也可能是以下
            age_min = "16";
            age_max = dataVlues.substring(0, dataVlues.indexOf("岁"));

        } else { // 形如 x-y岁
            int index = dataVlues.indexOf("-");
            int index_sui = dataVlues.indexOf("岁");
            age_min = dataVlues.substring(0, index);
            age_max = dataVlues.substring(index + 1, index_sui);
        }

        loadUserComboData(ATTR_NAME_AGE_MIN, ATTR_NAME_AGE_MAX, "", age_min,
                age_max, "");
        // 年龄
        loadUserComboData(ATTR_NAME_AGE, "", "", "1", "", "");

        loadUserSaveComboData(ATTR_NAME_AGE_MIN, ATTR_NAME_AGE_MAX, "", "",
                age_min, age_max, "", "");
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> mUserPostDataVector2) {
        // 对外提供加载数据接口
        if (canBePost) {
            // Copies every entry of mUserPostDataVector into the caller's map, but only if the
            // last checkData passed.
            mUserPostDataVector2.putAll(mUserPostDataVector);
        }
        return mUserPostDataVector2;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> saveMap) {
        // Saving copies the entries whether or not the field is valid.
        saveMap.putAll(mUserPostDataVector);
        return saveMap;
    }

    public void setOwnActivity(PubBaseTemplateActivity activity) {
        mActivity = activity;
    }

    @Override
    public void ininRecoveryData(HashMap<String, String> mRecoveryData) {
        // Only the birthdate branch reads this directly-keyed value. The other branches read their
        // own sub-keys.
        String values = "";
        super.ininRecoveryData(mRecoveryData);
        if (mRecoveryData.containsKey(key)) {
            values = mRecoveryData.get(key);
        }

        if (TextUtils.equals(key, "birthdate")) {// 出生年月加载与处理
            if (!TextUtils.isEmpty(values)) {
                mPostKeyValue.put(key, values);
                mUserPostDataVector.put(key, mPostKeyValue);
                onclickTextView.setText(values);
            }
        } else if (TextUtils.equals(key, "shi_ting_wei")) {// 户型 shi_ting_wei
            // All three parts must resolve to non-empty text through getSpecialValue, either as a
            // plain number from 0 to 99 or as JSON with a "v" field.
            if (!TextUtils.isEmpty(getSpecialValue(mRecoveryData
                    .get(ATTR_NAME_HUXING_SHI)))
                    && !TextUtils.isEmpty(getSpecialValue(mRecoveryData
                    .get(ATTR_NAME_HUXING_TING)))
                    && !TextUtils.isEmpty(getSpecialValue(mRecoveryData
                    .get(ATTR_NAME_HUXING_WEI)))) {

                String text = (getSpecialValue(mRecoveryData
                        .get(ATTR_NAME_HUXING_SHI))
                        + "室"
                        + getSpecialValue(mRecoveryData
                        .get(ATTR_NAME_HUXING_TING))
                        + "厅"
                        + getSpecialValue(mRecoveryData
                        .get(ATTR_NAME_HUXING_WEI)) + "卫");
                // 需要分割数据
                loadUserComboData(ATTR_NAME_HUXING_SHI, ATTR_NAME_HUXING_TING,
                        ATTR_NAME_HUXING_WEI, getSpecialValue(mRecoveryData
                                .get(ATTR_NAME_HUXING_SHI)),
                        getSpecialValue(mRecoveryData
                                .get(ATTR_NAME_HUXING_TING)),
                        getSpecialValue(mRecoveryData
                                .get(ATTR_NAME_HUXING_WEI)));
                onclickTextView.setText(text);
            }
        } else if (TextUtils.equals(key, "license_year_math")) {
            if (!TextUtils.isEmpty(mRecoveryData.get(ATTR_NAME_LICENSE_YEAR))
                    && !TextUtils.isEmpty(mRecoveryData
                    .get(ATTR_NAME_LICENSE_MATH))) {
                loadUserComboData(ATTR_NAME_LICENSE_YEAR,
                        ATTR_NAME_LICENSE_MATH, "",
                        mRecoveryData.get(ATTR_NAME_LICENSE_YEAR),
                        mRecoveryData.get(ATTR_NAME_LICENSE_MATH), "");
                onclickTextView.setText(mRecoveryData.get(ATTR_NAME_LICENSE_YEAR) + "年"
                        + mRecoveryData.get(ATTR_NAME_LICENSE_MATH) + "月");
            }
        } else if (TextUtils.equals(key, "ping_che_hour_mins")) {
            if (!TextUtils.isEmpty(mRecoveryData
                    .get(ATTR_NAME_PINCHE_START_HOUR))
                    && !TextUtils.isEmpty(mRecoveryData
                    .get(ATTR_NAME_PINCHE_START_MINUTE))) {

                // The hour is padded for display but passed on unchanged, and the minute is not
                // padded. For example, hour "8" and minute "30" show "08:30".
                int hour = Integer.parseInt(mRecoveryData
                        .get(ATTR_NAME_PINCHE_START_HOUR));
                String houString = String.format("%02d", hour);
                String minuteString = houString + ":" + mRecoveryData.get(ATTR_NAME_PINCHE_START_MINUTE);
                loadUserComboData(ATTR_NAME_PINCHE_START_HOUR,
                        ATTR_NAME_PINCHE_START_MINUTE, "",
                        mRecoveryData.get(ATTR_NAME_PINCHE_START_HOUR),
                        mRecoveryData.get(ATTR_NAME_PINCHE_START_MINUTE), "");
                onclickTextView.setText(minuteString);
            }

        } else if (TextUtils.equals(key, "age_len")) {
            if (!TextUtils.isEmpty(mRecoveryData.get(ATTR_NAME_AGE_MIN))
                    && !TextUtils.isEmpty(mRecoveryData.get(ATTR_NAME_AGE_MAX))) {
                String age;
                // Reverses submitAge_len. 16/99 gives 不限. A min other than 16 with max 99 gives
                // "min岁以上", except that min 99 is excluded. Min 16 with a max other than 99 gives
                // "max岁以下", except that max 16 is excluded. Everything else gives "min-max岁", so
                // 16/16 shows "16-16岁".
                if ((mRecoveryData.get(ATTR_NAME_AGE_MIN)).equals("16")
                        && (mRecoveryData.get(ATTR_NAME_AGE_MAX)).equals("99")) {
                    age = "不限";
                } else if (!(mRecoveryData.get(ATTR_NAME_AGE_MIN))
                        .equals("16")
                        && (mRecoveryData.get(ATTR_NAME_AGE_MAX))
                        .equals("99")
                        && !(mRecoveryData.get(ATTR_NAME_AGE_MIN))
                        .equals("99")) {
                    age = mRecoveryData.get(ATTR_NAME_AGE_MIN) + "岁以上";
                } else if ((mRecoveryData.get(ATTR_NAME_AGE_MIN))
                        .equals("16")
                        && !(mRecoveryData.get(ATTR_NAME_AGE_MAX))
                        .equals("99")
                        && !(mRecoveryData.get(ATTR_NAME_AGE_MAX))
                        .equals("16")) {
                    age = mRecoveryData.get(ATTR_NAME_AGE_MAX) + "岁以下";

                } else {
                    age = mRecoveryData.get(ATTR_NAME_AGE_MIN) + "-"
                            + mRecoveryData.get(ATTR_NAME_AGE_MAX) + "岁";
                }
                onclickTextView.setText(age);
                loadUserComboData(ATTR_NAME_AGE_MIN, ATTR_NAME_AGE_MAX, "", mRecoveryData.get(ATTR_NAME_AGE_MIN),
                        mRecoveryData.get(ATTR_NAME_AGE_MAX), "");
                loadUserComboData(ATTR_NAME_AGE, "", "", "1", "", "");
            }
        }
    }

    /**
     * 取值：0-99 的整数直接返回，否则从 JSON 的 "v" 字段中取
     */
    private String getSpecialValue(String value) {
        String result = "";
        if (!TextUtils.isEmpty(value)) {
            try {
                int temp = Integer.parseInt(value);
                if (temp >= 0 && temp <= 99) {
                    return "" + temp;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                JSONObject tempObject = new JSONObject(value);
                if (tempObject.has("v")) {
                    result = tempObject.optString("v");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Makes the field tappable with the spinner background and left padding.
     */
    public void enableSelect() {
        onclickTextView.setEnabled(true);
        onclickTextView.setHintTextColor(mContext.getResources().getColor(R.color.g_light_grey));
        onclickTextView.setBackgroundResource(R.drawable.spinner2_bg);
        onclickTextView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.paddingLeft4), 0, 0, 0);
    }

    /**
     * Disables the field and clears its text, so checkData will now fail. It also passes empty age
     * bounds to the combo loader.
     */
    public void noEnableSelect() {
        onclickTextView.setEnabled(false);
        onclickTextView.setText("");
        onclickTextView.setHint("请选择年龄段");
        onclickTextView.setHintTextColor(mContext.getResources().getColor(R.color.g_light_grey));
        onclickTextView.setBackgroundResource(R.drawable.spinner2_bg_nopressed);
        onclickTextView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.paddingLeft4), 0, 0, 0);
        //将数据重置
        loadUserComboData(ATTR_NAME_AGE_MIN, ATTR_NAME_AGE_MAX, "", "", "",
                "");
    }
}
