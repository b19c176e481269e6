/*
 * Shows up to three number wheels for year, month and day and reports the pick as a dash-joined
 * string. The constructor inflates the layout and wires the confirm and cancel buttons;
 * setDateSpecs then gives each wheel its range, looping flag and starting item from a
 * comma-separated spec. Each wheel counts up from its offset, so a chosen value is the wheel's
 * current item plus that offset, which ConfirmClickListener reads straight from these fields. In
 * deliver_at mode the year wheel ends at the current year, and the day wheel is rebuilt to the
 * selected month's length when the month stops scrolling, or the year does while month 2 is
 * selected.
 */
package com.oblalor.im.msg.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.wheelview.NumericWheelAdapter;
import com.oblalor.android.wheelview.OnWheelScrollListener;
import com.oblalor.android.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DatePickerDialog extends Dialog {
    /**
     * Start values of the wheels; -1 until setDateSpecs parses a spec, and ConfirmClickListener
     * leaves out any part whose offset is still -1.
     */
    int yearOffset;
    int monthOffset;
    int dayOffset;
    /**
     * Read by setDateSpecs, the scroll listener and ConfirmClickListener; "ping_che_hour_mins" is
     * the only other value the code checks for.
     */
    String dateType = "deliver_at";
    OnAstroSelectListener listener;
    private LinearLayout yearLayout;
    private LinearLayout monthLayout;
    private LinearLayout dayLayout;
    private String title = "生日";
    /**
     * Defaults that setDateSpecs replaces; the scroll listener parses daySpec again each time it
     * rebuilds the day wheel.
     */
    private String yearSpec = "年,1902,2014,false,114";
    private String monthSpec = "月,1,12,true,2";
    private String daySpec = "日,1,31,false,2";
    private TextView yearTitle;
    private TextView monthTitle;
    private TextView yearText;
    WheelView yearWheel;
    private TextView monthText;
    WheelView monthWheel;
    private TextView dayText;
    WheelView dayWheel;
    private LayoutInflater inflater;
    private View contentView;

    public DatePickerDialog(Context context) {
        // Applies the NoTitleBgDialog theme; the themed constructor is private, so this is the
        // only way to create the dialog.
        this(context, R.style.NoTitleBgDialog);
    }

    public interface OnAstroSelectListener {
        void onDateSelected(String date);
    }

    /**
     * On wheel scroll listener 设置 月份天数随月份变化，而变化
     */
    private final class WheelScrollListener implements OnWheelScrollListener {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            if ((wheel.getId() == R.id.month && TextUtils.equals(dateType, "deliver_at")) || (wheel.getId() == R.id.year && TextUtils.equals(dateType, "deliver_at") && monthWheel.getCurrentItem() + monthOffset == 2)) {
                /**
                 * 当时间是yyyy-MM-dd类型，当月份改变时，或者当等于2月份且年份改变时
                 *  两种情况下，天排班需要，重新计算每月有多少天。
                 */
                if (daySpec != null) {
                    String[] items = daySpec.split(",");
                    if (items == null || items.length == 5) {
                        dayLayout.setVisibility(View.VISIBLE);
                        dayText.setText(items[0]);
                        dayOffset = Integer.parseInt(items[1]);
                        int max = Integer.parseInt(items[2]);
                        try {
                            // Builds a date such as 2000-2-1 from each wheel's item plus offset;
                            // if parsing fails, max keeps the spec's end value, e.g. 31.
                            max = daysInMonth(yearWheel.getCurrentItem() + yearOffset + "-" + (monthWheel.getCurrentItem() + monthOffset) + "-1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        NumericWheelAdapter adapter = new NumericWheelAdapter(Integer.parseInt(items[1]), max);
                        dayWheel.setAdapter(adapter);
                        dayWheel.setCyclic(Boolean.parseBoolean(items[3]));
                        dayWheel.addScrollingListener(new WheelScrollListener());
                        // The day wheel is rebuilt from scratch, so its selection returns to the
                        // spec's starting item instead of keeping the day that was picked.
                        dayWheel.setCurrentItem(Integer.parseInt(items[4]));
                    }
                }
            }
        }

        @Override
        public void onScrolling(WheelView wheel) {
        }
    }

    /**
     * Offsets start at -1 so any unconfigured part is dropped from the confirmed date; the views
     * are looked up once here and reused by setDateSpecs and the scroll listener.
     */
    private DatePickerDialog(Context context, int theme) {
        super(context, theme);
        yearOffset = -1;
        monthOffset = -1;
        dayOffset = -1;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_birthday_layout, null);
        setContentView(contentView);

        yearTitle = (TextView) contentView.findViewById(R.id.yearTitleTextView);
        monthTitle = (TextView) contentView.findViewById(R.id.monthTitleTextView);

        yearLayout = (LinearLayout) contentView.findViewById(R.id.yearLayout);
        yearText = (TextView) yearLayout.findViewById(R.id.yeartext);
        yearWheel = (WheelView) yearLayout.findViewById(R.id.year);

        monthLayout = (LinearLayout) contentView.findViewById(R.id.monthLayout);
        monthText = (TextView) monthLayout.findViewById(R.id.monthtext);
        monthWheel = (WheelView) monthLayout.findViewById(R.id.month);

        dayLayout = (LinearLayout) contentView.findViewById(R.id.dayLayout);
        dayText = (TextView) dayLayout.findViewById(R.id.daytext);
        dayWheel = (WheelView) dayLayout.findViewById(R.id.day);

        Button btnsure = (Button) contentView.findViewById(R.id.btn_datetime_sure);
        Button btncancel = (Button) contentView.findViewById(R.id.btn_datetime_cancel);
        /** 添加确定按钮监听 */
        btnsure.setOnClickListener(new ConfirmClickListener(this));
        /** 添加取消按钮监听 */
        btncancel.setOnClickListener(new DatePickerCancelClickListener(this));
    }

    public void setListener(OnAstroSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 设置日期
     *
     * @param yearSpec  格式：名称,开始值,结束值,是否循环,最后一位为滚轮的当前项
     * @param monthSpec 同上
     * @param daySpec   同上
     */
    public void setDateSpecs(String yearSpec, String monthSpec, String daySpec) {
        this.yearSpec = yearSpec;
        this.monthSpec = monthSpec;
        this.daySpec = daySpec;
        // All spaces are removed, so a title of "生 日" shows as "生日".
        yearTitle.setText(title.trim().replaceAll(" ", ""));
        Calendar c = Calendar.getInstance();

        if (this.yearSpec != null) {
            String[] items = this.yearSpec.split(",");
            // A year spec that does not split into five parts ends the whole setup here, so the
            // month and day specs are not applied either.
            if (items != null && items.length != 5) {
                return;
            }
            yearLayout.setVisibility(View.VISIBLE);
            yearText.setText(items[0]);
            yearOffset = Integer.parseInt(items[1]);
            // 按类型设置年份范围
            if (TextUtils.equals(dateType, "ping_che_hour_mins")) {
                NumericWheelAdapter adapter = new NumericWheelAdapter(yearOffset, Integer.parseInt(items[2]), "%02d");
                yearWheel.setAdapter(adapter);
            } else if (TextUtils.equals(dateType, "deliver_at")) {
                NumericWheelAdapter adapter = new NumericWheelAdapter(yearOffset, c.get(Calendar.YEAR));
                yearWheel.setAdapter(adapter);
            } else {
                NumericWheelAdapter adapter = new NumericWheelAdapter(yearOffset, Integer.parseInt(items[2]));
                yearWheel.setAdapter(adapter);
            }

            yearWheel.setCyclic(Boolean.parseBoolean(items[3]));
            yearWheel.addScrollingListener(new WheelScrollListener());
            yearWheel.setCurrentItem(Integer.parseInt(items[4]));
        }

        if (this.monthSpec != null) {
            String[] items = this.monthSpec.split(",");
            // A malformed month spec also stops the day wheel from being set up.
            if (items != null && items.length != 5) {
                return;
            }
            monthLayout.setVisibility(View.VISIBLE);
            monthText.setText(items[0]);
            monthOffset = Integer.parseInt(items[1]);
            if (TextUtils.equals(dateType, "ping_che_hour_mins")) {
                NumericWheelAdapter adapter = new NumericWheelAdapter(Integer.parseInt(items[1]), Integer.parseInt(items[2]), "%02d", 100);
                monthWheel.setAdapter(adapter);
            } else {
                NumericWheelAdapter adapter = new NumericWheelAdapter(Integer.parseInt(items[1]), Integer.parseInt(items[2]));
                monthWheel.setAdapter(adapter);
            }
            monthWheel.setCyclic(Boolean.parseBoolean(items[3]));
            monthWheel.addScrollingListener(new WheelScrollListener());
            // The index is counted from the wheel's start, so item 2 on a wheel starting at 1
            // confirms as 3.
            monthWheel.setCurrentItem(Integer.parseInt(items[4]));
        }

        if (this.daySpec != null) {
            String[] items = this.daySpec.split(",");
            // Unlike the year and month checks there is no early return; a day spec with another
            // part count only skips the day wheel.
            if (items == null || items.length == 5) {
                dayLayout.setVisibility(View.VISIBLE);
                dayText.setText(items[0]);
                dayOffset = Integer.parseInt(items[1]);
                NumericWheelAdapter adapter = new NumericWheelAdapter(Integer.parseInt(items[1]), Integer.parseInt(items[2]));
                dayWheel.setAdapter(adapter);
                dayWheel.setCyclic(Boolean.parseBoolean(items[3]));
                dayWheel.addScrollingListener(new WheelScrollListener());
                dayWheel.setCurrentItem(Integer.parseInt(items[4]));
            }
        }
    }

    /**
     * 获取月份天数
     */
    private static int daysInMonth(String dateString) throws Exception {
        // Returns 0 for an empty string; otherwise parses with yyyy-MM-dd, which also accepts
        // one-digit parts such as 2000-2-1, and reads the actual maximum of Calendar field 5 for
        // that date. Parse errors are rethrown to the caller.
        int i = 0;
        try {
            if (!"".equals(dateString)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(dateString);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                i = c.getActualMaximum(5);
            }
            return i;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void show() {
        // Sets the window width to match the parent before the dialog is shown.
        android.view.ViewGroup.LayoutParams params = this.getWindow().getAttributes();
        // 设置控件宽度
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        super.show();
    }
}
