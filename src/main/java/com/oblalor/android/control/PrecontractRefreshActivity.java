/*
 * Lets the user schedule timed refreshes for one post: it reads the post and subcategory ids from
 * the intent, queues a request through RequestHelper with dataCallback, and shows three grids of
 * hour and minute slots (not yet refreshed, already refreshed, and a generated batch). The
 * generate panel builds slots from a start time, an interval and a count. A single wheel dialog
 * edits either the start time or one slot, chosen by a mode and a position. onKeyDown and
 * resetToMainView use the back image's visibility to decide between going back to the main view
 * and leaving the activity.
 */
package com.oblalor.android.control;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.R;
import com.oblalor.android.lib.ui.StringArrayAdapter;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.lib.util.GridViewUtil;
import com.oblalor.android.request.RequestHelper;
import com.oblalor.android.ui.CustomSpinner;
import com.oblalor.android.ui.TimeSlotAdapter;
import com.oblalor.android.wheelview.NumericWheelAdapter;
import com.oblalor.android.wheelview.OnWheelScrollListener;
import com.oblalor.android.wheelview.WheelView;

import java.util.Vector;

/**
 * 预约刷新页面
 */
public class PrecontractRefreshActivity extends GJLifeActivity implements OnWheelScrollListener {

    TextView centerText;
    TextView leftTextButton;
    ImageView leftImageButton;
    TextView rightTextButton;
    LinearLayout progressBarLayout;

    private ScrollView scrollView;
    LinearLayout noRefreshLayout;
    LinearLayout refreshedLayout;
    LinearLayout precontractRefreshLayout;
    LinearLayout generatePrecontractLayout;

    Dialog timeDialog;

    TextView yearTitleText;
    TextView monthTitleText;
    WheelView yearWheel;
    WheelView monthWheel;
    TextView timeTextView;

    CustomSpinner intervalSpinner;
    CustomSpinner numSpinner;

    GridView noRefreshGridView;
    GridView refreshedGridView;
    GridView generateGridView;

    LinearLayout repeatLayout;
    CheckBox repeatCheckBox;
    
    private Button generatePrecontractButton;
    private Button deleteButton;
    private Button okGenerateButton;

    /**
     * These mode values match what showTimeDialog tests: 1 reads a slot from noRefreshSlots, 2
     * reads one from generateSlots, and any other value, such as 0, edits the start time.
     */
    private final int modeNone = 0;
    private final int modeNoRefresh = 1;
    private final int modeGenerate = 2;

    /**
     * presentPortType falls back to portTypeDefault's value of 101 when the intent carries no
     * PresentPortType extra.
     */
    private final int portTypeDefault = 101;
    private final int portTypeOther = 102;

    /**
     * Each slot list backs the adapter with the same prefix, so a change to a list must be
     * followed by notifyDataSetChanged on that adapter, as refreshViews does for the two status
     * lists.
     */
    Vector<TimeSlotAdapter.TimeSlot> noRefreshSlots;
    Vector<TimeSlotAdapter.TimeSlot> refreshedSlots;
    Vector<TimeSlotAdapter.TimeSlot> generateSlots;

    TimeSlotAdapter noRefreshAdapter;
    TimeSlotAdapter refreshedAdapter;
    TimeSlotAdapter generateAdapter;

    String postId;
    String subcategoryId;
    /** 可刷新的总数 */
    int refreshableTotal;
    /** 当前可刷新的总数 */
    int currentItemRefreshableCount;

    int totalSlots;
    int maxSlots;
    int presentPortType;

    /**
     * The start time is shown in timeTextView, is preselected in the time dialog for modes other
     * than 1 and 2, and is the first slot that buildGenerateSlots produces.
     */
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;
    /**
     * intervalMinutes is the step between generated slots and slotCount is the most slots
     * buildGenerateSlots will add.
     */
    int intervalMinutes;
    int slotCount;
    int extraCount;

    int repeatFlag = 1;// 是否循环为1，不循环为0
    Vector<String> selectedTimes = new Vector<String>();

    /**
     * dataCallback is the listener passed to the initial load request at the end of onCreate; both
     * callbacks are given this activity.
     */
    private HttpListener dataCallback = new PrecontractDataCallback(this);

    HttpListener actionCallback = new PrecontractActionCallback(this);

    Handler handler = new Handler();

    /**
     * Builds labels for every count from 0 up to currentItemRefreshableCount inclusive, so the
     * label i次 sits at position i; a count of 3 yields four entries, 0次 through 3次.
     */
    void updateCountSpinner() {
        String[] counts = new String[currentItemRefreshableCount + 1];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = i + "次";
        }
        StringArrayAdapter adapter = new StringArrayAdapter(this, counts);
        numSpinner.setAdapter(adapter);
    }

    /**
     * Syncs the main view with the current fields: the start time label, the two status grids and
     * their heights, each section hidden when its list is empty, and the repeat checkbox, which
     * repeatFlag 1 checks and any other value clears.
     */
    void refreshViews() {
        // Both parts are zero-padded to two digits, so hour 9 and minute 5 show as 09时-05分.
        timeTextView.setText(String.format("%02d", Integer.valueOf(startHour)) + "时-"
                + String.format("%02d", Integer.valueOf(startMinute)) + "分");
        refreshedAdapter.notifyDataSetChanged();
        noRefreshAdapter.notifyDataSetChanged();
        // Heights are recomputed after the adapters are notified, so they are based on the updated
        // slot counts.
        GridViewUtil.setGridViewHeight(refreshedGridView, 3, DisplayUtil.dpToPx(10.0F));
        GridViewUtil.setGridViewHeight(noRefreshGridView, 2, DisplayUtil.dpToPx(10.0F));
        if (noRefreshSlots.size() > 0) {
            noRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            noRefreshLayout.setVisibility(View.GONE);
        }
        if (refreshedSlots.size() > 0) {
            refreshedLayout.setVisibility(View.VISIBLE);
        } else {
            refreshedLayout.setVisibility(View.GONE);
        }
        if (repeatFlag == 1) {
            repeatCheckBox.setChecked(true);
        } else {
            repeatCheckBox.setChecked(false);
        }
    }

    /**
     * 显示时间选择对话框。mode为1时取未刷新列表中position处的时间，为2时取生成列表中的时间，其他取起始时间。
     */
    void showTimeDialog(int mode, int position) {
        // A new Dialog is built on every call and the wheel and title fields are reassigned to its
        // views, so the scroll callbacks always update the dialog shown most recently.
        timeDialog = new Dialog(this);
        Window window = timeDialog.getWindow();
        // requestFeature has to run before setContentView on the following lines; Android rejects
        // it once content has been set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        timeDialog.setContentView(R.layout.dialog_time_layout);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // A width of -1 is the MATCH_PARENT value, which stretches the dialog across the screen.
        window.getAttributes().width = -1;
        int textSize = (int) getResources().getDimension(R.dimen.text_size);
        yearTitleText = (TextView) timeDialog.findViewById(R.id.yearTitleTextView);
        monthTitleText = (TextView) timeDialog.findViewById(R.id.monthTitleTextView);
        LinearLayout yearLayout = (LinearLayout) timeDialog.findViewById(R.id.yearLayout);
        TextView yearUnitText = (TextView) yearLayout.findViewById(R.id.yeartext);
        LinearLayout monthLayout = (LinearLayout) timeDialog.findViewById(R.id.monthLayout);
        TextView monthUnitText = (TextView) monthLayout.findViewById(R.id.monthtext);
        yearWheel = (WheelView) timeDialog.findViewById(R.id.year);
        yearWheel.setNoCycle(true);
        yearWheel.addScrollingListener(this);
        monthWheel = (WheelView) timeDialog.findViewById(R.id.month);
        monthWheel.setNoCycle(true);
        monthWheel.addScrollingListener(this);
        monthWheel.textSize = textSize;
        yearWheel.textSize = textSize;
        yearTitleText.setVisibility(View.VISIBLE);
        monthTitleText.setVisibility(View.VISIBLE);
        yearLayout.setVisibility(View.VISIBLE);
        monthLayout.setVisibility(View.VISIBLE);
        yearUnitText.setText("时");
        monthUnitText.setText("分");
        // yearWheel picks hours 0 to 23 and monthWheel picks minutes 0 to 59; because both ranges
        // start at 0, a wheel's item index equals the value it shows, so setCurrentItem and
        // getCurrentItem work directly in hours and minutes.
        yearWheel.setViewAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        monthWheel.setViewAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        // In modes 1 and 2, position must be a valid index into the matching list, or get throws.
        if (mode == 1) {
            yearWheel.setCurrentItem(noRefreshSlots.get(position).hour);
            monthWheel.setCurrentItem(noRefreshSlots.get(position).minute);
        } else if (mode == 2) {
            yearWheel.setCurrentItem(generateSlots.get(position).hour);
            monthWheel.setCurrentItem(generateSlots.get(position).minute);
        } else {
            yearWheel.setCurrentItem(startHour);
            monthWheel.setCurrentItem(startMinute);
        }
        yearTitleText.setText(String.format("%02d", Integer.valueOf(yearWheel.getCurrentItem())) + "时");
        monthTitleText.setText("- " + String.format("%02d", Integer.valueOf(monthWheel.getCurrentItem())) + "分");
        Button sureButton = (Button) timeDialog.findViewById(R.id.btn_datetime_sure);
        Button cancelButton = (Button) timeDialog.findViewById(R.id.btn_datetime_cancel);
        // The confirm listener receives the same mode and position that chose the wheels' starting
        // values.
        sureButton.setOnClickListener(new PrecontractTimeConfirmClickListener(this, mode, position));
        cancelButton.setOnClickListener(new PrecontractTimeCancelClickListener(this));
        timeDialog.show();
    }

    /**
     * Treats two slots as equal when both hour and minute match; a null list or a null slot
     * returns false.
     */
    boolean containsSlot(Vector vector, TimeSlotAdapter.TimeSlot slot) {
        if (vector != null && slot != null) {
            for (int i = 0; i < vector.size(); i++) {
                if (((TimeSlotAdapter.TimeSlot) vector.get(i)).hour == slot.hour
                        && ((TimeSlotAdapter.TimeSlot) vector.get(i)).minute == slot.minute) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 从起始时间开始按间隔生成预约时段，超过当天23点后停止。
     */
    void buildGenerateSlots() {
        // The list is cleared first, so each call replaces the batch instead of appending to it.
        generateSlots.removeAllElements();
        for (int i = 0; i < slotCount; i++) {
            int minute;
            int hour;
            // The start minute plus i intervals is split into hours and minutes. Example: from
            // 22:40 with a 30-minute interval and slotCount 4, i=1 gives 70 minutes (23:10), i=2
            // gives 100 (23:40), and i=3 gives hour 24, which ends the loop with three slots. With
            // intervalMinutes 0, every slot repeats the start time.
            if (startMinute + intervalMinutes * i < 60) {
                minute = startMinute + intervalMinutes * i;
                hour = startHour;
            } else {
                minute = (startMinute + intervalMinutes * i) % 60;
                hour = startHour + (startMinute + intervalMinutes * i) / 60;
            }
            // The loop breaks rather than continuing because every later i produces a later hour.
            if (hour > 23) {
                break;
            }
            generateSlots.add(new TimeSlotAdapter.TimeSlot(hour, minute));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        openAnimIn = R.anim.activity_push_up_in;
        super.onCreate(savedInstanceState);
        // If the base class flags that the application stopped unexpectedly, the rest of the setup
        // is skipped.
        if (mApplicationStopedUnexpectedly) return;
        postId = getIntent().getStringExtra("postId");
        // A missing or empty postId or subcategoryId closes the screen at once, since both ids are
        // sent with the request at the end of this method.
        if (TextUtils.isEmpty(postId)) {
            finish();
            return;
        }
        subcategoryId = getIntent().getStringExtra("subcategoryId");
        if (TextUtils.isEmpty(subcategoryId)) {
            finish();
            return;
        }

        // Both refresh counts default to 0 when absent, which leaves updateCountSpinner with the
        // single entry 0次.
        refreshableTotal = getIntent().getIntExtra("refreshableTotal", 0);
        currentItemRefreshableCount = getIntent().getIntExtra("currentItemRefreshableCount", 0);
        presentPortType = getIntent().getIntExtra("PresentPortType", 101);

        setContentView(R.layout.activity_precontract_refresh);
        centerText = (TextView) findViewById(R.id.center_text);
        centerText.setText("预约刷新");
        leftTextButton = (TextView) findViewById(R.id.left_text_btn);
        leftTextButton.setVisibility(View.VISIBLE);
        leftTextButton.setText("取消");
        leftTextButton.setOnClickListener(new PrecontractCancelClickListener(this));
        
        leftImageButton = (ImageView) findViewById(R.id.left_image_btn);
        leftImageButton.setBackgroundResource(R.drawable.bg_back);
        leftImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_sel));
        
        rightTextButton = (TextView) findViewById(R.id.right_text_btn);
        rightTextButton.setVisibility(View.VISIBLE);
        rightTextButton.setText("提交");
        rightTextButton.setOnClickListener(new PrecontractSubmitClickListener(this));
        
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        progressBarLayout = (LinearLayout) findViewById(R.id.progressBarLinearLayout);
        noRefreshLayout = (LinearLayout) findViewById(R.id.no_refresh_layout);
        refreshedLayout = (LinearLayout) findViewById(R.id.refreshed_layout);
        precontractRefreshLayout = (LinearLayout) findViewById(R.id.precontract_refresh_layout);
        generatePrecontractLayout = (LinearLayout) findViewById(R.id.generate_precontract_layout);

        timeTextView = (TextView) findViewById(R.id.time_text_view);
        intervalSpinner = (CustomSpinner) findViewById(R.id.interval_spinner);
        numSpinner = (CustomSpinner) findViewById(R.id.num_spinner);

        // The interval listener receives this same array, so selected position i corresponds to
        // arr[i].
        String[] arr = new String[] { "0分钟", "5分钟", "10分钟", "20分钟", "30分钟", "60分钟" };
        StringArrayAdapter adapter = new StringArrayAdapter(this, arr);
        intervalSpinner.setAdapter(adapter);
        intervalSpinner.setPrompt("时间间隔");
        numSpinner.setPrompt("预约次数");

        intervalSpinner.setOnItemSelectedListener(new PrecontractIntervalSelectedListener(this, arr));

        numSpinner.setOnItemSelectedListener(new PrecontractCountSelectedListener(this));
        
        timeTextView.setOnClickListener(new PrecontractTimeClickListener(this));

        noRefreshGridView = (GridView) findViewById(R.id.no_refresh_gridview);
        refreshedGridView = (GridView) findViewById(R.id.refreshed_gridview);
        generateGridView = (GridView) findViewById(R.id.generate_precontract_gridview);
        repeatLayout = (LinearLayout) findViewById(R.id.repeat_precontract_refresh_layout);
        repeatCheckBox = (CheckBox) findViewById(R.id.repeat_precontract_refresh_checkbox);
        repeatCheckBox.setOnCheckedChangeListener(new PrecontractRepeatCheckedListener(this));
        generatePrecontractButton = (Button) findViewById(R.id.generate_precontract_btn);
        deleteButton = (Button) findViewById(R.id.delete_btn);
        // generateSlots must exist before its adapter is built, because the adapter is given this
        // Vector.
        generateSlots = new Vector<TimeSlotAdapter.TimeSlot>();
        generateAdapter = new TimeSlotAdapter(context, generateSlots, true);

        generateGridView.setAdapter(generateAdapter);
        generatePrecontractButton.setOnClickListener(new PrecontractGenerateClickListener(this));

        deleteButton.setOnClickListener(new PrecontractDeleteClickListener(this));

        okGenerateButton = (Button) findViewById(R.id.ok_generate_btn);
        okGenerateButton.setOnClickListener(new PrecontractOkGenerateClickListener(this));

        noRefreshGridView.setOnItemClickListener(new PrecontractNoRefreshItemClickListener(this));
        generateGridView.setOnItemClickListener(new PrecontractGenerateItemClickListener(this));
        
        // The status lists and their adapters are created before the request is queued, so they
        // exist by the time a response can arrive.
        noRefreshSlots = new Vector<TimeSlotAdapter.TimeSlot>();
        refreshedSlots = new Vector<TimeSlotAdapter.TimeSlot>();
        refreshedAdapter = new TimeSlotAdapter(context, refreshedSlots, false);
        refreshedGridView.setAdapter(refreshedAdapter);
        noRefreshAdapter = new TimeSlotAdapter(context, noRefreshSlots, true);
        noRefreshGridView.setAdapter(noRefreshAdapter);

        // 获取预约信息
        RequestHelper.getInstance().requestPrecontractRefresh(dataCallback, 1, subcategoryId, postId);
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The back image is hidden on resume unless the generate view is showing; its visibility
        // is what onKeyDown checks to tell the generate view from the main view.
        if (generatePrecontractLayout.getVisibility() != View.VISIBLE) {
            leftImageButton.setVisibility(View.GONE);
        }
        // A new back listener is attached on every resume, replacing the previous one.
        leftImageButton.setOnClickListener(new PrecontractBackClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls resetToMainView only while the back image is visible; otherwise the default
        // handling applies, which normally finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && leftImageButton.getVisibility() == View.VISIBLE) {
            resetToMainView();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Restores the main view's title and buttons and hides the generate panel. Hiding the back
     * image here makes the next back press leave the screen.
     */
    final void resetToMainView() {
        centerText.setText("预约刷新");
        leftImageButton.setVisibility(View.GONE);
        leftTextButton.setVisibility(View.VISIBLE);
        rightTextButton.setVisibility(View.VISIBLE);
        generatePrecontractLayout.setVisibility(View.GONE);
        precontractRefreshLayout.setVisibility(View.VISIBLE);
        repeatLayout.setVisibility(View.VISIBLE);
    }

    public void onScrollingStarted(WheelView wheel) {

    }

    /**
     * Both scroll callbacks copy the wheels' current hour and minute into the dialog titles
     * without the zero padding used when the dialog opens, so 5 shows as 5时.
     */
    public void onScrollingFinished(WheelView wheel) {
        yearTitleText.setText(yearWheel.getCurrentItem() + "时");
        monthTitleText.setText("- " + monthWheel.getCurrentItem() + "分");
    }

    /**
     * Running the same update during scrolling keeps the titles current while a wheel is still
     * moving.
     */
    public void onScrolling(WheelView wheel) {
        yearTitleText.setText(yearWheel.getCurrentItem() + "时");
        monthTitleText.setText("- " + monthWheel.getCurrentItem() + "分");
    }
}
