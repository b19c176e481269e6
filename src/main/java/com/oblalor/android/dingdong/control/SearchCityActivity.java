/*
 * Lets the user search cities by Chinese name or pinyin and make the chosen one the app's current
 * city. onCreate takes a CityManager from the DataCore cache, using the key passed in the intent.
 * It loads recent search history from preferences and lists either that history plus a clear
 * entry, or every city. selectCity resolves the tapped item to a City, moves it to the front of
 * the history, caches it under a fresh id and calls loadCity. loadCity fetches categories and
 * geography data, reporting through uiHandler and callback classes. applySelectedCity reads
 * selectedCity, which only loadCity sets.
 */
package com.oblalor.android.dingdong.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.city.CityManager;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.constants.BroadcastActions;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.CityDao;
import com.oblalor.android.data.model.ListItem;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.ui.CityFilterAdapter;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.DeviceUtil;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.lib.util.FileUtil;

import java.util.HashMap;
import java.util.Vector;

public class SearchCityActivity extends GJLifeActivity {
    private boolean fromFirstSelect = false;
    private ListView cityListView;
    EditText searchInput;
    ImageView clearButton;
    TextView filterWarning;
    CityManager cityData;
    Vector<ListItem> displayCities;
    CityFilterAdapter cityAdapter;
    /**
     * Created with the field; loadCity posts message 1 carrying categories and message 2 carrying
     * the city, both with arg1 3.
     */
    Handler uiHandler = new SearchCityHandler(this);
    /**
     * Comma-separated form of the history as stored under search_city; historyNames is its split
     * form, and selectCity rewrites both together.
     */
    String historyCsv;
    Vector<String> historyNames;

    boolean cityChanged = false;
    boolean dataChanged = false;

    /**
     * originalCity is the current city when the screen opened and decides whether CITY_CHANGED is
     * broadcast; selectedCity is set by loadCity.
     */
    City originalCity;
    City selectedCity;

    // Stores the selected city as current and closes the screen.
    static void applySelectedCity(final SearchCityActivity activity) {
        // The filterVersion directory is deleted only when the chosen key differs from the stored
        // city's key; any exception from the delete is ignored, so the save below still runs.
        City currentCity = DataCore.loadCityInfo(activity.getApplicationContext());
        if (!activity.selectedCity.cityKey.equals(currentCity.cityKey)) {
            try {
                FileUtil.deletePath(activity.getDir("filterVersion", 0).getAbsolutePath());
            } catch (Exception e) {
            }
        }
        DataCore.saveCityInfo(activity.getApplicationContext(), activity.selectedCity);
        activity.setResult(RESULT_OK);
        // The comparison is against the city captured in onCreate, so re-choosing the city that
        // was current at launch sets RESULT_OK but sends no broadcast.
        if (!activity.selectedCity.cityKey.equals(activity.originalCity.cityKey)) {
            activity.sendBroadcast(new Intent(BroadcastActions.CITY_CHANGED));
        }
        activity.finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (finishedRelaunch) {
            return;
        }
        String loadedCity = getIntent().getStringExtra("city_response");
        // A missing key or a cache entry of another type closes the screen, because every list
        // method below reads cityData.
        if (loadedCity == null) {
            finish();
            return;
        }
        Object shared = DataCore.getFromCache(loadedCity, true);
        if (shared == null || !(shared instanceof CityManager)) {
            finish();
            return;
        }
        cityData = (CityManager) shared;
        fromFirstSelect = getIntent().getBooleanExtra("type_isfrist_from_city", false);
        originalCity = DataCore.loadCityInfo(SearchCityActivity.this);
        GJApplication.getCrashReporter().logCode(497);
        setContentView(R.layout.activity_search_city);
        historyCsv = ClientApplication.getInstance()
                .getSharedPreferences("search_city_history",
                        Context.MODE_PRIVATE)
                .getString("search_city", "");
        historyNames = new Vector<String>();
        // An empty stored string leaves no history, so the full list is shown; "beijing,shanghai"
        // becomes two entries in that order.
        if (historyCsv != null && historyCsv.length() > 0) {
            String[] atoms = historyCsv.split(",");
            for (String name : atoms) {
                historyNames.add(name);
            }
        }
        buildDisplayCities();
        findViewById(R.id.center_text_container).setVisibility(View.GONE);
        View inputContainer = findViewById(R.id.center_input_container);
        // Equal 58dp side margins, converted to pixels for the screen density, are written into
        // the container's layout params.
        int searchBorderMargin = DisplayUtil.dpToPx(58f);
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) inputContainer
                .getLayoutParams();
        if (lps == null) {
            lps = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        lps.rightMargin = searchBorderMargin;
        lps.leftMargin = searchBorderMargin;
        inputContainer.setVisibility(View.VISIBLE);
        searchInput = (EditText) findViewById(R.id.center_edit);
        searchInput.setHint("城市名中文/拼音");
        searchInput
                .addTextChangedListener(new SearchCityTextWatcher(this));
        // 监听输入法搜索按钮
        searchInput.setOnEditorActionListener(new SearchCityEditorActionListener(this));
        clearButton = (ImageView) findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(new SearchCityClearTextListener(this));

        filterWarning = (TextView) findViewById(R.id.activity_city_filter_warning);
        cityListView = (ListView) findViewById(R.id.activity_city_filter_listview);
        cityAdapter = new CityFilterAdapter(this);
        cityListView.setAdapter(cityAdapter);
        // The adapter starts with whatever buildDisplayCities produced: history or the full list.
        cityAdapter.setContents(displayCities);
        cityListView
                .setOnItemClickListener(new SearchCityItemClickListener(this));
    }

    /**
     * With history, each name is matched against city codes and a copy with sortOrder 0 is added
     * for the first match. Unmatched names are skipped, and a final entry whose code is 清空搜索记录 is
     * appended. Without history, the list is cityData.cities itself rather than a copy.
     */
    public final void buildDisplayCities() {
        if (historyNames.size() > 0) {
            displayCities = new Vector<ListItem>();
            for (String name : historyNames) {
                for (int i = 0; i < cityData.cities.size(); i++) {
                    ListItem c = cityData.cities.elementAt(i);
                    if (name.equals(c.code)) {
                        ListItem li = new ListItem();
                        li.code = c.code;
                        li.name = c.name;
                        li.subtitle = c.subtitle;
                        li.sortOrder = 0;
                        displayCities.add(li);
                        break;
                    }
                }
            }

            ListItem clearHistory = new ListItem();
            clearHistory.sortOrder = 0;
            clearHistory.code = "清空搜索记录";
            displayCities.add(clearHistory);
        } else {
            displayCities = cityData.cities;
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty filter. Otherwise it returns a new list
     * of cities whose code or name starts with the lowercased filter; "Bei" is tested as "bei".
     */
    public final Vector<ListItem> filterCities(final String filter) {
        if (filter == null || filter.length() == 0) {
            return null;
        }

        String filterLowercased = filter.toLowerCase();
        Vector<ListItem> acceptedResults = new Vector<ListItem>();
        for (ListItem city : cityData.cities) {
            if (city.code.startsWith(filterLowercased)
                    || city.name.startsWith(filterLowercased)) {
                acceptedResults.add(city);
            }
        }
        return acceptedResults;
    }

    /**
     * Exact match on code or name, returning the first hit in list order, or null when nothing
     * matches.
     */
    public final ListItem findCityByName(final String cityName) {
        ListItem city;
        for (int i = 0; i < cityData.cities.size(); ++i) {
            city = cityData.cities.get(i);
            if (city.code.equals(cityName) || city.name.equals(cityName)) {
                return city;
            }
        }
        return null;
    }

    /**
     * itemIndex refers to the list last given to the adapter, and elementAt throws for an index
     * outside it. Only items with a non-empty subtitle are resolved through CityDao, but the
     * analytics event below is logged even when no city was resolved.
     */
    public final void selectCity(final int itemIndex) {
        Vector<?> displayList = cityAdapter.getContents();
        if (displayList == null) {
            return;
        }
        Object selected = displayList.elementAt(itemIndex);
        if (selected == null || !(selected instanceof ListItem)) {
            return;
        }
        ListItem selectedItem = (ListItem) selected;
        if (selectedItem.subtitle != null && selectedItem.subtitle.length() > 0) {
            getContentResolver();
            City queriedCity = CityDao.queryByCityId(selectedItem.subtitle);
            if (queriedCity != null) {
                // Removing before inserting keeps each name once: history [A, B, C] with C chosen
                // becomes [C, A, B], saved as "C,A,B".
                if (historyNames.contains(queriedCity.cityName)) {
                    historyNames.remove(queriedCity.cityName);
                }
                historyNames.add(0, queriedCity.cityName);
                String newHistory = historyNames.size() > 0 ? historyNames.get(0)
                        : "";
                for (int i = 1; i < historyNames.size(); i++) {
                    newHistory = newHistory + "," + historyNames.get(i);
                }
                historyCsv = newHistory;
                saveHistory(historyCsv);
                // The city reaches loadCity through the DataCore cache under a fresh id rather
                // than as an argument.
                String cityId = DataCore.nextId();
                DataCore.putToCache(cityId, queriedCity);
                loadCity(cityId);
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", fromFirstSelect ? "首次进入选择城市" : "工作台");
        params.put("cityname", selectedItem.code);
        params.put("resourse", "搜索");
        AppUtils.onEventWithMap("app_ChangeCity", params);
    }

    /**
     * Returns silently for a null id or one not in the cache. When the chosen key matches the
     * stored city, the district and sub-selection indices are carried over, so re-choosing the
     * current city keeps them.
     */
    final void loadCity(final String cityIndex) {
        if (cityIndex == null || !DataCore.containsCacheKey(cityIndex)) {
            return;
        }
        selectedCity = ((City) DataCore.getFromCache(cityIndex, true));
        City currentCity = DataCore.loadCityInfo(getApplicationContext());
        if (selectedCity.cityKey.equals(currentCity.cityKey)) {
            selectedCity.selectedDistrictIndex = currentCity.selectedDistrictIndex;
            selectedCity.selectedSubIndex = currentCity.selectedSubIndex;
        }

        showCancelableProgress("内容获取中...");
        String downloadId = DeviceUtil.generateUuid();
        ClientApplication.getCrashReporter().logCodeMessage(72, downloadId);
        Vector<FilterCategory> cachedCategories = DataCore.loadCategories();
        // With cached categories, they are posted to the handler at once and a refresh still goes
        // out through CategoryUpdateCallback. Without them, the request uses
        // SearchCityLoadCallback.
        if (cachedCategories != null && cachedCategories.size() > 0) {
            Message msg = uiHandler.obtainMessage(1, 3, 0);
            msg.obj = cachedCategories;
            uiHandler.sendMessage(msg);
            DataCore.sendCategoryRequest(this, new CategoryUpdateCallback(this, cachedCategories),
                    selectedCity, true);
        } else {
            DataCore.sendCategoryRequest(getApplicationContext(), new SearchCityLoadCallback(this), selectedCity, false);
        }

        // If the city's file loads, the default geography request is sent and the city is posted
        // right away; otherwise the city is handled through SearchCityCacheLoadCallback.
        if (DataCore.loadCityFromFile(getApplicationContext(), selectedCity)) {
            DataCore.requestLastGeographyDefault(getApplicationContext(),
                    selectedCity);
            Message msg = uiHandler.obtainMessage(2, 3, 0);
            msg.obj = selectedCity;
            uiHandler.sendMessage(msg);
        } else {
            DataCore.requestLastGeography(getApplicationContext(),
                    selectedCity, false, new SearchCityCacheLoadCallback(this));
        }
    }

    /**
     * Null is stored as an empty string, which onCreate reads as no history; commit writes
     * synchronously.
     */
    public static void saveHistory(final String history) {
        SharedPreferences prefs = ClientApplication
                .getInstance().getSharedPreferences(
                        "search_city_history",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("search_city",
                history == null ? "" : history);
        editor.commit();
    }
}
