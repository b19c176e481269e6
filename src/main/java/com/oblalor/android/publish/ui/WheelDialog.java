/*
 * Shows a bottom-anchored dialog with up to three numeric wheels and reports the picked values as
 * one string. The caller passes comma-separated specs to setData, and prepareShowData turns each
 * one into an adapter, a cyclic flag and a starting item. It also records each wheel's start value
 * in startNum, secondNum and thirdNum. The confirm handler uses those start values to turn wheel
 * indices back into numbers, which it either joins with hyphens or, for the "age_len" key, builds
 * into an age-range label. showRecoveryDataAgelen turns such a label back into wheel positions,
 * and a pick listener must be set before confirm is pressed.
 */
package com.oblalor.android.publish.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.wheelview.NumericWheelAdapter;
import com.oblalor.android.wheelview.OnWheelScrollListener;
import com.oblalor.android.wheelview.WheelView;

import java.util.Calendar;

public class WheelDialog extends Dialog {
    public interface OnMyOnPickListener {
        void onPickData(String mKey, String mData);
    }

    private LayoutInflater inflater;
    private TextView mCancelBtn;
    private TextView mLeftTitleText;
    private TextView mRightTitleText;

    WheelView wv_month;
    WheelView wv_day;
    WheelView wv_year;

    private TextView yeartext;
    private TextView monthtext;
    private TextView daytext;

    private String[] firsts;
    private String[] seconds;
    private String[] thirds;
    private String firstdata;
    private String seconddata;
    private String thirddata;

    /**
     * Holds the result string built by the confirm handler and passed to the pick listener.
     */
    String tag;

    private String lable; // 选择框的标题
    String key; // mData的类型

    private View convertView; // 主View
    /**
     * Value shown at index 0 of the left wheel; -1 until a first spec is loaded.
     */
    int startNum = -1; // 左边滚轮的起始数值
    Context mContext; // 应用主Activity的Context

    /**
     * Delegates to the themed constructor, which inflates the layout, then docks the window at the
     * bottom with a transparent background.
     */
    public WheelDialog(Context context) {
        this(context, R.style.CustomDialogStyle);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); // 显示在底部
        window.setWindowAnimations(R.style.CustomDialogStyle);
        window.setBackgroundDrawableResource(R.color.transparent); // 设置区域外黑色背景透明
    }

    public void setOnPickListener(OnMyOnPickListener onPickListener) {
        this.mOnPickListener = onPickListener;
    }

    OnMyOnPickListener mOnPickListener;

    /**
     * Inflates the layout and looks up all views right away, so setData can be called any time
     * after construction.
     */
    public WheelDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.dialog_time_layout_wheel, null);
        setContentView(convertView);
        initView();
    }

    @Override
    public void show() {
        // Set before super.show so the dialog spans the full screen width.
        getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
        super.show();
    }

    // 设置相关数据接口
    public void setData(String key, String lable, String firsts, String Seconds, String thirds) {
        // Each spec is "label,start,end,cyclic,initialIndex", and a null spec leaves that wheel
        // unconfigured, e.g. "年,2000,2030,false,5" shows 2000 to 2030 with 2005 selected.
        this.key = key;
        this.lable = lable;
        firstdata = firsts;
        seconddata = Seconds;
        thirddata = thirds;
        prepareShowData();
    }

    /**
     * 初始化Dialog所需的所有控件
     */
    private void initView() {
        mLeftTitleText = (TextView) convertView.findViewById(R.id.yearTitleTextView);
        mRightTitleText = (TextView) convertView.findViewById(R.id.monthTitleTextView);

        yeartext = (TextView) convertView.findViewById(R.id.yeartext);
        wv_year = (WheelView) convertView.findViewById(R.id.year);

        monthtext = (TextView) convertView.findViewById(R.id.monthtext);
        wv_month = (WheelView) convertView.findViewById(R.id.month);

        daytext = (TextView) convertView.findViewById(R.id.daytext);
        wv_day = (WheelView) convertView.findViewById(R.id.day);

        Button btn_datetime_sure = (Button) convertView.findViewById(R.id.btn_datetime_sure);
        Button btn_datetime_cancel = (Button) convertView.findViewById(R.id.btn_datetime_cancel);
        btn_datetime_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For "age_len", index 0 on either wheel means no limit, and any other index maps
                // to index + start - 1.
                if (TextUtils.equals(key, "age_len")) {
                    // 对年龄段选择进行判断，以保证格式正确性
                    if (wv_year.getCurrentItem() == 0 && wv_month.getCurrentItem() == 0) {
                        tag = "不限";
                    } else if (wv_year.getCurrentItem() == 0 && wv_month.getCurrentItem() != 0) {
                        tag = "" + (wv_month.getCurrentItem() + secondNum - 1) + "岁以下";
                    } else if (wv_year.getCurrentItem() != 0 && wv_month.getCurrentItem() == 0) {
                        tag = "" + (wv_year.getCurrentItem() + secondNum - 1) + "岁以上";
                    } else {
                        // Worked example: startNum 16 at index 3 gives 18 and secondNum 16 at
                        // index 10 gives 25, so the tag is "18-25岁".
                        int startAge = wv_year.getCurrentItem() + startNum - 1;
                        int endAge = wv_month.getCurrentItem() + secondNum - 1;
                        // An inverted range only shows a toast and returns, so the dialog stays
                        // open; mContext must be a GJLifeActivity or the cast throws.
                        if (startAge > endAge) {
                            ((GJLifeActivity) mContext).showToast("亲，年龄段应该左小、右大");
                            return;
                        }
                        tag = +startAge + "-" + endAge + "岁";
                    }
                } else {
                    // Worked example: start 2000 at index 5 gives "2005", a month wheel starting
                    // at 1 at index 2 adds "-3", and the result is "2005-3".
                    tag = String.valueOf(wv_year.getCurrentItem() + startNum);
                    // -1 means no second spec was loaded, so that part is left out of the tag.
                    if (secondNum == -1) {
                        // 没有候选项，不进行操作
                    } else {
                        tag = tag + "-" + (wv_month.getCurrentItem() + secondNum);
                    }
                    if (thirdNum == -1) {
                        // 没有候选项，不进行操作
                    } else {
                        tag = tag + "-" + (wv_day.getCurrentItem() + thirdNum);
                    }
                }
                // Throws if setOnPickListener was never called.
                mOnPickListener.onPickData(key, tag);
                dismiss();
            }
        });

        btn_datetime_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Start values for the middle and right wheels; -1 marks a wheel with no spec and makes the
     * confirm handler skip it.
     */
    int secondNum = -1;
    int thirdNum = -1;

    /**
     * 准备要显示的数据
     */
    private void prepareShowData() {
        // lable must be non-null; the title is shown with all spaces removed.
        mLeftTitleText.setText(lable.trim().replaceAll(" ", ""));
        if (firstdata != null) {
            firsts = firstdata.split(",");
            // A spec that does not split into exactly five parts returns from the whole method, so
            // any later wheels are not set up either.
            if (firsts != null && firsts.length != 5) {
                return;
            }
            showYearLayout();
            if (!TextUtils.isEmpty(firsts[0])) {
                yeartext.setVisibility(View.VISIBLE);
                yeartext.setText(firsts[0]);
            } else {
                yeartext.setVisibility(View.GONE);
            }
            // Kept so the confirm handler and the scroll listener can map indices back to values;
            // a non-numeric field throws NumberFormatException.
            startNum = Integer.parseInt(firsts[1]);
            if (TextUtils.equals(key, "ping_che_hour_mins")) { // 以两位数格式显示
                wv_year.setAdapter(new NumericWheelAdapter(startNum, Integer.parseInt(firsts[2]), "%02d"));
            } else if (TextUtils.equals(key, "age_len")) { // 年龄段单独处理
                wv_year.setAdapter(new NumericWheelAdapter(startNum, Integer.parseInt(firsts[2]), null, 1));
            } else {
                wv_year.setAdapter(new NumericWheelAdapter(startNum, Integer.parseInt(firsts[2])));
            }
            // Boolean.parseBoolean yields false for anything other than "true", ignoring case.
            wv_year.setCyclic(Boolean.parseBoolean(firsts[3]));
            wv_year.addScrollingListener(new OnMyWheelScrollListener());
            // The fifth field is an index, not a value: with start 2000, 5 selects 2005.
            wv_year.setCurrentItem(Integer.parseInt(firsts[4]));
            wv_year.setLabel(firsts[0]);

        }
        if (seconddata != null) {
            seconds = seconddata.split(",");
            if (seconds != null && seconds.length != 5) {
                return;
            }
            // Unlike the first wheel, the label text is shown even when it is empty.
            showMouthLayout();
            monthtext.setText(seconds[0]);
            secondNum = Integer.parseInt(seconds[1]);
            if (TextUtils.equals(key, "ping_che_hour_mins")) { // 以两位数格式显示
                wv_month.setAdapter(new NumericWheelAdapter(Integer.parseInt(seconds[1]), Integer.parseInt(seconds[2]), "%02d", 100));
            } else if (TextUtils.equals(key, "age_len")) { // 年龄段单独处理
                wv_month.setAdapter(new NumericWheelAdapter(Integer.parseInt(seconds[1]), Integer.parseInt(seconds[2]), null, 1));
            } else {
                wv_month.setAdapter(new NumericWheelAdapter(Integer.parseInt(seconds[1]), Integer.parseInt(seconds[2])));
            }
            wv_month.setCyclic(Boolean.parseBoolean(seconds[3]));
            wv_month.addScrollingListener(new OnMyWheelScrollListener());
            wv_month.setCurrentItem(Integer.parseInt(seconds[4]));
            wv_month.setLabel(seconds[0]);
        }
        if (thirddata != null) {
            thirds = thirddata.split(",");
            if (thirds != null && thirds.length != 5) {
                return;
            }
            showDayLayout();
            daytext.setText(thirds[0]);
            thirdNum = Integer.parseInt(thirds[1]);
            wv_day.setAdapter(new NumericWheelAdapter(Integer.parseInt(thirds[1]), Integer.parseInt(thirds[2])));
            wv_day.setCyclic(Boolean.parseBoolean(thirds[3]));
            wv_day.addScrollingListener(new OnMyWheelScrollListener());
            wv_day.setCurrentItem(Integer.parseInt(thirds[4]));
            wv_day.setLabel(thirds[0]);
        }
    }

    /**
     * 显示本次已经选择的年龄段数据
     * 
     * @param age_len
     *            String 年龄段数据
     */
    public void showRecoveryDataAgelen(String age_len) {
        // Reverses the "age_len" confirm output and assumes index = age - 15, which matches the
        // confirm mapping of index + start - 1 when a wheel starts at 16.
        int from = 0;
        int to = 0;
        int hyphen = -1;// 连接符的位置
        int yearOld = -1;// --岁的“岁”的位置
        // The checks run in order, so "不限" wins first, and any string without these markers falls
        // through to the "from-to岁" parse.
        if (age_len.contains("不限")) {// 当前用户所选年龄段为“不限”
            wv_year.setCurrentItem(0);
            wv_month.setCurrentItem(0);
            from = 0;
            to = 0;
        } else if (age_len.contains("岁以上")) {
            yearOld = age_len.indexOf("岁");
            String from_age = age_len.substring(0, yearOld);
            // "30岁以上" selects index 15 on the left wheel and leaves the right wheel at 0.
            from = Integer.parseInt(from_age) - 15;
        } else if (age_len.contains("岁以下")) {
            yearOld = age_len.indexOf("岁");
            String from_age = age_len.substring(0, yearOld);
            to = Integer.parseInt(from_age) - 15;
        } else {
            // "18-25岁" gives a hyphen at 2 and 岁 at 5, so the left wheel goes to index 3 and the
            // right to 10; input without a hyphen throws.
            hyphen = age_len.indexOf("-");
            yearOld = age_len.indexOf("岁");
            String from_age = age_len.substring(0, hyphen);
            String to_age = age_len.substring(hyphen + 1, yearOld);
            from = Integer.parseInt(from_age) - 15;
            to = Integer.parseInt(to_age) - 15;
        }

        wv_year.setCurrentItem(from);
        wv_month.setCurrentItem(to);
    }

    private void showYearLayout() {
        wv_year.setVisibility(View.VISIBLE);
        yeartext.setVisibility(View.VISIBLE);
    }

    private void showMouthLayout() {
        wv_month.setVisibility(View.VISIBLE);
        monthtext.setVisibility(View.VISIBLE);
    }

    private void showDayLayout() {
        wv_day.setVisibility(View.VISIBLE);
        daytext.setVisibility(View.VISIBLE);
    }

    private class OnMyWheelScrollListener implements OnWheelScrollListener {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Only acts for "license_year_math" when the wheel that stopped carries the label "年".
            if (TextUtils.equals(key, "license_year_math")) {// 车辆证件时间单独处理
                if (TextUtils.equals(wheel.getLabel(), "年")) {
                    // Converts the stopped index back to a year using the first wheel's start
                    // value.
                    int tagYear = wheel.getCurrentItem() + startNum;
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    if (year == tagYear) {
                        // Rebuilds the month adapter from the second spec's range, which needs
                        // seconds to have been parsed by prepareShowData.
                        wv_month.setAdapter(new NumericWheelAdapter(Integer.parseInt(seconds[1]), Integer.parseInt(seconds[2])));
                    } else {
                        wv_month.setAdapter(new NumericWheelAdapter(Integer.parseInt(seconds[1]), Integer.parseInt(seconds[2])));
                    }

                }
            }
        }

        @Override
        public void onScrolling(WheelView wheel) {

        }
    }
}
