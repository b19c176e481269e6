/*
 * Shows a city picker: CityManager parses the city.properties asset into city rows and pinned
 * sections, which feed a sticky-header list with an alphabet index. A location header row sits
 * first in the list, and its type field decides what a tap on it does. A city tap either returns
 * the picked id and name to the caller or puts the City into the DataCore cache and runs loadCity.
 * loadCity starts category and geography loading, whose callbacks and messageHandler continue the
 * flow; applyCityChange saves the city and leaves. The search box opens SearchCityActivity, and
 * its OK result ends this screen too.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.city.CityHeaderItem;
import com.oblalor.android.city.CityListAdapter;
import com.oblalor.android.city.CityManager;
import com.oblalor.android.city.StickyListHeadersListView;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.constants.BroadcastActions;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.CityDao;
import com.oblalor.android.data.model.ListItem;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.location.PositionHandler;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.android.lib.ui.AlphabetIndexLayout;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.pinned.PinnedSectionIndexer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class CityActivity extends GJLifeActivity implements View.OnClickListener {
    CityListAdapter cityAdapter;

    City currentCity;
    City initialCity;

    private AlphabetIndexLayout alphabetIndex;
    private StickyListHeadersListView stickyListView;

    private EditText searchEdit;
    private View centerInputContainer;
    private View centerTextContainer;

    private boolean createFlag;
    private boolean fromExitType;
    Handler messageHandler = new CityMessageHandler(this);
    /**
     * 定位侦听器
     */
    private PositionHandler locationListener = new CityLocationServiceCallback(this);
    private CityManager cityManager;

    private ImageView leftImageBtn;
    private boolean fromUiItemPub = false;
    boolean fromMainActivity = false;
    boolean needRefresh = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // These extras are read before super.onCreate, so the values are already in place while
        // the base class's onCreate runs.
        needLeftButtonSetup = !getIntent().getBooleanExtra("extra_from_launch", false);
        fromMainActivity = getIntent().getBooleanExtra("extra_from_main_activity", false);
        fromUiItemPub = getIntent().getBooleanExtra("extra_from_uiitem_pub", false);
        super.onCreate(savedInstanceState);
        // When finishedRelaunch is true after super.onCreate, the method returns before any view
        // or list is built.
        if (finishedRelaunch) {
            return;
        }
        GJApplication.getCrashReporter().logCode(496);
        setContentView(R.layout.activity_city);
        Intent intent = getIntent();
        fromExitType = intent.getBooleanExtra("extra_from_type_exit", false);
        createFlag = intent.getBooleanExtra("extra_create", false);
        // The city stored at start is kept so that applyCityChange can tell whether the final
        // choice differs and a change broadcast is needed.
        initialCity = DataCore.loadCityInfo(this);
        cityManager = new CityManager();
        final Properties cityProperties = new Properties();
        try {
            // A failed read of the asset finishes the activity instead of showing an empty picker.
            cityProperties.load(this.getAssets().open("city.properties"));
            cityManager.parse(cityProperties);
        } catch (IOException e) {
            finish();
        }

        centerTextContainer = findViewById(R.id.center_text_container);
        centerInputContainer = findViewById(R.id.center_input_container);
        int margin = DisplayUtil.dpToPx(58.0F);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerInputContainer.getLayoutParams();
        if (layoutParams == null) {
            // -1 is MATCH_PARENT for both width and height; the 58dp side margins are then set on
            // these params.
            layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        }
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;

        // With createFlag the title bar shows fixed text and hides the search box; otherwise the
        // search box is shown.
        if (createFlag) {
            TextView title = (TextView) findViewById(R.id.center_text);
            title.setText("选择城市");
            centerTextContainer.setVisibility(View.VISIBLE);
            centerInputContainer.setVisibility(View.GONE);
        } else {
            centerTextContainer.setVisibility(View.GONE);
            centerInputContainer.setVisibility(View.VISIBLE);
        }

        searchEdit = (EditText) findViewById(R.id.center_edit);
        searchEdit.setHint("城市名中文/拼音");
        // The search box never takes focus or shows a cursor, so it works as a button: a click
        // reaches onClick and opens SearchCityActivity.
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);
        searchEdit.setSelected(false);
        searchEdit.setCursorVisible(false);
        leftImageBtn = (ImageView) findViewById(R.id.left_image_btn);
        leftImageBtn.setVisibility(View.VISIBLE);
        leftImageBtn.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        alphabetIndex = (AlphabetIndexLayout) findViewById(R.id.activity_city_gjalphabetindexlistview);
        // The list view is inflated against alphabetIndex for layout params but not attached, then
        // handed to alphabetIndex.init together with its container.
        LinearLayout dummy = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.item_sticky_header_list_view, alphabetIndex, false);
        stickyListView = (StickyListHeadersListView)dummy.findViewById(R.id.pinned_header_list_view);

        stickyListView.setDividerHeight(0);

        alphabetIndex.init(this, dummy, stickyListView);

        // The section titles and the section indexer come from the same pinnedItems, so index
        // letters and list positions match.
        alphabetIndex.setSections(cityManager.pinnedItems);
        PinnedSectionIndexer sectionIndexer = new PinnedSectionIndexer(cityManager.pinnedItems);
        alphabetIndex.setSectionIndexer(sectionIndexer);

        cityAdapter = new CityListAdapter(this);
        alphabetIndex.setAdapter(cityAdapter);
        Vector<ListItem> items = new Vector<ListItem>(cityManager.cities);
        final CityHeaderItem hotCity = new CityHeaderItem();
        hotCity.title = "定位当前所在城市";
        hotCity.description = "定位";
        // 定位中
        hotCity.type = 2;
        hotCity.code = "定位中";
        // The header is put at index 0 of the list's own copy, so the city list handed to the
        // search screen keeps only cities. That shifts every city row down by one.
        items.add(0, hotCity);
        cityAdapter.setContents(items);

        alphabetIndex.setOnItemClickListener(new CityItemClickListener(this));

        // If a current city name is already known, the header row is shown as located at once;
        // otherwise messageHandler gets message 1.
        final City city = AppDataManager.getCurrentCity();
        if (city != null && city.cityName != null) {
            onLocated(city.cityName);
        } else {
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before sending, so one refresh request yields one message.
        if (needRefresh) {
            needRefresh = false;
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // On the first-run path the back key is consumed and a confirmation is shown; all
            // other keys and cases go to the default handling.
            case KeyEvent.KEYCODE_BACK:
                if (fromExitType) {
                    confirmExit();
                    ret = true;
                }
                break;
            default:
                break;
        }

        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void confirmExit() {
        // Only the dialog's confirm action finishes the activity; dismissing it keeps the picker
        // open.
        showAlertDialog("确定要退出示例助手吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                finish();
            }
        });
    }

    /**
     * Maps a tapped list position to a city: a negative position is ignored, and a position past
     * the end is clamped to the last row (50 rows, position 57 gives 49). The event is logged at
     * the end unless the caller-result path returns first.
     */
    public final void handleItemClick(final CityListAdapter adapter, int position) {
        if (position < 0) {
            return;
        }

        Vector contents = adapter.getContents();
        if (contents == null || contents.size() <= 0) {
            return;
        }
        if (position > contents.size() - 1) {
            position = contents.size() - 1;
        }

        Object cityObject = contents.elementAt(position);
        String page = "工作台";
        if (fromExitType) {
            page = "首次进入选择城市";
        }

        String cityname = null;
        String resourse = null;
        // The header row logs its displayed text as cityname; while it is still locating (type 2),
        // neither case runs and only the event is logged.
        if (cityObject instanceof CityHeaderItem) {
            final CityHeaderItem cityItem = (CityHeaderItem) cityObject;
            cityname = cityItem.code;
            resourse = "定位城市";
            switch (cityItem.type) {
                // 已定位
                case 0:
                    // The selected city comes from DataCore.getCurrentCity, not from the name text
                    // shown on the header row.
                    final City city = DataCore.getCurrentCity();
                    if (city != null) {
                        if (fromUiItemPub) {
                            Intent intent = new Intent();
                            intent.putExtra("extra_picked_cityid", city.cityIdText);
                            intent.putExtra("extra_picked_cityname", city.cityName);
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        } else {
                            // The City is handed to loadCity through the DataCore cache under a
                            // fresh key, in the same way as in onClick.
                            final String key = DataCore.nextId();
                            DataCore.putToCache(key, city);
                            loadCity(key);
                        }
                    }
                    break;
                // 定位失败
                case 1:
                    startLocating();
                    break;
            }
        } else if (cityObject != null && cityObject instanceof ListItem) {
            ListItem item = (ListItem) cityObject;
            cityname = item.code;
            // The row's description decides the source label: the hot-city section or the full
            // list.
            if ("热门城市".equals(item.description)) {
                resourse = "常用城市";
            } else {
                resourse = "全部城市";
            }
            // The subtitle holds the city id; a row with an empty id selects nothing.
            String cityId = item.subtitle;
            if (cityId != null && cityId.length() > 0) {
                if (fromUiItemPub) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_picked_cityid", item.subtitle);
                    intent.putExtra("extra_picked_cityname", item.code);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                } else {
                    getContentResolver();
                    // If no city with this id is found in the database, nothing is loaded and only
                    // the event is logged.
                    final City city = CityDao.queryByCityId(item.subtitle);
                    if (city != null) {
                        String key = DataCore.nextId();
                        DataCore.putToCache(key, city);
                        loadCity(key);
                    }
                }
            }
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", page);
        map.put("cityname", cityname);
        map.put("resourse", resourse);
        AppUtils.onEventWithMap("app_ChangeCity", map);
    }

    boolean pickedFlag = false;
    boolean cityLoadedFlag = false;

    @Override
    public void onClick(View v) {
        if (v == searchEdit) {
            // The CityManager is passed through the DataCore cache, and the key goes in the extra
            // "city_response"; request code 1 is the one onActivityResult checks.
            Intent intent = new Intent(CityActivity.this, SearchCityActivity.class);
            if (cityManager != null) {
                final String dataKey = DataCore.nextId();
                DataCore.putToCache(dataKey, cityManager);
                intent.putExtra("city_response", dataKey);
            }
            intent.putExtra("extra_from_main_activity", fromMainActivity);
            intent.putExtra("type_isfrist_from_city", fromExitType);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.left_image_btn) {
            if (fromExitType) {
                confirmExit();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.right_text_btn) {

        }
    }

    final void startLocating() {
        // The result arrives in locationListener, which is set up with this activity.
        PositionManager.getInstance().locate(locationListener);
    }

    public final void showLocateFailed() {
        // The row is marked as failed (type 1), so a tap on it starts locating again.
        CityHeaderItem hotCityHeader = (CityHeaderItem) cityAdapter.getContents().get(0);
        hotCityHeader.type = 1;
        hotCityHeader.code = "定位失败";
        cityAdapter.notifyDataSetChanged();
    }

    public final void onLocated(final String valueOf) {
        // The row is marked as located (type 0), so a tap on it selects
        // DataCore.getCurrentCity().
        final CityHeaderItem hotCityHeader = (CityHeaderItem) cityAdapter.getContents().get(0);
        // Only the displayed name comes from the argument; the type change is what makes a tap
        // select a city.
        hotCityHeader.code = valueOf;
        hotCityHeader.type = 0;
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // An OK result from the search screen ends this picker in the same way as applyCityChange:
        // it opens MainActivity, or returns RESULT_OK when this screen was started from
        // MainActivity. Other results leave the picker open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (!fromMainActivity) {
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    final void loadCity(final String value) {
        // A null or unknown cache key returns quietly, before the progress dialog is shown.
        if (value == null) {
            return;
        }
        if (!DataCore.containsCacheKey(value)) {
            return;
        }
        this.currentCity = (City) DataCore.getFromCache(value, true);
        final City localCity = DataCore.loadCityInfo(getApplicationContext());
        // When the same city as the stored one is chosen again, its stored district and sub-area
        // selections are kept.
        if (this.currentCity.cityKey.equals(localCity.cityKey)) {
            this.currentCity.selectedDistrictIndex = localCity.selectedDistrictIndex;
            this.currentCity.selectedSubIndex = localCity.selectedSubIndex;
        }
        showCancelableProgress("内容获取中...");
        // 检查是否有分类
        final Vector<FilterCategory> categories = DataCore.loadCategories();
        if (categories != null && categories.size() > 0) {//有缓存分类数据
            // Cached categories are posted to messageHandler at once (message 6, arg1 8), and a
            // refresh request still goes out with the cache passed to its callback.
            final Message message = this.messageHandler.obtainMessage(6, 8, 0);
            message.obj = categories;
            this.messageHandler.sendMessage(message);
            DataCore.sendCategoryRequest(this,
                    new CityCategoriesLoadCallback(this, categories), this.currentCity, true);
        } else {
            final CityListLoadCallback callback = new CityListLoadCallback(this);
            DataCore.sendCategoryRequest(getApplicationContext(),
                    callback, this.currentCity, false);
        }
        // City data is loaded in parallel with the categories: it comes from a local file when one
        // exists (then message 7 carries the city); otherwise it is requested with
        // CityInfoLoadCallback.
        if (DataCore.loadCityFromFile(getApplicationContext(), this.currentCity)) {
            DataCore.requestLastGeographyDefault(getApplicationContext(), this.currentCity);
            final Message message = this.messageHandler.obtainMessage(7, 8, 0);
            message.obj = this.currentCity;
            this.messageHandler.sendMessage(message);
        } else {
            final CityInfoLoadCallback callback = new CityInfoLoadCallback(this);
            DataCore.requestLastGeography(getApplicationContext(),
                    this.currentCity, false,
                    callback);
        }
    }

    final void applyCityChange() {
        final City localCity = DataCore.loadCityInfo(getApplicationContext());
        // Switching to a different stored city deletes the private filterVersion directory; any
        // failure there is ignored so the switch still goes on.
        if (!this.currentCity.cityKey.equals(localCity.cityKey)) {
            try {
                FileUtil.deletePath(getDir("filterVersion", MODE_PRIVATE).getAbsolutePath());
            } catch (Exception e) {
                // ignore
            }
        }
        DataCore.saveCityInfo(getApplicationContext(), this.currentCity);
        if (!fromMainActivity) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            setResult(RESULT_OK);
        }
        finish();
        // The broadcast compares against initialCity, because the stored city was just overwritten
        // by saveCityInfo; finish() does not stop this code from running.
        if (!this.currentCity.cityKey.equals(this.initialCity.cityKey)) {
            sendBroadcast(new Intent(BroadcastActions.ACTION_CITY_CHANGED));
        }
    }
}
