/*
 * Builds one publish-form row: a label plus a clickable text field whose click opens a picker and
 * records the choice for posting. handleOnclickEvent looks up the private method named by
 * onclickMethod through reflection and runs it on click. Each picker (city activity, geography
 * dialog, bottom list dialog, car brand activity, job category) sets the shown text, often sets
 * tag, and hands key/value pairs to loadUserComboData and loadUserSaveComboData. checkData sets
 * canBePost from whether the shown text is non-empty, and loadUserPostData and
 * loadUserSavePostData merge the collected maps into the caller's maps. The pickers use mActivity
 * and mCategoryId, which setCategoryId assigns, and some call mListener or mAreaListener, which
 * must be set beforehand.
 */
package com.oblalor.android.publish.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.District;
import com.oblalor.android.data.district.SubDistrict;
import com.oblalor.android.jobs.control.FulltimeActivity;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.publish.catalog.CategoryClass;
import com.oblalor.android.publish.control.OptionActivitySecondhandCarBrandList;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;
import com.oblalor.android.publish.control.PubJianliTemplateActivity;
import com.oblalor.android.ui.GeographyPickerDialog;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Implements OnResumePositionPickListener so selectCategory can pass this view itself to
 * ResumePositionDialog; picks arrive in onPickData and are forwarded on to mListener.
 */
public class PubOnclickView extends PubBaseView implements IPubView, ResumePositionDialog.OnResumePositionPickListener {

    /**
     * initView runs after super(...) and reads lable, hint, key, isRequired and onclickMethod as
     * the base constructor left them; the row is attached with addView only once it has been
     * wired.
     */
    public PubOnclickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        convertView = inflater.inflate(R.layout.pub_1label1onclickview, null);
        initView();
        addView(convertView);
    }

    /**
     * ATTR_NAME_SERIESID and ATTR_NAME_RESUMETAG are both "tag", so the car series id and the
     * resume tag are stored under the same form key.
     */
    public static final String ATTR_NAME_MAJROCATENAME = "majorCategoryName";
    public static final String ATTR_NAME_BRANDID = "minor_category";
    public static final String ATTR_NAME_SERIESID = "tag";
    public static final String ATTR_NAME_TYPEID = "car_id";
    public static final String ATTR_NAME_RESUMEMISID = "major_category";
    public static final String ATTR_NAME_RESUMENAME = "TargetPositions";
    public static final String ATTR_NAME_RESUMETAG = "tag";
    public static final String ATTR_NAME_RESUMETAGID = "tagId";
    public static final String ATTR_NAME_TAGNAME = "tagName";
    public static final String ATTR_NAME_SORTNAME = "sort_name";

    /**
     * Shows the current selection; checkData treats this view's text being non-empty as the row
     * being valid.
     */
    TextView onclickTextView;
    /**
     * Called by selectArea with no null check, so it must be set through setOnAreaPickListener
     * before an area can be picked.
     */
    OnAreaPickListener mAreaListener;

    @Override
    public void initView() {
        mErrorView = convertView.findViewById(R.id.pub_error);
        TextView labelView = (TextView) convertView.findViewById(R.id.pub_lable);
        labelView.setText(lable);
        onclickTextView = (TextView) convertView.findViewById(R.id.pub_onclick_lable);
        onclickTextView.setHint(hint);

        // An optional "findjob_area" row starts out as "不限", with district and street both -1, the
        // same values selectArea sends when no district is picked. The arguments line up as three
        // keys followed by three values, with empty strings in unused slots.
        if (!isRequired && TextUtils.equals(key, "findjob_area")) {
            onclickTextView.setText("不限");
            loadUserComboData(KEY_DISTRICT, KEY_STREET, "", "-1",
                    "-1", "");
        }
        handleOnclickEvent(onclickTextView);
    }

    /**
     * Nothing is attached when onclickMethod is empty. Otherwise the handler is resolved on the
     * first click and cached in mHandler. getDeclaredMethod(onclickMethod, View.class) only finds
     * methods declared in this class that take a single View, such as selectArea or pickSortName.
     */
    private void handleOnclickEvent(final View view) {
        if (!TextUtils.isEmpty(onclickMethod)) {
            view.setOnClickListener(new OnClickListener() {
                private Method mHandler;

                public void onClick(View v) {
                    if (mHandler == null) {
                        try {
                            // setAccessible is needed because every handler here is private.
                            mHandler = PubOnclickView.class.getDeclaredMethod(onclickMethod, View.class);
                            mHandler.setAccessible(true);
                        } catch (Exception e) {
                            // When Logger.enabled is false the lookup failure is swallowed and
                            // mHandler stays null; the NullPointerException from invoke below then
                            // falls into the second catch and is swallowed as well.
                            if (Logger.enabled) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                    try {
                        // Passes the view the listener was attached to, onclickTextView, which the
                        // handlers cast to TextView.
                        mHandler.invoke(PubOnclickView.this, view);
                    } catch (Exception e) {
                        if (Logger.enabled) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts the city screen by action string with request code 103. The callback only acts on
     * code 103 with RESULT_OK. It shows the returned city name and keeps the city id in tag, which
     * loadUserPostData posts under key.
     */
    private void createCompanyPickCity(final View view) {
        Intent intent = new Intent();
        intent.setAction("com.oblalor.android.dingdong.control.action.CityActivity");
        intent.putExtra("extra_from_uiitem_pub", true);
        intent.putExtra("extra_create", true);
        mActivity.startActivityWithCallback(intent, 103, new PubBaseTemplateActivity.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
                    String cityId = intent.getStringExtra("extra_picked_cityid");
                    String cityName = intent.getStringExtra("extra_picked_cityname");
                    ((TextView) view).setText(cityName);
                    tag = cityId;
                    // Four keys followed by four values: city_id and city get the id and the name;
                    // the other slots are empty.
                    loadUserSaveComboData(KEY_CITY, KEY_CITY_NAME, "", "", tag, cityName, "", "");
                }
            }
        });
    }

    private static final String KEY_CITY = "city_id";
    private static final String KEY_CITY_NAME = "city";

    public static final String KEY_DISTRICT = "district_id";
    private static final String KEY_DISTRICT_NAME = "district_name";
    public static final String KEY_STREET = "street_id";
    private static final String KEY_STREET_NAME = "street_name";

    /**
     * Categories 11 and 8 open the geography picker with one set of City options and every other
     * category with another.
     */
    private void selectArea(final View view) {
        City cityInfo;
        if (mCategoryId == 11 || mCategoryId == 8) {
            cityInfo = City.copyWithOptions(true, false, true, false, false);
        } else {
            cityInfo = City.copyWithOptions(false, false, false, true, false);
        }
        GeographyPickerDialog dialog = new GeographyPickerDialog(this.mActivity, cityInfo);
        dialog.setOnPickListener(new GeographyPickerDialog.OnPickGeographyListener() {

            @Override
            public void onPickGeography(City city, District district, SubDistrict subDistrict) {
                // With a district, the text reads "district-street" and the street index is
                // subDistrict.order, or -1 with "不限" when no street was chosen. For example, a
                // district "A" with no street shows "A-不限", and -1 is sent as the street.
                if (district != null) {
                    int index = -1;
                    String subName = "不限";
                    if (subDistrict != null) {
                        subName = subDistrict.name;
                    }
                    if (subDistrict != null) {
                        index = subDistrict.order;
                    }
                    onclickTextView.setText(district.name + "-" + subName);
                    loadUserComboData(KEY_DISTRICT, KEY_STREET, "", String.valueOf(district.districtId),
                            String.valueOf(index), "");
                    loadUserSaveComboData(KEY_DISTRICT, KEY_STREET, KEY_DISTRICT_NAME, KEY_STREET_NAME,
                            String.valueOf(district.districtId), String.valueOf(index), district.name, subName);
                    // mAreaListener gets the numeric district id and street order, or -1/-1 from
                    // the whole-city branch below.
                    mAreaListener.onPickAreaData(district.districtId, index);
                } else {
                    // No district means the whole city. The save data puts the city name in the
                    // street-name slot under KEY_CITY_NAME, and ininRecoveryData reads "city" back
                    // in this case.
                    onclickTextView.setText("全" + city.cityName);
                    loadUserComboData(KEY_DISTRICT, KEY_STREET, "", "-1", "-1", "");
                    loadUserSaveComboData(KEY_DISTRICT, KEY_STREET, KEY_DISTRICT_NAME, KEY_CITY_NAME, "-1", "-1", "",
                            city.cityName);
                    mAreaListener.onPickAreaData(-1, -1);
                }
                // Re-validates so the error view hides once text is shown.
                checkData();
            }
        }).show();
    }

    /**
     * Holds the list dialog opened by pickCarDistrict or pingCheTime. The cancel button and the
     * adapter's onItemClick dismiss it through this field, so only the most recently opened dialog
     * can be closed this way.
     */
    Dialog mDialog;

    /**
     * Does nothing when the saved city is missing or has no districts, so the click opens no
     * dialog at all.
     */
    private void pickCarDistrict(View view) {// 选择车辆信息中区域
        City city = DataCore.loadCityInfo(mActivity);
        Vector<District> districts = null;
        if (city != null) {
            districts = city.districts;
        }

        if (districts != null && districts.size() > 0) {
            mDialog = createDialog(new ReadableSpinnerAdapter(mActivity, districts));
            mDialog.show();
        }
    }

    /**
     * Builds a title-less bottom sheet that fills the width and is 60% of the screen's long side
     * tall; a long side of 1920 px gives 1152 px. The adapter serves as both the list's data
     * source and its item-click listener.
     */
    private Dialog createDialog(ReadableSpinnerAdapter adapter) {
        final Dialog dialog;
        dialog = new Dialog(mActivity);
        Window win = dialog.getWindow();
        // requestFeature has to happen before setContentView on the next lines, or Android rejects
        // it.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        win.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_list);
        win.setWindowAnimations(R.style.CustomDialogStyle);
        win.setGravity(Gravity.BOTTOM);
        dialog.findViewById(R.id.loading_container).setVisibility(View.GONE);
        win.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.getAttributes().height = (int) (GJApplication.getLongSide() * 0.6);
        TextView leftButton = (TextView) dialog.findViewById(R.id.left_text_btn);
        leftButton.setText("取消");
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through mDialog rather than the local variable; both callers store the
                // returned dialog in mDialog before showing it, so the two are the same object.
                mDialog.dismiss();
            }
        });
        // The title is the label with every space removed; without a label the whole title panel
        // is hidden.
        if (lable != null) {
            ((TextView) dialog.findViewById(R.id.center_text)).setText(lable.trim().replaceAll(" ", ""));
        } else {
            dialog.findViewById(R.id.title_panel).setVisibility(View.GONE);
        }
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        return dialog;
    }

    /**
     * Opens the car brand list with request code 101. The chosen brand, series and type come back
     * through DataCore cache entries rather than the result intent. Nothing happens unless
     * "car_type_name" is cached.
     */
    private void pickSortName(final View view) {
        Intent intent;
        intent = new Intent(mActivity, OptionActivitySecondhandCarBrandList.class);
        mActivity.startActivityWithCallback(intent, 101,
                new PubBaseTemplateActivity.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                        if (requestCode == 101
                                && resultCode == Activity.RESULT_OK) {
                            if (DataCore.containsCacheKey("car_type_name")) {
                                String typeName = "";
                                try {
                                    // For the "其他车型" type, the shown name is brand plus series
                                    // instead of the type name.
                                    if ("其他车型".equals(DataCore.getFromCache("car_type_name", false).toString())) {
                                        typeName = DataCore.getFromCache("car_brand_name", false).toString()
                                                + DataCore.getFromCache("car_series_name", false).toString();
                                    } else {
                                        typeName = DataCore.getFromCache("car_type_name", false).toString();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!TextUtils.isEmpty(typeName)) {
                                    ((TextView) view).setText(typeName);

                                    // pArea finds a digit, a dot and a digit, such as "1.6". The
                                    // substrings below take the three characters around the first
                                    // dot, so "2.0T 手动" yields "2.0".
                                    Pattern pArea = Pattern.compile("\\d{1}\\.{1}\\d{1}");
                                    Pattern pMT = Pattern.compile("MT");
                                    Pattern pAT = Pattern.compile("AT");
                                    Pattern pMTCh = Pattern.compile("手动");
                                    Pattern pATCh = Pattern.compile("自动");

                                    // Looks up the sibling rows in the activity's form by view
                                    // tag. The gearbox, air_displacement and title rows are
                                    // dereferenced directly, so all three must exist on this form.
                                    LinearLayout gearbox = (LinearLayout) mActivity.contentLayout
                                            .findViewWithTag("gearbox");
                                    LinearLayout airDisplacement = (LinearLayout) mActivity.contentLayout
                                            .findViewWithTag("air_displacement");
                                    LinearLayout title = (LinearLayout) mActivity.contentLayout.findViewWithTag("title");

                                    EditText etAirDisplacement = (EditText) airDisplacement
                                            .findViewById(R.id.pub_input);
                                    if (etAirDisplacement != null && pArea.matcher(typeName).find()) {
                                        etAirDisplacement.setText(typeName.substring(
                                                typeName.indexOf(".") - 1, typeName.indexOf(".") + 2));
                                    }

                                    LinearLayout mRadiogroup = (LinearLayout) gearbox.findViewById(R.id.pub_radiogroup);
                                    // Only a group of exactly two buttons is handled. Both
                                    // positions are checked because the manual and automatic
                                    // buttons can be in either order. A name matching both
                                    // patterns clicks manual first, then automatic.
                                    if (mRadiogroup != null && mRadiogroup.getChildCount() == 2) {
                                        Button button0 = (Button) mRadiogroup.getChildAt(0);
                                        Button button1 = (Button) mRadiogroup.getChildAt(1);
                                        if (pMT.matcher(typeName).find() || pMTCh.matcher(typeName).find()) {
                                            if ("手动".equals(button0.getText())) {
                                                button0.performClick();
                                            } else if ("手动".equals(button1.getText())) {
                                                button1.performClick();
                                            }
                                        }

                                        if (pAT.matcher(typeName).find() || pATCh.matcher(typeName).find()) {
                                            if ("自动".equals(button0.getText())) {
                                                button0.performClick();
                                            } else if ("自动".equals(button1.getText())) {
                                                button1.performClick();
                                            }
                                        }
                                    }
                                    // The title is brand + series + displacement + "升", then "手动"
                                    // or "自动"; only the Latin MT/AT patterns count here. For
                                    // example, brand "A", series "B" and type "1.6 MT" give
                                    // "AB1.6升手动".
                                    String titleName = "";
                                    if (DataCore.containsCacheKey("car_brand_name")) {
                                        titleName = DataCore.getFromCache("car_brand_name", false).toString();
                                    }
                                    if (DataCore.containsCacheKey("car_series_name")) {
                                        titleName += DataCore.getFromCache("car_series_name", false).toString();
                                    }

                                    if (pArea.matcher(typeName).find()) {
                                        titleName += typeName.substring(typeName.indexOf(".") - 1,
                                                typeName.indexOf(".") + 2)
                                                + "升";
                                    }
                                    if (pMT.matcher(typeName).find()) {
                                        titleName = titleName + "手动";
                                    }
                                    if (pAT.matcher(typeName).find()) {
                                        titleName = titleName + "自动";
                                    }

                                    EditText etTitle = (EditText) title.findViewById(R.id.pub_input);
                                    etTitle.setText(titleName);
                                }
                                // Each id falls back to an empty string when its cache entry is
                                // null.
                                String brandId = "";
                                if (DataCore.getFromCache("car_brand_id", false) == null) {
                                    brandId = "";
                                } else {
                                    brandId = DataCore.getFromCache("car_brand_id", true).toString();
                                }
                                String seriesId = "";
                                if (DataCore.getFromCache("car_series_id", false) == null) {
                                    seriesId = "";
                                } else {
                                    seriesId = DataCore.getFromCache("car_series_id", true).toString();
                                }
                                String typeId = "";
                                if (DataCore.getFromCache("car_type_id", false) == null) {
                                    typeId = "";
                                } else {
                                    typeId = DataCore.getFromCache("car_type_id", true).toString();
                                }
                                // The brand, series and type ids go under minor_category, tag and
                                // car_id; the save data also keeps the shown type name under
                                // sort_name.
                                loadUserComboData(ATTR_NAME_BRANDID, ATTR_NAME_SERIESID, ATTR_NAME_TYPEID, brandId,
                                        seriesId, typeId);
                                loadUserSaveComboData(ATTR_NAME_SORTNAME, ATTR_NAME_BRANDID, ATTR_NAME_SERIESID,
                                        ATTR_NAME_TYPEID, typeName, brandId, seriesId, typeId);
                            }
                        }
                    }
                });
    }

    /**
     * Lists 20 dates, today plus the next 19, as year年month月day日 with no zero padding.
     * Calendar.add carries over month and year ends, and MONTH is zero-based, hence the +1.
     */
    private void pingCheTime(final View view) {
        Calendar calendar = Calendar.getInstance();
        String currentDate = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        Vector<String> dates = new Vector<String>();
        dates.add(currentDate);
        for (int i = 0; i < 19; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dates.add(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                    + calendar.get(Calendar.DAY_OF_MONTH) + "日");
        }
        mDialog = createDialog(new ReadableSpinnerAdapter(mActivity, dates));
        mDialog.show();
    }

    /**
     * Rows are Strings or Districts. Each row view is tagged with its item, so onItemClick reads
     * the choice from the view rather than from the position. Convert views are reused when given.
     */
    public class ReadableSpinnerAdapter extends ContentAdapter implements AdapterView.OnItemClickListener {
        public ReadableSpinnerAdapter(Context context, Vector<?> contentVector) {
            super(context, contentVector);
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            if (view == null) {
                view = mInflater.inflate(R.layout.item_simple_text, parent, false);
            }
            TextView label = (TextView) view.findViewById(R.id.text);
            if (label != null) {
                if (mContent.get(index) instanceof String) {
                    String str = (String) mContent.get(index);
                    if (str != null) {
                        label.setText(str);
                        view.setTag(str);
                    }
                } else if (mContent.get(index) instanceof District) {
                    District district = (District) mContent.get(index);
                    if (district != null) {
                        label.setText(district.getName());
                        view.setTag(district);
                    }
                }
            }
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses first, so the dialog closes even if the tag matches neither type.
            mDialog.dismiss();
            if (view.getTag() instanceof String) {
                String name = (String) view.getTag();
                if (name != null) {
                    onclickTextView.setText(name);
                    if (TextUtils.equals(key, "pin_che_start_time")) {
                        // For the carpool start time, year年month月day日 is turned into
                        // year-month-day for posting.
                        tag = name.replace("年", "-").replace("月", "-").replace("日", "");
                    } else {
                        tag = name;
                    }

                    // The saved value gets a trailing space; ininRecoveryData only reformats
                    // pin_che_start_time values that contain a space.
                    loadUserSaveComboData(key, "", "", "", tag + " ", "", "", "");
                }
            } else if (view.getTag() instanceof District) {
                District district = (District) view.getTag();
                if (district != null) {
                    onclickTextView.setText(district.getName());
                    // Picking a district from this list never picks a street, so the street is
                    // stored as -1.
                    loadUserComboData(KEY_DISTRICT, KEY_STREET, "", String.valueOf(district.districtId), "-1", "");
                    loadUserSaveComboData(KEY_DISTRICT, KEY_STREET, KEY_DISTRICT_NAME, "",
                            String.valueOf(district.districtId), "-1", district.getName(), "");
                }
            }
            checkData();
        }
    }

    /**
     * Category 11 opens a full-time job category screen with request code 104 and expects
     * mActivity to be a PubJianliTemplateActivity. The screen class is loaded by name when
     * location is enabled; if it is not found, the intent has no target. Every other category
     * shows ResumePositionDialog, whose pick comes back through onPickData.
     */
    private void selectCategory(final View view) {
        // 简历
        if (mCategoryId == 11) {
            Intent intent = null;
            if (GJApplication.locationEnabled) {
                intent = new Intent();
                try {
                    Class fulltimeClass = Class.forName("com.oblalor.android.jobs.activity.JobFulltimeActivity");
                    intent.setClass(mActivity, fulltimeClass);
                } catch (ClassNotFoundException e) {
                }
            } else {
                intent = new Intent(mActivity, FulltimeActivity.class);
                intent.putExtra("extra_from", 1);
            }
            ((PubJianliTemplateActivity) mActivity).startActivityWithCallback(intent, 104, new PubBaseTemplateActivity.ActivityResultCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    if (requestCode == 104) {
                        if (resultCode == Activity.RESULT_OK) {
                            Bundle categoryBundle = intent.getExtras();
                            JobCategoryItem categoryItem = (JobCategoryItem) categoryBundle
                                    .getSerializable("fulltime_three_category");
                            if (categoryItem != null) {
                                // Forwards majorScriptIndex and tag as strings; mListener must
                                // already be set.
                                mListener.onPickData(key, new CategoryClass(String.valueOf(categoryItem.majorScriptIndex),
                                        String.valueOf(categoryItem.tag)));
                                // "全部" entries show their category name instead, so the text still
                                // says which category was meant.
                                if (TextUtils.equals(categoryItem.name, "全部")) {
                                    onclickTextView.setText(categoryItem.categoryName);
                                } else {
                                    onclickTextView.setText(categoryItem.name);
                                }
                                // Saved under major_category, tagId and TargetPositions with the
                                // text just shown; no tag is set, so loadUserPostData posts
                                // nothing under key for this pick.
                                loadUserSaveComboData(ATTR_NAME_RESUMEMISID, ATTR_NAME_RESUMETAGID, ATTR_NAME_RESUMENAME,
                                        "", String.valueOf(categoryItem.majorScriptIndex),
                                        String.valueOf(categoryItem.tag), onclickTextView.getText().toString(), "");

                                checkData();
                            } else {
                                ((PubJianliTemplateActivity) mActivity)
                                        .showToast("获取职位信息失败，请重新选择");
                            }
                        }
                    }
                }
            });
        } else {
            ResumePositionDialog dialog = new ResumePositionDialog(mActivity);
            dialog.setData(mCategoryId, key);
            dialog.setOnPickListener(this);
            dialog.show();
        }
    }

    /**
     * The row counts as valid only when the shown text is non-empty. canBePost is kept for
     * loadUserPostData, and the error view is toggled to match.
     */
    @Override
    public boolean checkData() {
        canBePost = !TextUtils.isEmpty(onclickTextView.getText());
        if (canBePost) {
            mErrorView.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
        return canBePost;
    }

    /**
     * Must be called before any picker runs, since the pickers branch on mCategoryId and launch
     * through mActivity.
     */
    public void setCategoryId(int categoryId, PubBaseTemplateActivity activity) {
        this.mCategoryId = categoryId;
        this.mActivity = activity;
    }

    @Override
    public void onPickData(String key, CategoryClass majorClass) {
        // Null or nameless picks change nothing, but checkData still runs so the error view
        // matches the current text.
        if (majorClass != null && !TextUtils.isEmpty(majorClass.name)) {
            onclickTextView.setText(majorClass.name);
            mListener.onPickData(key, majorClass);
            loadUserSaveComboData(ATTR_NAME_RESUMEMISID, ATTR_NAME_RESUMETAGID, ATTR_NAME_RESUMENAME, "",
                    majorClass.classId, majorClass.tagId, majorClass.name, "");
        }
        checkData();
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> endData) {
        // Adds nothing until checkData has passed. A required row puts tag under key only when tag
        // is non-empty, then merges all of mUserPostDataVector. An optional row contributes only
        // when it is "findjob_area"; other optional rows add nothing.
        if (canBePost) {
            if (isRequired) {
                if (!TextUtils.isEmpty(tag)) {
                    mPostKeyValue.put(key, tag);
                    mUserPostDataVector.put(key, mPostKeyValue);
                }
                endData.putAll(mUserPostDataVector);
            } else if (!isRequired && TextUtils.equals(key, "findjob_area")) {
                endData.putAll(mUserPostDataVector);
            }
        }
        return endData;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> endSaveData) {
        // Unlike the post data, the save data is merged whether or not the row is valid.
        endSaveData.putAll(mUserPostDataSaveVector);
        return endSaveData;
    }

    /**
     * Used by selectCategory, onPickData and the "findjob_position" restore without null checks,
     * so it must be set through setOnPickListener first.
     */
    ResumePositionDialog.OnResumePositionPickListener mListener;

    public void setOnPickListener(ResumePositionDialog.OnResumePositionPickListener listener) {
        this.mListener = listener;
    }

    public void setOnAreaPickListener(OnAreaPickListener listener) {
        this.mAreaListener = listener;
    }

    public interface OnAreaPickListener {
        /**
         * Receives the district id and the street order; selectArea passes -1 for either when
         * nothing was chosen there.
         */
        void onPickAreaData(int district, int street);
    }

    @Override
    public void ininRecoveryData(HashMap<String, String> map) {
        // Runs the base restore first; the branches below then use value and the saved map, chosen
        // by this row's key.
        super.ininRecoveryData(map);
        if (TextUtils.equals(key, "findjob_position")) {
            String TargetPositions = map.get(ATTR_NAME_RESUMENAME);
            // A stored "id|name" shows only the part after the bar, so "12|会计" shows "会计". Without
            // a bar the stored text is shown as it is. A bar with nothing after it leaves the text
            // unchanged.
            if (!TextUtils.isEmpty(TargetPositions) && TargetPositions.contains("|")) {
                String[] arr = TargetPositions.split("\\|");
                if (arr.length > 1) {
                    onclickTextView.setText(arr[1]);
                }
            } else {
                onclickTextView.setText(TargetPositions);
            }
            String major_category = map.get(ATTR_NAME_RESUMEMISID);
            String tagId = map.get(ATTR_NAME_RESUMETAGID);

            mListener.onPickData(key, new CategoryClass(major_category, tagId));

        } else if (TextUtils.equals(key, "findjob_area")) {
            String districtName = map.get(KEY_DISTRICT_NAME);
            String streetName = map.get(KEY_STREET_NAME);
            // With no district saved, the city is shown as "全" plus the city name cut at its last
            // "市", so "北京市" shows "全北京". When no city is saved either, the method returns before
            // restoring the district and street ids.
            if (TextUtils.isEmpty(districtName)) {
                String city = map.get("city");
                if (city != null && city.contains("市")) {
                    try {
                        city = city.substring(0, city.lastIndexOf("市"));
                    } catch (Exception e) {
                    }
                }
                if (!TextUtils.isEmpty(city)) {
                    onclickTextView.setText("全" + city);
                } else {
                    return;
                }
            } else {
                onclickTextView.setText(districtName + "-" + (TextUtils.isEmpty(streetName) ? "不限" : streetName));
            }
            loadUserComboData(KEY_DISTRICT, KEY_STREET, "", map.get(KEY_DISTRICT),
                    map.get(KEY_STREET), "");
        } else if (TextUtils.equals(key, ATTR_NAME_SORTNAME)) {
            // An empty value is rebuilt from the saved brand and series names, in that order.
            if (TextUtils.isEmpty(value)) {
                if (map.containsKey("minor_category_name")) {
                    value = value + map.get("minor_category_name");
                }
                if (map.containsKey("tag_name")) {
                    value = value + map.get("tag_name");
                }
            }
            onclickTextView.setText(value);
            loadUserComboData(ATTR_NAME_BRANDID, ATTR_NAME_SERIESID, ATTR_NAME_TYPEID, map.get(ATTR_NAME_BRANDID),
                    map.get(ATTR_NAME_SERIESID), map.get(ATTR_NAME_TYPEID));
        } else if (TextUtils.equals(key, "car_district")) {
            String districtName = map.get(KEY_DISTRICT_NAME);
            if (!TextUtils.isEmpty(districtName)) {
                onclickTextView.setText(districtName);
                loadUserComboData(KEY_DISTRICT, KEY_STREET, "", map.get(KEY_DISTRICT), map.get(KEY_STREET),
                        "");
            }
        } else if (TextUtils.equals(key, "city")) {
            String CityName = map.get(KEY_CITY_NAME);
            if (!TextUtils.isEmpty(CityName)) {
                onclickTextView.setText(CityName);
                loadUserComboData(KEY_CITY, KEY_CITY_NAME, "", map.get(KEY_CITY), map.get(KEY_CITY_NAME),
                        "");
            }
        } else if (!TextUtils.isEmpty(value)) {
            // A value such as "Y-M-D HH:MM" keeps only its date part and is shown as Y年M月D日. A
            // date with fewer than three dash parts throws, and the exception is caught. Values
            // without a space leave the text as it was.
            if (TextUtils.equals(key, "pin_che_start_time")) {
                if (value.contains(" ")) {
                    try {
                        String[] time = value.split(" ");
                        if (time.length > 0) {
                            value = time[0];
                        }
                        time = value.split("-");
                        if (time.length > 0) {
                            String date = time[0] + "年" + time[1] + "月" + time[2] + "日";
                            onclickTextView.setText(date);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                onclickTextView.setText(value);
            }
            // value was cut to its date part above, so tag receives the date without the time.
            tag = value;
        }
    }
}
