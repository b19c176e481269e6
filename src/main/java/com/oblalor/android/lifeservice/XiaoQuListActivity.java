/*
 * Lets the user choose a community by drilling down a list from the city's districts (level 0) to
 * sub-districts (level 1) to communities (level 2), or by keyword search. listType holds the
 * current level, and setListMode swaps the list adapter and title to match it. setSearchMode
 * switches the title bar between the title and a search field. Requests go to
 * LifeApi.requestXiaoQuList with the selected codes and a callback bound to this activity. goBack
 * leaves search first, and otherwise climbs one level.
 */
package com.oblalor.android.lifeservice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.api.LifeApi;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.District;
import com.oblalor.android.data.district.SubDistrict;
import com.oblalor.android.data.xiaoqu.XiaoQuDetail;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.lib.ui.GJCustomListView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

public class XiaoQuListActivity extends GJLifeActivity {

    int cityCode;

    int districtCode;

    int streetCode;

    /**
     * Current list level: 0 for districts, 1 for sub-districts, 2 for communities. Only
     * setListMode changes it, and only outside search-result mode.
     */
    int listType;

    ImageView leftImageBtn;

    TextView centerText;

    private GJCustomListView customListView;

    TextView leftText;

    private View centerTextContainer;

    private TextView rightTextBtn;

    private View searchInput;

    private ImageView clearBtn;

    LinearLayout noDataLayout;

    EditText centerEdit;

    private View centerInputContainer;

    City cityInfo;

    District districtInfo;

    SubDistrict streetInfo;

    XiaoQuDetail.XiaoQu xiaoQuInfo;

    File cacheFile;

    /**
     * This list and the next three hold the data for each level and for search results; the
     * adapter for the current level is built over one of them.
     */
    Vector<District> cityList = new Vector<District>();

    Vector<SubDistrict> districtList = new Vector<SubDistrict>();

    Vector<XiaoQuDetail.XiaoQu> streetList = new Vector<XiaoQuDetail.XiaoQu>();

    Vector<XiaoQuDetail.XiaoQu> searchResultList = new Vector<XiaoQuDetail.XiaoQu>();

    InputMethodManager inputMethodManager;

    /**
     * True in search mode and after a search request is sent. goBack checks it to leave search
     * before it climbs levels.
     */
    boolean searching = false;

    /**
     * Set in onCreate and sent with requests only when they are searches.
     */
    String keyword = null;

    /**
     * Switches the title bar to the search field; it passes true whatever the flag.
     */
    static void enterSearchMode(XiaoQuListActivity activity, boolean enabled) {
        activity.setSearchMode(true);
    }

    /**
     * Hides the empty-state view and shows a cancelable progress indicator. It records whether
     * this is a search, then asks LifeApi for communities under the current city, district and
     * street codes. withDistrict and withStreet say whether those codes apply, and keyword is sent
     * only for searches.
     */
    static void requestXiaoQuList(XiaoQuListActivity activity, boolean withDistrict,
            boolean withStreet, String query, boolean search) {
        activity.noDataLayout.setVisibility(View.GONE);
        activity.showCancelableProgress("加载中...");
        activity.searching = search;
        LifeApi.getInstance();
        LifeApi.requestXiaoQuList(activity.cityCode, activity.districtCode, withDistrict,
                activity.streetCode, withStreet, -1, query, search ? activity.keyword : null,
                new XiaoQuListCallback(activity));
    }

    // leaves search mode, or steps back one level in the area list
    static void goBack(XiaoQuListActivity activity) {
        if (activity.searching) {
            activity.setSearchMode(false);
            // Restores the left button for the level being returned to: the cancel text at level
            // 0, the back arrow deeper down.
            if (activity.listType == 0) {
                activity.setLeftButtonMode(false);
            } else {
                activity.setLeftButtonMode(true);
            }
            activity.noDataLayout.setVisibility(View.GONE);
            activity.setListMode(false, activity.listType);
        } else if (activity.listType == 2) {
            activity.setListMode(false, 1);
        } else if (activity.listType == 1) {
            activity.setListMode(false, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup is skipped when the inherited flag says the application stopped unexpectedly,
        // so no views are bound.
        if (mApplicationStopedUnexpectedly) {
            return;
        }

        setContentView(R.layout.activity_xiaoqu_list);

        keyword = DataCore.nextId();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        cityInfo = DataCore.loadCityInfo(GJApplication.getInstance());
        // The city id and script index are packed into one code; for example, id 12 with index 3
        // gives 12*100+3 = 1203.
        cityCode = cityInfo.cityIdNum * 100 + cityInfo.scriptIndex;
        cityList = cityInfo.districts;

        leftText = (TextView) findViewById(R.id.left_text_btn);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText("取消");
        leftText.setOnClickListener(new CancelClickListener(this));

        leftImageBtn = (ImageView) findViewById(R.id.left_image_btn);
        leftImageBtn
                .setBackgroundResource(R.drawable.title_image_button_bg);
        leftImageBtn.setImageDrawable(getResources().getDrawable(
                com.oblalor.android.R.drawable.ic_back_sel));
        // The back arrow starts hidden, and the cancel text shows at the top level.
        leftImageBtn.setVisibility(View.GONE);

        centerTextContainer = findViewById(R.id.center_text_container);

        ((LinearLayout.LayoutParams) findViewById(R.id.center_text_layout)
                .getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The title layout is stretched to full width, then its container is laid out again.
        centerTextContainer.requestLayout();

        centerText = (TextView) findViewById(R.id.center_text);
        centerText.setText("选择小区");
        centerText.setEllipsize(TextUtils.TruncateAt.END);

        searchInput = (LinearLayout) findViewById(R.id.xiaoquSearchInput);
        searchInput.setOnClickListener(new SearchInputClickListener(this));

        centerInputContainer = findViewById(R.id.center_input_container);

        centerEdit = (EditText) findViewById(R.id.center_edit);
        centerEdit.setHint("输入小区搜索");
        centerEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        clearBtn = (ImageView) findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(new ClearClickListener(this));

        rightTextBtn = (TextView) findViewById(R.id.right_text_btn);
        rightTextBtn.setText("搜索");

        rightTextBtn.setVisibility(View.GONE);
        rightTextBtn.setOnClickListener(new SearchClickListener(this));

        noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);

        customListView = (GJCustomListView) findViewById(R.id.customListView);

        // The screen starts at the district level of the loaded city.
        setListMode(false, 0);

        customListView.setOnItemClickListener(new ListItemClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The back button listener is installed again on every resume.
        leftImageBtn.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Entering search hides the title and search entry, and shows the edit field and search
     * button. It also empties the list and the input, focuses the field and forces the keyboard
     * up. Leaving search hides the keyboard and restores the title bar. Both paths set searching.
     */
    final void setSearchMode(boolean isSearchMode) {
        if (isSearchMode) {

            searchInput.setVisibility(View.GONE);
            centerTextContainer.setVisibility(View.GONE);

            centerInputContainer.setVisibility(View.VISIBLE);
            rightTextBtn.setVisibility(View.VISIBLE);
            setLeftButtonMode(true);
            customListView.setAdapter(null);
            centerEdit.setText("");
            centerEdit.setFocusable(true);
            centerEdit.setFocusableInTouchMode(true);
            centerEdit.requestFocus();
            inputMethodManager.showSoftInput(centerEdit,
                    InputMethodManager.SHOW_FORCED);

            searching = true;
        } else {

            inputMethodManager.hideSoftInputFromWindow(
                    centerEdit.getWindowToken(), 0);
            centerInputContainer.setVisibility(View.GONE);
            rightTextBtn.setVisibility(View.GONE);

            searchInput.setVisibility(View.VISIBLE);
            centerTextContainer.setVisibility(View.VISIBLE);

            searching = false;
        }
    }

    /**
     * Shows either the back arrow (deeper levels or search) or the cancel text (top level);
     * choosing the cancel text also clears searching.
     */
    final void setLeftButtonMode(boolean backToCity) {
        if (backToCity) {
            leftImageBtn.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.GONE);
        } else {
            leftImageBtn.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
            searching = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the back arrow is visible, the back key clicks it; otherwise the default key
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                leftImageBtn.getVisibility() == View.VISIBLE) {
            leftImageBtn.performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Search-result mode shows searchResultList with the level marker -1000 and leaves listType
     * alone, so leaving search can return to that level. Otherwise it shows the list for type,
     * titled by the chosen city, district or street, and records the level. Types 1 and 2 need
     * districtInfo or streetInfo to be set first.
     */
    final void setListMode(boolean isSearchResultMode, int type) {
        if (isSearchResultMode) {
            
            customListView.setAdapter(new XiaoQuChoiceAdapter(this, searchResultList,
                    -1000));
            setLeftButtonMode(true);
        } else {
            
            switch (type) {
                case 0:
                    centerText.setText(cityInfo.cityName);
                    customListView.setAdapter(new XiaoQuChoiceAdapter(this, cityList,
                            0));
                    setLeftButtonMode(false);
                    break;

                case 1:
                    centerText.setText(districtInfo.name);
                    customListView.setAdapter(new XiaoQuChoiceAdapter(this,
                            districtList, 1));
                    setLeftButtonMode(true);
                    break;
                case 2:
                    centerText.setText(streetInfo.name);
                    customListView.setAdapter(new XiaoQuChoiceAdapter(this, streetList,
                            2));
                    setLeftButtonMode(true);
                    break;
            }

            listType = type;
        }
    }

    /**
     * Reads cacheFile as text and parses it. It returns null when the file is missing or empty, or
     * when any exception is thrown, including when cacheFile is unset.
     */
    final XiaoQuDetail loadCachedXiaoQu() {
        try {
            if (cacheFile.exists()) {
                String content = StreamUtils.readString(new FileInputStream(
                        cacheFile));

                if (!TextUtils.isEmpty(content)) {
                    return new XiaoQuDetail(content);
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

}
