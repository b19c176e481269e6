/*
 * Shows the post list for one category and subcategory, with a search box in the title bar, quick
 * filters, floating mode buttons and phone calls to posters. readIntentParams reads the category,
 * filter and keyword extras and merges JSON query filters into selectedFilters. initTitle then
 * picks the title bar layout and the visible floating buttons by fromType and category, and starts
 * the first load and the filter request. It reads views that initViews looks up, so initViews must
 * run first. Filters arrive from the cache or a DataCenter callback into applyFilters, and most
 * keyword, filter or mode changes end in reloadData, which builds a new PostLoader from the
 * current fields. The viewMode field here hides the base class field: this one is the search bar
 * mode, while super.viewMode is the list display style.
 */
package com.oblalor.android.control;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.comment.GJPhoneService;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.data.DataCenter;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.catalog.NamedOption;
import com.oblalor.android.data.post.LoadResult;
import com.oblalor.android.data.post.PageCacheManager;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.data.post.PostLoader;
import com.oblalor.android.history.HistoryDatabase;
import com.oblalor.android.history.FilterRecord;
import com.oblalor.android.history.CallHistory;
import com.oblalor.android.history.HistoryItem;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.android.lib.ui.TreeNode;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.lib.util.TimedCache;
import com.oblalor.android.publish.control.PublishNavigator;
import com.oblalor.android.request.PostListRequestParams;
import com.oblalor.android.ui.CarBrandQuickFilterView;
import com.oblalor.android.ui.DistrictQuickFilterView;
import com.oblalor.android.ui.PhoneListAdapter;
import com.oblalor.android.ui.PriceQuickFilterView;
import com.oblalor.android.ui.QuickFilterView;
import com.oblalor.android.ui.SearchTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also listens for search bar events, so the SearchTitleBar built in initTitle reports focus,
 * blur, keyword picks and history clearing back into this activity.
 */
public class CategoryPostListActivity extends PostListBaseActivity implements
        View.OnClickListener, SearchTitleBar.OnSearchListener {

    /**
     * Read from extra_category_id, or -1 when the extra is absent; reloadData only builds a loader
     * when this is above 0.
     */
    protected int categoryId;

    /**
     * Read from extra_subcategory_id, or -1000 when the extra is absent; resetSubcategory sets it
     * back to -1000 for fromType 4 before a search.
     */
    protected int subcategoryId;

    /**
     * Taken from the intent and possibly null; used in the search hint, stats maps, filter records
     * and the more-filter screen.
     */
    public String subcategoryName;

    /**
     * Set by applyFilters and null until filters arrive; adjustFiltersForMode edits its groups
     * list in place each time the list mode changes.
     */
    protected CategoryResponse filterGroup;

    /**
     * Passed unchanged to DataCenter with the category and subcategory ids when filters are read
     * from the cache or requested.
     */
    protected String filterParams;

    /**
     * Raw JSON string from the intent; loadFiltersFromJson reads its filters and reloadData passes
     * it on to each loader.
     */
    protected String queryParams;

    /**
     * Recomputed after every filter change; onBackPressed saves a FilterRecord only while this is
     * true.
     */
    protected boolean hasAppliedFilters;

    /**
     * The search text each new loader gets; readIntentParams overwrites the empty default with the
     * intent extra, which may be null.
     */
    protected String keyword = "";

    /**
     * Replaced on every reloadData; openMoreFilter hands it to the more-filter screen and
     * onActivityResult reads the keyword back from its request params.
     */
    public PostLoader postLoader;

    /**
     * Loaded once when the activity object is built; initTitle checks its city name for the map
     * button when fromType is 3.
     */
    protected City cityInfo = DataCore.loadCityInfo(GJApplication.getInstance());

    protected SearchTitleBar titleBar;

    /**
     * Search bar mode, hiding the base field of the same name: 0 is the normal title bar, 1 is
     * search mode. Only setSearchBarMode writes it, and the right image button click branches on
     * it.
     */
    protected int viewMode = 0;

    /**
     * Which floating button is selected: 0 city button, 1 local button with a location bar, 2 map
     * panel, any other value the job high quality button.
     */
    protected int listMode = 0;

    /**
     * Set by reloadData; onResume and onBackPressed check it to tell whether a list has been
     * loaded yet.
     */
    protected boolean listLoaded;

    /**
     * Set when a keyword is put into the search box from the intent or from a picked suggestion.
     */
    protected boolean keywordSet;

    // Search box

    protected View centerInputContainer;

    protected EditText searchEdit;

    protected ImageView rightImageButton;

    protected TextView rightTextButton;

    /**
     * Holds what DataCenter.requestFilters returned for the last filter request.
     */
    boolean requestPending;

    /**
     * Fetched in initTitle and used by onSearchBlur to hide the soft keyboard.
     */
    InputMethodManager inputMethodManager;

    /**
     * System short animation duration in milliseconds; keyboard and focus tasks are delayed by
     * this time or twice it.
     */
    private int shortAnimTime;

    /**
     * True when the base displayStyle is not 0; in search bar mode 0 it shows the style toggle
     * button and suppresses the publish text button.
     */
    private boolean showRightButton;

    /**
     * Set in initTitle; in search bar mode 0 the publish text button shows only when this is true
     * and showRightButton is false.
     */
    protected boolean showPublishButton;

    private View searchIcon;

    private View locationBar;

    private View locationProgress;

    private TextView locationText;

    private View locationButton;

    /**
     * Read by the two pet style buttons to ignore a repeat click: image style clicks return early
     * while this is 0, list style clicks while it is 1.
     */
    int petsViewStyle = 0;

    /**
     * setListMode shows this panel for every list mode except 2 and shows mapPanel only in mode 2.
     */
    protected View normalPanel;

    protected LinearLayout mapPanel;

    // Float search result buttons

    protected View floatButtonContainer;

    /**
     * True only when initTitle found at least two floating buttons to show; gates the scroll
     * animations and the district group added in list mode 0.
     */
    protected boolean floatButtonsVisible;

    protected View floatCityButton;

    /**
     * View on which the mode and style switch tasks are posted, so they run after the current
     * layout pass.
     */
    protected View floatMovable;

    protected View floatLocalButton;

    protected View mapButton;

    protected View jobHighQualityButton;

    protected View petsImageStyleButton;

    protected View petsListStyleButton;

    /**
     * Created on the first scroll that needs it and reused after that; slideUpAnimation follows
     * the same rule.
     */
    Animation slideUpAnimation;

    Animation slideDownAnimation;

    protected boolean loadOnStart = true;

    protected boolean pendingRefresh = false;

    /**
     * Posted by onSearchFocus after shortAnimTime so the keyboard opens once the search bar has
     * moved into search mode.
     */
    Runnable showKeyboardTask = new CategoryListKeyboardTask(this);

    /**
     * 发布对话框对象
     */
    private PublishNavigator publishDialog;

    /**
     * Passed to bindService in onCreate and to unbindService in onDestroy.
     */
    private ServiceConnection phoneServiceConnection = new CategoryListServiceConnection(this);

    /**
     * Null until the service is connected and again after onDestroy; dialNumber primes it before a
     * call only when it is set.
     */
    GJPhoneService.PhoneBinder phoneService;

    public Handler uiHandler = new CategoryListHandler(this);

    /**
     * Shared by both slide animations created in onListScrolled.
     */
    private Animation.AnimationListener animationListener = new CategoryListAnimationListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reports numeric code 556 through the crash reporter before any setup runs.
        GJApplication.getCrashReporter().logCode(556);
        // Assigned before super.onCreate so the value is in place when the base onCreate runs.
        openAnimIn = R.anim.activity_slide_in_right;
        super.onCreate(savedInstanceState);

        // Skips binding when the base onCreate already finished the activity; any error while
        // binding is swallowed, so the list still opens without the phone service.
        if (!isFinishing()) {
            try {
                Intent serviceIntent = new Intent(this, GJPhoneService.class);
                if(phoneServiceConnection!=null){
                    bindService(serviceIntent, phoneServiceConnection,
                            BIND_AUTO_CREATE);
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns false, and reads nothing more, when the base class rejects the intent; otherwise it
     * reads fromType (default 1), categoryId (default -1), subcategoryId (default -1000), names,
     * filter params and keyword, and returns true.
     */
    @Override
    protected final boolean readIntentParams() {
        if (!super.readIntentParams()) {
            return false;
        }
        Intent intent = getIntent();
        fromType = intent.getIntExtra("extra_from", 1);
        categoryId = intent.getIntExtra("extra_category_id", -1);
        subcategoryId = intent.getIntExtra("extra_subcategory_id", -1000);
        subcategoryName = intent.getStringExtra("extra_subcategory_name");
        // The preset filter map is fetched from DataCore by the key carried in the intent; when
        // nothing comes back, selectedFilters keeps the map the base class set up.
        HashMap<String, CategoryNode> filters = (HashMap<String, CategoryNode>) DataCore
                .getFromCache(intent.getStringExtra("extra_preset_applied_filters"), true);
        if (filters != null) {
            selectedFilters = filters;
        }
        filterParams = intent.getStringExtra("extra_filter_params");
        queryParams = intent.getStringExtra("extra_query_params");
        keyword = intent.getStringExtra("extra_keyword");

        // The pets subcategory opens in image style.
        if (fromType == 1 && categoryId == 1 && subcategoryId == 1) {
            // Writes the base class display style, not the search bar mode field of this class.
            super.viewMode = 1;
        }

        // Runs after selectedFilters may have been replaced, so JSON filters are merged on top of
        // any preset filters with the same name.
        loadFiltersFromJson();
        return true;
    }

    /**
     * Merges the queryFilters array of queryParams into selectedFilters. Values get an empty label
     * so applyFilters can later swap in the matching filter value with its real label.
     */
    protected final void loadFiltersFromJson() {
        if (!TextUtils.isEmpty(queryParams)) {
            try {
                JSONObject queryParamsObj = new JSONObject(queryParams);
                // Only the SearchPostsByJson2 object is read; any other key in queryParams is
                // ignored here.
                JSONObject params = queryParamsObj.optJSONObject("SearchPostsByJson2");
                if (params != null) {
                    JSONArray filters = params.optJSONArray("queryFilters");
                    if (filters != null) {
                        for (int i = 0; i < filters.length(); i++) {
                            // getJSONObject and getString throw when an entry lacks name or value,
                            // and the catch below then ends the loop, so entries before the bad
                            // one stay merged. For example a queryFilters entry with name price
                            // and value 1,2 puts a node with empty label and value 1,2 under key
                            // price.
                            JSONObject filterObj = filters.getJSONObject(i);
                            String filterName = filterObj.getString("name");
                            String filterValue = filterObj.getString("value");
                            CategoryNode appliedFilter = new CategoryNode("", filterValue, filterName);
                            selectedFilters.put(filterName, appliedFilter);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException("CategoryPostListActivity", e);
            }
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Kept for onSearchBlur, which hides the keyboard through it.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Wraps the title bar view and the search box and reports search events to this activity
        // through the listener set next.
        titleBar = new SearchTitleBar(findViewById(R.id.titlebar), searchEdit, fromType);
        titleBar.setListener(this);

        titleBar.subcategoryId = subcategoryId;
        titleBar.setCategoryId(categoryId);
        // For category 14 the title bar gets the current base_tag filter value, or null when none
        // is selected; onSearchFocus refreshes it later.
        if (categoryId == 14) {
            titleBar.baseTag = getBaseTag();
        }

        titleBar.fromType = fromType;

        shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        View clearBtn = findViewById(R.id.clear_btn);
        // The clear button starts hidden, and the text watcher below is handed it along with this
        // activity.
        if (clearBtn != null) {
            clearBtn.setVisibility(View.GONE);
            clearBtn.setOnClickListener(
                    new CategoryListClearClickListener(this));
        }
        searchEdit
                .addTextChangedListener(new CategoryListTextWatcher(this, clearBtn));

        searchEdit.setOnEditorActionListener(new CategoryListEditorActionListener(this));

        // The title always shows the search box in place of the center text.
        findViewById(R.id.center_text_container).setVisibility(View.GONE);
        centerInputContainer.setVisibility(View.VISIBLE);

        // fromType 4 opens directly in search mode: page state 31 is set and the right button
        // shows the search icon before anything loads.
        if (fromType == 4) {
            setViewState(31);

            rightImageButton.setImageResource(R.drawable.item_title_search);

            // The keyboard starts hidden; focus is given to the input after twice shortAnimTime,
            // once the screen animation has had time to run.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // Show keyboard
            centerInputContainer.postDelayed(new CategoryListInputFocusTask(this), shortAnimTime * 2);

            // Same extra readIntentParams already copied into keyword; read again here so the box
            // and a direct search can be set up from it.
            String searchKeyword = getIntent().getStringExtra("extra_keyword");

            if (!TextUtils.isEmpty(searchKeyword)) {
                rightImageButton.setVisibility(View.VISIBLE);

                keyword = searchKeyword;
                keywordSet = true;
                searchEdit.setText(searchKeyword);
                searchEdit.setSelected(false);
                searchEdit.setCursorVisible(false);
                // With a preset keyword the search button is clicked in code to run the search at
                // once; the bar is put in search mode first so the click runs the search branch,
                // and listLoaded is set by hand afterwards.
                setSearchBarMode(1);
                rightImageButton.performClick();
                listLoaded = true;

            }

            // The bar is set to search mode again after the preset keyword has been handled.
            setSearchBarMode(1);
            // Mode 0 selects the city button, hides the location bar and posts the mode switch
            // task; it does not load anything.
            setListMode(0);
        }
        else if (fromType != 2) // From category
        {
            // The subcategory is only looked up when the category is found, so both may be null
            // for ids missing from the loaded catalog.
            FilterCategory category = DataCore.findCategory(
                    DataCore.loadCategories(), categoryId);
            FilterCategory subcategory = null;
            if (category != null) {
                subcategory = DataCore.findCategory(category.getChildren(), subcategoryId);
            }

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            searchEdit.setHint("搜索" + subcategoryName);
            searchEdit.setSelected(false);
            searchEdit.setCursorVisible(false);

            // A non-zero base displayStyle means a second display style exists, so the style
            // toggle button is shown in search bar mode 0.
            if (displayStyle != 0) {
                showRightButton = true;
            }

            // The pets subcategory starts with the image style button selected.
            if (fromType == 1 && categoryId == 1 && subcategoryId == 1) {
                petsImageStyleButton.setSelected(true);
            }

            // Publishing is offered when both category and subcategory are found and marked
            // selected, and always for categories 14 and 2.
            if ((subcategory != null && category != null && category.isSelected() && subcategory.isSelected())
                    || categoryId == 14 || categoryId == 2) {
                showPublishButton = true;
            }

            LocationInfo currentLocation = PositionManager.getInstance().getLastLocation();
            if (currentLocation != null) {
                // getSavedLocation reads this entry; once it has expired the nearby button and
                // mode 1 fall back to requesting a new fix.
                TimedCache.getInstance().put(
                        "KEY_POST_LIST_LOCATION",
                        PositionManager.getInstance().getLastLocation(), 180000L); // 3 minutes
                                                                                   // expires
            }

            // Preferred mode 1 needs a location: without one it only requests a fix and no reload
            // starts here, with one the latlng filter is set and posts load. Mode 2 shows the map
            // panel without loading, and any other value is passed through and loads at once.
            int initialFilterMode = getIntent().getIntExtra(
                    "extra_preffered_search_mode", 0);
            if (initialFilterMode == 1) {
                setListMode(initialFilterMode);
                if (currentLocation == null) {
                    requestLocation();
                } else {
                    updateLatLngFilter(currentLocation);
                    // Value is initialized. Request posts.
                    reloadData(true);
                }
            } else if (initialFilterMode == 2) {
                setListMode(2);
            } else {
                setListMode(initialFilterMode);
                // Request posts.
                reloadData(true);
            }

            // Request filters.
            loadFilters();

            // Normal search bar layout, which also decides between the style toggle and the
            // publish text button.
            setSearchBarMode(0);

            // Stats
            HashMap<String, String> map = new HashMap<String, String>();
            // Category name is empty when the id is not in the catalog; subcategoryName may be
            // null in the map.
            map.put("大类名称", category == null ? "" : category.getName());
            map.put("小类名称", subcategoryName);
            AppUtils.onEventWithMap(this, "classify_list_show", map);
            GJApplication.getCrashReporter().logCodeMessage(501,
                    "" + (category == null ? "" : category.getName()) + "," + subcategoryName);
        }

        // Unless the intent hides them, each floating button is switched on by fromType and
        // category, and the container is shown only when more than one qualifies.
        if (!getIntent().getBooleanExtra("extra_hide_float_button", false)) // Layout for city/local buttons
        {
            boolean showCityButton = false;
            boolean showLocalButton = false;
            boolean showMapButton = false;
            boolean showJobHighQualityButton = false;
            boolean showPetsImageStyleButton = false;
            boolean showPetsListStyleButton = false;

            // fromType 3 always offers the local button, adds the map button for category 7
            // subcategory 5 when the city name contains the given text, and the high quality
            // button for category 2.
            if (this.fromType == 3) {
                if (this.categoryId == 7
                        && this.subcategoryId == 5
                        && this.cityInfo.cityName.indexOf("北京") >= 0) {
                    showMapButton = true;
                }

                if (this.categoryId == 2) {
                    showJobHighQualityButton = true;
                }

                showLocalButton = true;

            }
            else if (this.fromType == 1) {
                // Category 1 subcategory 1 gets only the two style buttons, with no city or local
                // button.
                if (categoryId == 1 && subcategoryId == 1) {
                    showPetsImageStyleButton = true;
                    showPetsListStyleButton = true;
                }
                else {

                    if (this.categoryId == 7
                            || this.categoryId == 14
                            || this.categoryId == 5
                            || this.categoryId == 4
                            || this.categoryId == 2
                            || this.categoryId == 3) {
                        showLocalButton = true;
                    }

                    if (this.categoryId == 7 && this.subcategoryId == 5) {
                        showMapButton = true;
                    }

                    if (this.categoryId == 2) {
                        showJobHighQualityButton = true;
                    }

                    showCityButton = true;
                }
            }
            else if (this.fromType == 4) {
                // fromType 4 shows the city button, plus the high quality button for category 2.
                showCityButton = true;
                if (this.categoryId == 2) {
                    showJobHighQualityButton = true;
                }
            }

            // A lone button has nothing to switch to, so it counts as no buttons. For example
            // fromType 4 in category 2 gives city and high quality, a count of 2, so the container
            // shows; fromType 3 in category 9 gives only the local button, a count of 1, so it is
            // hidden.
            int numberOfVisibleButtons = 0;

            if (showCityButton) {
                numberOfVisibleButtons++;
            }
            if (showLocalButton) {
                numberOfVisibleButtons++;
            }
            if (showMapButton) {
                numberOfVisibleButtons++;
            }
            if (showJobHighQualityButton) {
                numberOfVisibleButtons++;
            }
            if (showPetsImageStyleButton) {
                numberOfVisibleButtons++;
            }
            if (showPetsListStyleButton) {
                numberOfVisibleButtons++;
            }

            if (numberOfVisibleButtons > 1) {
                floatButtonsVisible = true;
                floatButtonContainer.setVisibility(View.VISIBLE);
                floatCityButton
                        .setVisibility(showCityButton ? View.VISIBLE : View.GONE);
                floatLocalButton
                        .setVisibility(showLocalButton ? View.VISIBLE : View.GONE);
                this.mapButton
                        .setVisibility(showMapButton ? View.VISIBLE : View.GONE);
                this.jobHighQualityButton
                        .setVisibility(showJobHighQualityButton ? View.VISIBLE
                                : View.GONE);
                this.petsImageStyleButton
                        .setVisibility(showPetsImageStyleButton ? View.VISIBLE
                                : View.GONE);
                this.petsListStyleButton
                        .setVisibility(showPetsListStyleButton ? View.VISIBLE
                                : View.GONE);
            }
            else {
                floatButtonsVisible = false;
                floatButtonContainer.setVisibility(View.GONE);
            }
        }
        else {
            floatButtonsVisible = false;
            this.floatButtonContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // These lookups feed initTitle, which uses centerInputContainer, searchEdit and the
        // floating buttons without null checks.
        centerInputContainer = findViewById(R.id.center_input_container);
        searchEdit = (EditText) findViewById(R.id.center_edit);
        searchEdit.setOnClickListener(this);
        searchIcon = centerInputContainer.findViewById(R.id.input_search_icon);

        rightImageButton = (ImageView) findViewById(R.id.right_image_btn);
        // The default title button background is set unless the application uses custom title
        // buttons.
        if (!GJApplication.customTitleButtons) {
            rightImageButton.setBackgroundResource(R.drawable.title_image_button_bg);
        }
        rightImageButton.setOnClickListener(this);

        rightTextButton = (TextView) findViewById(R.id.right_text_btn);
        rightTextButton.setOnClickListener(this);

        locationBar = findViewById(R.id.location_bar);
        locationProgress = locationBar.findViewById(R.id.location_bar_progress);
        locationText = (TextView) locationBar.findViewById(R.id.location_bar_txt);
        locationButton = locationBar.findViewById(R.id.location_bar_btn);
        // Every clickable view here routes through onClick of this activity.
        locationButton.setOnClickListener(this);

        floatButtonContainer = findViewById(R.id.float_button_container);
        floatMovable = floatButtonContainer.findViewById(R.id.float_movable);
        floatCityButton = floatButtonContainer.findViewById(R.id.float_city_btn);
        floatCityButton.setOnClickListener(this);
        floatLocalButton = floatButtonContainer.findViewById(R.id.float_local_btn);
        floatLocalButton.setOnClickListener(this);
        this.mapButton = floatButtonContainer.findViewById(R.id.float_map_btn);
        this.mapButton.setOnClickListener(this);
        this.jobHighQualityButton = floatButtonContainer
                .findViewById(R.id.float_job_high_quality_btn);
        this.jobHighQualityButton.setOnClickListener(this);

        this.petsImageStyleButton = floatButtonContainer
                .findViewById(R.id.float_pets_imageStyle_btn);
        this.petsImageStyleButton.setOnClickListener(this);

        this.petsListStyleButton = floatButtonContainer
                .findViewById(R.id.float_pets_listStyle_btn);
        this.petsListStyleButton.setOnClickListener(this);

        mapPanel = (LinearLayout) findViewById(R.id.mapview_panel);
        normalPanel = findViewById(R.id.normal_panel);
    }

    /**
     * Shows cached filters at once and refreshes them in the background, or, on a cache miss,
     * requests them with a callback that delivers them later.
     */
    @Override
    protected final void loadFilters() {
        // Screens without filter support skip both the cache and the request.
        if (!supportFilter) {
            return;
        }

        // Hidden here; it stays hidden until filters are applied and the base class shows it.
        quickFilterContainer.setVisibility(View.GONE);

        // The cache key is the category, subcategory and filterParams together.
        CategoryResponse filterGroup = DataCenter.getCachedFilters(
                categoryId, subcategoryId, filterParams);

        if (filterGroup == null) {
            // The callback object is given this activity and the result is kept in requestPending.
            requestPending = DataCenter.requestFilters(categoryId, subcategoryId,
                    filterParams, new CategoryListFilterCallback(this));
        }
        else {
            // Use cached filter group data directly
            applyFilters(filterGroup);

            // Request data in background.
            DataCenter.refreshFilters(categoryId, subcategoryId, filterParams);
        }
    }

    /**
     * Returns the selected base_tag value only in category 14, otherwise null.
     */
    private String getBaseTag() {
        if (selectedFilters != null && categoryId == 14
                && selectedFilters.containsKey("base_tag")) {
            return selectedFilters.get("base_tag").value;
        }
        return null;
    }

    /**
     * Stores the filter groups, adapts them to the list mode, swaps placeholder filter values for
     * the real options and hands the groups to the base class.
     */
    protected void applyFilters(CategoryResponse filters) {
        // Stored even when null, which clears the earlier groups and skips everything below.
        filterGroup = filters;

        if (filterGroup == null) {
            return;
        }

        // Runs first so the district or distance group for the current listMode is in place before
        // the groups are passed on.
        adjustFiltersForMode();

        // Replace applied filter values with actual values
        for (Map.Entry<String, CategoryNode> entry : selectedFilters
                .entrySet()) {
            // Only placeholders with an empty label, such as those from loadFiltersFromJson, are
            // resolved. Groups are searched from last to first and the first group whose code
            // matches the key ends the search, found or not. For example key price with value 1,2
            // becomes the price group's option for 1,2 with its real label; if no option matches,
            // the placeholder stays.
            if (TextUtils.isEmpty(entry.getValue().label)) {
                for (int i = filterGroup.groups.size() - 1; i >= 0; i--) {
                    CategoryGroup filter = filterGroup.groups.get(i);
                    if (filter.code.equals(entry.getKey())) {
                        CategoryNode actualValue = filter.findValue(entry.getValue().value);
                        if (actualValue != null) {
                            // Replacing the value through the entry is allowed while iterating a
                            // HashMap because no key is added or removed.
                            entry.setValue(actualValue);
                        }
                        break;
                    }
                }
            }
        }

        super.setFilterGroups(filters.groups);
    }

    /**
     * Picks a view per group; the check on the first option's type runs first, so a NamedOption
     * group gets the car brand view whatever its code.
     */
    @Override
    protected final QuickFilterView createFilterView(CategoryGroup group) {
        if (group.options != null
                && group.options.size() > 0
                && group.options.get(0) instanceof NamedOption) {
            return new CarBrandQuickFilterView(this);
        }
        else if (categoryId == 14 && group.code.equals("base_tag")) {
            // A base_tag group in category 14 gets a plain QuickFilterView built with argument 2.
            return new QuickFilterView(this, 2);
        }
        else if (group.code.equals("district_id")) {
            return new DistrictQuickFilterView(this);
        }
        else if (group.code.equals("price") && !TextUtils.isEmpty(group.link)) {
            return new PriceQuickFilterView(this);
        }
        return super.createFilterView(group);
    }

    /**
     * Lets the base class apply the change first, then sends stats about the first changed value
     * and recomputes hasAppliedFilters.
     */
    @Override
    public void onFilterChanged(ArrayList<CategoryNode> filterValues) {
        super.onFilterChanged(filterValues);
        // An empty list skips all stats, but hasAppliedFilters is still recomputed below.
        if (filterValues.size() > 0) {
            // Stats for filter changed
            FilterCategory category = DataCore.findCategory(
                    DataCore.loadCategories(), categoryId);
            if (fromType == 2) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("大类名", category == null ? "" : category.getName());
                map.put("所点的筛选条件", filterValues.get(0).type);

                AppUtils.onEventWithMap(this, "bn_search_filter", map);
            }

            // A distance choice also sends the subcategory name and the chosen distance label.
            if (filterValues.get(0).type.equals("latlng")) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("大类名称", category == null ? "" : category.getName());
                map.put("小类名称", subcategoryName);
                map.put("距离值", filterValues.get(0).label);
                AppUtils.onEventWithMap(this, "bn_nearby_distance", map);
            }
            if (fromType == 2) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("大类名", category == null ? "" : category.getName());
                map.put("所点的筛选条件", filterValues.get(0).type);

                AppUtils.onEventWithMap(this, "bn_search_filter", map);
            }

            CategoryNode firstFilterValue = filterValues.get(0);
            if (firstFilterValue != null) {
                // The changed value's parent group, when it is a CategoryGroup, supplies the group
                // name used as the event key.
                TreeNode filterGroup = firstFilterValue.getParent();
                if (filterGroup != null && filterGroup instanceof CategoryGroup) {
                    CategoryGroup f = (CategoryGroup) filterGroup;
                    HashMap<String, String> pairs = new HashMap<String, String>(1);
                    pairs.put(f.name, filterValues.get(0).label);
                    AppUtils.onEventWithMap("list_bn_jobselect", pairs);

                    // Categories 5 and 4 log one code for the group that changed (district, minor
                    // category or sort) and always log 4104 as well.
                    if ((categoryId == 5) || (categoryId == 4)) {
                        String springJobData = "" + subcategoryId + ","
                                + getSourceName(fromType) + ","
                                + NetworkUtils.getNetworkDescription(this) + "," + GJApplication.versionName;
                        if ("district_id".equals(f.code)) {
                            GJApplication.getCrashReporter().logCodeMessage(4101, springJobData);

                        } else if ("minor_category".equals(f.code)) {
                            GJApplication.getCrashReporter().logCodeMessage(4102, springJobData);
                        } else if ("sort".equals(f.code)) {
                            GJApplication.getCrashReporter().logCodeMessage(4103, springJobData);
                        }
                        GJApplication
                                .getCrashReporter()
                                .logCodeMessage(4104, springJobData);
                    }

                }
            }

        }

        // True whenever any filter key remains selected, including filters set by code such as
        // latlng or high_quality.
        hasAppliedFilters = selectedFilters.keySet().size() > 0;
    }

    /**
     * While floating buttons are shown, scroll state 1 slides the container down and any other
     * state slides it back up.
     */
    @Override
    protected final void onListScrolled() {
        if (floatButtonsVisible) {
            if (scrollState == 1) {
                if (slideDownAnimation == null) {
                    slideDownAnimation = AnimationUtils.loadAnimation(this,
                            R.anim.slide_down);
                    slideDownAnimation.setAnimationListener(animationListener);
                }

                floatButtonContainer.startAnimation(slideDownAnimation);

            } else {
                if (slideUpAnimation == null) {
                    slideUpAnimation = AnimationUtils.loadAnimation(this,
                            R.anim.slide_up);
                    slideUpAnimation.setAnimationListener(animationListener);
                }

                floatButtonContainer.startAnimation(slideUpAnimation);
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.right_image_btn) {
            // In normal mode the right image button switches list and displayStyle; in search
            // mode it runs the search.
            if (viewMode == 0) {
                // Toggles the base display style between 0 and displayStyle: with displayStyle 1 a
                // list at 0 goes to 1 and back to 0 on the next click; the icon then shows the
                // style not in use.
                switchViewMode(super.viewMode == 0 ?
                        displayStyle : 0);
                rightImageButton.setImageResource(super.viewMode == 0 ?
                        R.drawable.ic_waterfall_style : R.drawable.ic_list_style);

                // Add stats info
                if (displayStyle == 1) {
                    if (categoryId == 14) {
                        GJApplication.getCrashReporter().logCode(808);
                        AppUtils.onEvent(this,
                                "Used_Operation_Viewchange_Click");
                    }

                    if (categoryId == 1) {
                        GJApplication.getCrashReporter().logCodeMessage(817, this.subcategoryName);
                        AppUtils.onEvent(this,
                                "Puppy_ViewChange_Click");
                    }
                }

            } else {
                if (fromType == 2) {
                    GJApplication.getCrashReporter().logCode(584);
                }

                sendPageStats("bn_search_search");

                AppUtils.onEvent(this, "list_bn_search");

                // Search
                String searchText = searchEdit.getText().toString().replaceAll("\"", "")
                        .trim();
                if (searchText.length() == 0) {
                    Toast.makeText(this, "搜索的内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Runs before reloadData so a fromType 4 search is built with subcategory -1000.
                resetSubcategory();
                keyword = searchText;
                reloadData(true);

                // Closes the search panel after the load has started.
                titleBar.hide();

                // Saved only in list mode 0; saveSearchHistory checks that.
                saveSearchHistory(categoryId, keyword);

                FilterCategory category = DataCore.findCategory(
                        DataCore.loadCategories(), categoryId);
                String categoryName = subcategoryName != null ? subcategoryName : "";

                if (fromType == 1) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("大类名称", category == null ? "" : category.getName());
                    map.put("小类名称", categoryName);

                    AppUtils.onEventWithMap(this, "bn_classify_list_search", map);

                    GJApplication
                            .getCrashReporter()
                            .logCodeMessage(548,
                                    (category == null ? "" : category.getName()) + "," + categoryName);
                }

                if (fromType == 2) {
                    GJApplication.getCrashReporter().logCode(524);

                } else if (fromType == 1 || fromType == 3) {
                    // Source stats join category id, subcategory id, source name, network and app
                    // version with commas.
                    String categoryIdString = String.valueOf(categoryId);
                    String SubCategoryIdString = String.valueOf(subcategoryId);
                    String sourceType = getSourceName(fromType);
                    String network = NetworkUtils.getNetworkDescription(this);

                    String params = TextUtils.join(",", new String[]{categoryIdString, SubCategoryIdString, sourceType, network,
                            GJApplication.versionName});
                    GJApplication.getCrashReporter().logCodeMessage(531, params);
                }

            }
        } else if (id == R.id.right_text_btn) {
            // Publish button: sends stats and opens the publish flow for this category.
            FilterCategory category = DataCore.findCategory(
                    DataCore.loadCategories(), categoryId);
            FilterCategory subCategory = null;
            HashMap<String, String> map = new HashMap<String, String>();
            if (category != null) {
                subCategory = DataCore.findCategory(category.getChildren(), subcategoryId);
            }

            String categoryIdString = String.valueOf(categoryId);
            String SubCategoryIdString = String.valueOf(subcategoryId);
            String sourceType = getSourceName(fromType);
            String network = NetworkUtils.getNetworkDescription(this);

            String params = TextUtils.join(",", new String[]{categoryIdString, SubCategoryIdString, sourceType, network,
                    GJApplication.versionName});

            // Code 550 is logged whenever the category is found; the subcategory name is empty
            // when it is not.
            if (category != null && subCategory == null) {
                GJApplication.getCrashReporter().logCodeMessage(550, params);
                map.put("大类名称", category.getName());
                map.put("小类名称", "");
            }
            if (category != null && subCategory != null) {
                GJApplication.getCrashReporter().logCodeMessage(550, params);
                map.put("大类名称", category.getName());
                map.put("小类名称", subCategory.getName());
            }
            AppUtils.onEventWithMap(this, "bn_classify_list_publish", map);
            // Category 2 starts publishing with fixed arguments instead of the current ids;
            // onActivityResult gives this navigator the first chance at results.
            if (categoryId == 2) {
                publishDialog = new PublishNavigator(this, -5, -1,
                        3);
                publishDialog.startPublish();
            } else {
                publishDialog = new PublishNavigator(this, categoryId,
                        subcategoryId, 3);
                publishDialog.startPublish();
            }
        } else if (id == R.id.center_edit) {
            // Tapping the search box opens the search panel.
            titleBar.show();
        }
         else if (id == R.id.nodata_btn) {
            // Retries location only in state 23, the state for which updateLocationBar shows its
            // location failure text.
            if (viewState == 23)
            {
                requestLocation();
            }
        }
        else if (id == R.id.location_bar_btn) {
            requestLocation();
        } else if (id == R.id.float_city_btn) {
            // Only acts when leaving another mode. The mode is set before adjustFiltersForMode so
            // the district group replaces any distance group, then every location and quality
            // filter is dropped before the reload.
            if (listMode != 0) {
                if (GJApplication.newTheme) {
                    AppUtils.onEvent(this, "list_bn_all");
                }
                if (this.categoryId == 7) {
                    GJApplication.getCrashReporter().logCodeMessage(2010, "全城," + this.subcategoryId);
                }
                setListMode(0);

                adjustFiltersForMode();

                selectedFilters.remove("district_id");
                selectedFilters.remove("street_id");
                selectedFilters.remove("latlng");
                selectedFilters.remove("high_quality");

                refreshQuickFilters();
                reloadData(true);
            }
        } else if (id == R.id.float_local_btn) {
            // Drops district, street and quality filters. With a saved location it sets a 3 km
            // latlng filter such as 39.9,116.4,3000 and reloads; without one it only requests a
            // fix, and no reload starts here.
            if (listMode != 1) {
                if (GJApplication.newTheme) {
                    AppUtils.onEvent(this, "list_bn_nearby");
                }
                if (this.categoryId == 7) {
                    GJApplication.getCrashReporter().logCodeMessage(2010, "附近," + this.subcategoryId);
                }
                setListMode(1);

                adjustFiltersForMode();

                selectedFilters.remove("district_id");
                selectedFilters.remove("street_id");
                selectedFilters.remove("high_quality");

                LocationInfo currentLocation = getSavedLocation();

                if (currentLocation == null) {
                    requestLocation();
                } else {
                    selectedFilters
                            .put("latlng",
                                    new CategoryNode("附近3km", currentLocation.getLatitude()
                                            + ","
                                            + currentLocation.getLongitude() + ","
                                            + 3000, "latlng"));

                    reloadData(true);
                }
                // Quick filters are refreshed in both cases so the distance group from
                // adjustFiltersForMode shows.
                refreshQuickFilters();
            }
        } else if (id == R.id.float_job_high_quality_btn) {
            // The distance filter is kept only for fromType 3; high_quality is set to 1 and the
            // list reloads.
            if (listMode != 3) {
                setListMode(3);

                adjustFiltersForMode();

                selectedFilters.remove("district_id");
                selectedFilters.remove("street_id");

                if (fromType != 3) {
                    selectedFilters.remove("latlng");
                }
                selectedFilters.put(
                        "high_quality",
                        new CategoryNode("放心企业", "1",
                                "high_quality"));

                reloadData(true);
            }
        } else if (id == R.id.float_map_btn) {
            // Logged on every click in category 7, even when the map is already shown.
            if (this.categoryId == 7) {
                GJApplication.getCrashReporter().logCodeMessage(2010, "地图," + this.subcategoryId);
            }
            // Map mode only swaps panels through setListMode; no reload and no filter change
            // happen.
            if (listMode != 2) {
                setListMode(2);
            }
        } else if (id == R.id.float_pets_imageStyle_btn) {
            // Repeat clicks on the active style return before any stats and before the base click
            // handling.
            if (this.petsViewStyle == 0) {
                return;
            }

            if (categoryId == 1) {
                GJApplication.getCrashReporter().logCode(7001);
                AppUtils.onEvent(this, "Puppy_ViewChange_Click");
                AppUtils.onEventWithParam(this, "Puppy_ViewChange_Click", "小类名称",
                        this.subcategoryName);
            }

            // The indicator move is posted so it runs after the current layout pass; the selected
            // states are swapped right away.
            floatMovable.post(new CategoryListImageStyleTask(this));

            petsListStyleButton.setSelected(false);
            petsImageStyleButton.setSelected(true);

            switchViewMode(1);

        } else if (id == R.id.float_pets_listStyle_btn) {
            if (this.petsViewStyle == 1) {
                return;
            }

            if (categoryId == 1) {
                GJApplication.getCrashReporter().logCode(7001);
                AppUtils.onEventWithParam(this, "Puppy_ViewChange_Click",
                        "小类名称",
                        this.subcategoryName);
            }

            floatMovable.post(new CategoryListListStyleTask(this));

            petsImageStyleButton.setSelected(false);
            petsListStyleButton.setSelected(true);

            switchViewMode(0);

        }

        // Reached by every click except the early returns for blank searches and repeat style
        // clicks.
        super.onClick(v);
    }

    /**
     * After the base handling, category 7 logs the clicked post's badges as one comma-terminated
     * string.
     */
    @Override
    public final void onPostItemClick(View view, int position, long id) {
        super.onPostItemClick(view, position, id);

        if (categoryId == 7) {

            Object obj = adapter.getItem(position);
            if (obj != null) {
                // Cast assumes every adapter item in this list is a PostInfo.
                PostInfo data = (PostInfo) obj;

                StringBuilder builder = new StringBuilder();

                // For example premier_status 102 and listing_status 9 with no agent or auth status
                // give the first two labels, each followed by a comma.
                if ("102".equals(data.getValue("premier_status"))) {
                    builder.append("放心房,");
                }

                if ("9".equals(data.getValue("listing_status"))) {
                    builder.append("置顶显示,");
                }

                // The agent value is appended as it is, not mapped to a label.
                String isJingJiRen = data.getValue("agent");
                if (!TextUtils.isEmpty(isJingJiRen)) {
                    builder.append(isJingJiRen + ",");
                }

                if ("3".equals(data.getValue("auth_status"))) {
                    builder.append("个人100%房源,");
                }

                GJApplication.getCrashReporter().logCodeMessage(2043,
                        builder.toString());
            }

        }
    }

    /**
     * Swaps the list and map panels, refreshes the location bar, moves the selection to the button
     * for the new mode, logs the switch and posts the indicator animation; it changes no filters
     * and loads nothing.
     */
    protected final void setListMode(int newListMode) {
        int oldListMode = listMode;
        listMode = newListMode;

        normalPanel.setVisibility(listMode != 2 ? View.VISIBLE
                : View.GONE);
        mapPanel.setVisibility(listMode == 2 ? View.VISIBLE : View.GONE);

        updateLocationBar();

        floatCityButton.setSelected(false);
        floatLocalButton.setSelected(false);
        mapButton.setSelected(false);
        jobHighQualityButton.setSelected(false);

        // 0 selects the city button, 1 the local button, 2 the map button, and any other value the
        // high quality button.
        View targetButton = newListMode == 0 ? floatCityButton
                : (newListMode == 1 ? floatLocalButton : (newListMode == 2 ? mapButton
                        : jobHighQualityButton));

        targetButton.setSelected(true);

        String categoryIdString = String.valueOf(categoryId);
        String SubCategoryIdString = String.valueOf(subcategoryId);
        String network = NetworkUtils.getNetworkDescription(this);

        String params = TextUtils.join(",", new String[]{categoryIdString, SubCategoryIdString, network,
                GJApplication.versionName});

        // Modes 0 and 1 log 888 and 889; every other mode, 3 included, logs 890.
        GJApplication
                .getCrashReporter()
                .logCodeMessage(newListMode == 0 ? 888 : (newListMode == 1 ? 889 : 890), params);

        // The task gets the previous mode and the target button, so it can animate from the old
        // position to the new one once layout is done.
        floatMovable.post(new CategoryListModeSwitchTask(this, oldListMode,
                targetButton));
    }

    /**
     * Edits filterGroup in place to fit listMode; modes 2 and 3 leave it unchanged, and nothing
     * happens before filters have arrived.
     */
    protected final void adjustFiltersForMode() {
        if (filterGroup == null) {
            return;
        }

        switch (listMode) {
            case 0:
                // Both groups are removed first so repeated calls do not stack copies, then an
                // empty district group is put at the front.
                if (floatButtonsVisible) {
                    filterGroup.removeGroup("latlng");
                    filterGroup.removeGroup("district_id");

                    CategoryGroup districtFilterGroup = new CategoryGroup();
                    districtFilterGroup.name = "区域";
                    districtFilterGroup.code = "district_id";
                    filterGroup.groups.add(0, districtFilterGroup);
                }

                // In categories 5 and 4 a selected sort whose label is the nearest option is
                // dropped, and that option is hidden; mode 1 shows it again when a location is
                // saved.
                if (categoryId == 5 || categoryId == 4) {
                    CategoryNode mostRecentFilter = this.selectedFilters.get("sort");
                    if (mostRecentFilter != null) {
                        if (mostRecentFilter.label.equals("离我最近")) {
                            selectedFilters.remove(mostRecentFilter.type);
                        }
                    }

                    CategoryGroup sortFilterGroup = filterGroup.findGroup("sort");
                    if (sortFilterGroup != null) {
                        sortFilterGroup.hideValue("离我最近");
                    }
                }
                break;
            case 1:
            {
                // Any district or earlier distance group is removed; without a saved location
                // nothing replaces them.
                filterGroup.removeGroup("latlng");
                filterGroup.removeGroup("district_id");

                LocationInfo currentLocation = getSavedLocation();

                if (currentLocation != null) { // Add distance filter to the first
                                               // place.
                    if (categoryId != 2 && categoryId != 3) {
                        String location = currentLocation
                                .getLatitude()
                                + ","
                                + currentLocation.getLongitude();

                        ArrayList<TreeNode> distanceFilterValues = new ArrayList<TreeNode>();
                        distanceFilterValues.add(new CategoryNode("附近500m",
                                location + "," + 500, "latlng"));
                        distanceFilterValues.add(new CategoryNode("附近1km",
                                location + "," + 1000, "latlng"));
                        distanceFilterValues
                        .add(new CategoryNode("附近3km", location + "," + 3000,
                                "latlng"));
                        distanceFilterValues.add(new CategoryNode("附近5km",
                                location + "," + 5000, "latlng"));

                        CategoryGroup distanceFilterGroup = new CategoryGroup();
                        distanceFilterGroup.name = "范围";
                        distanceFilterGroup.code = "latlng";
                        distanceFilterGroup.options = distanceFilterValues;

                        filterGroup.groups.add(0, distanceFilterGroup);
                    }

                    // Categories 5 and 4 show the nearest sort option again, only when a location
                    // is saved.
                    if (categoryId == 5 || categoryId == 4) {

                        CategoryGroup sortFilterGroup = filterGroup.findGroup("sort");
                        if (sortFilterGroup != null) {// 保留离我最近
                            sortFilterGroup.showValue("离我最近");
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Drops the old adapter and starts a new PostLoader built from keyword, ids, selectedFilters,
     * queryParams and the base display style.
     */
    @Override
    protected void reloadData(boolean refresh) {

        releaseAdapter();
        // A category id of 0 or below, such as the default -1, loads nothing but still marks the
        // list loaded and sets the page state.
        if (categoryId > 0) {
            PostListRequestParams params = new PostListRequestParams();
            params.keyword = keyword;

            params.categoryId = categoryId;
            params.subcategoryId = subcategoryId;
            params.filters = selectedFilters;
            params.queryParams = queryParams;

            params.viewStyle = super.viewMode;

            postLoader = new PostLoader(params);

            // The loader is registered with the base class before it starts.
            setLoadTask(postLoader);
            // Old cached pages with the generic_ prefix are dropped before a new loader starts,
            // so pages from an earlier query are not reused and a fast first page is kept.
            PageCacheManager.getInstance().removeByPrefix("generic_");
            postLoader.start();
        }

        // Set even when no loader was built.
        listLoaded = true;
        if (refresh) {
            // A refresh puts the page into state 11.
            setViewState(11);
            TextUtils.isEmpty(categoryDescriptions.get(categoryId));
        }
    }



    /**
     * Static text per category id, read by reloadData.
     */
    protected static HashMap<Integer, String> categoryDescriptions = new HashMap<Integer, String>();
    static {
        categoryDescriptions.put(2, "本地最新最全的人才招聘信息平台。\n覆盖全国2000多个城区县市,千万企业。");
        categoryDescriptions.put(3,
                "本地最新最全的人才招聘信息平台。\n覆盖全国2000多个城区县市,千万企业。");
        categoryDescriptions.put(14,
                "本地最大的网上二手市场。\n海量数据,实时更新。");
        categoryDescriptions
        .put(7,
                "租房、二手房、商铺、写字楼…\n本地最大最全的房产交易平台。");
        categoryDescriptions.put(6, "本地最大的车辆买卖与服务平台。\n海量数据,实时更新。");
        categoryDescriptions.put(5, "本地最大的生活服务信息平台。\n海量数据,实时更新。");
        categoryDescriptions.put(4, "本地最大的商务服务信息平台。\n海量数据,实时更新。");
        categoryDescriptions.put(9, "本地最大的教育培训信息平台。\n海量数据,实时更新。");
        categoryDescriptions.put(10, "本地最大的票务信息平台。\n海量数据,实时更新。");
        categoryDescriptions.put(1,
                "本地最大的宠物-转让与求购信息平台。\n海量数据,实时更新。");
        categoryDescriptions.put(12,
                "本地最大的同城活动信息平台。\n海量数据,实时更新。");
    }

    /**
     * Does nothing when the activity is finishing, the number is empty or the post is null;
     * otherwise sends call stats, records the call, primes the phone service and starts the call.
     */
    void dialNumber(String number, PostInfo postInfo) {
        if (!isFinishing() && !TextUtils.isEmpty(number) && postInfo != null) {
            int postCategoryId = postInfo.getCategoryId();
            int postSubcategoryId = postInfo.getSubCategoryId();
            String postId = postInfo.getPostId();
            String network = NetworkUtils.getNetworkDescription(this);
            FilterCategory category = DataCore.findCategory(DataCore.loadCategories(), postCategoryId);
            String categoryName;
            if (category == null) {
                categoryName = "";
            } else {
                categoryName = category.getName();
            }
            String minorCategoryName;
            // Category 14, or a category missing from the catalog, takes the subcategory name from
            // the post's minor_category_name field instead of the catalog.
            if (category != null && postCategoryId != 14) {
                FilterCategory subcategory = DataCore.findCategoryInList(category.getChildren(), postSubcategoryId);
                if (subcategory == null) {
                    minorCategoryName = "";
                } else {
                    minorCategoryName = subcategory.getName();
                }
            } else {
                minorCategoryName = postInfo.getValue("minor_category_name");
            }
            String callData = network + "," + postId + "," + postCategoryId + "," + postSubcategoryId + ","
                    + postInfo.getValue("biz_post_type");
            GJApplication.getCrashReporter().logCodeMessage(878, callData);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("大类名称", categoryName == null ? "" : categoryName);
            map.put("小类名称", minorCategoryName == null ? "" : minorCategoryName);
            AppUtils.onEventWithMap(GJApplication.getInstance(), "bn_classify_list_tel", map);
            // These stats use the activity's category and subcategory ids, while the lookups above
            // use the post's own ids.
            if (postCategoryId == 5 || postCategoryId == 4) {
                String jobCallData = TextUtils.join(",", new String[]{String.valueOf(categoryId),
                        String.valueOf(subcategoryId), postId, postInfo.getValue("biz_post_type"),
                        NetworkUtils.getNetworkDescription(this), getSourceName(fromType), GJApplication.versionName});
                GJApplication.getCrashReporter().logCodeMessage(874, jobCallData);
            }
            // The call is added to the history before dialing, so it is recorded even if dialing
            // fails.
            CallHistory.add(this, postInfo);
            // An extension separator is dialed as a pause.
            if (number.contains("转")) {
                // Every occurrence of the separator is replaced with the pause string resource.
                number = number.replace("转", getString(R.string.twosecondspause));
            }
            try {
                // When the service is bound it is reset and given the number and post before the
                // call starts.
                if (phoneService != null) {
                    phoneService.reset();
                    phoneService.setPhoneNumber(number);
                    phoneService.setPost(postInfo);
                }
                Uri uri = Uri.parse("tel:" + number);
                // Started with request code 3; a device without a dialer gets a toast, and any
                // other error is ignored.
                startActivityForResult(new Intent("android.intent.action.CALL", uri), 3);
            } catch (ActivityNotFoundException e) {
                showToast("抱歉，您的设备不支持拨打电话");
            } catch (Exception e) {
            }
        }
    }

    /**
     * True for fromType 2 and 4, the two entries that open with an empty list and a search box.
     */
    protected final boolean isFromHomePage() {
        return fromType == 2 || fromType == 4;
    }

    @Override
    protected void onResume() {
        // Entry from a home page before any list has loaded brings the keyboard back: after
        // shortAnimTime when the search panel is open, otherwise on the next frame.
        if (isFromHomePage() && !listLoaded) {
            // Show keyboard
            if (titleBar.isShowing()) {
                centerInputContainer.postDelayed(
                        new CategoryListDelayedResumeTask(this),
                        shortAnimTime);
            } else {
                centerInputContainer.post(
                        (new CategoryListResumeTask(this)));
            }
        }

        // The handler is handed over on every resume while the service is bound.
        if(phoneService!=null){
            phoneService.setHandler(uiHandler);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clear all pages when it is destroyed.
        PageCacheManager.getInstance().removeByPrefix("generic_");

        // Also drops the car catalog entry from the timed cache.
        TimedCache.getInstance().remove("KEY_CAR_CATALOG");

        if (titleBar != null) {
            titleBar.destroy();
        }

        // unbindService throws for a connection that was never bound, so errors here are ignored
        // and phoneService is cleared only when unbinding did not throw.
        try {
            // close the phone service connection
            if(phoneServiceConnection!=null){
                this.unbindService(phoneServiceConnection);
                phoneService = null;
            }

        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key while the search panel is open logs code 38 with a source id: 8 for fromType
        // 1 and 3, 9 for 2, 0 otherwise. The key is still passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && titleBar.isShowing()) {
            int inputSourceId = 0;
            switch (fromType)
            {
                case 1:
                case 3:
                    inputSourceId = 8;
                    break;
                case 2:
                    inputSourceId = 9;
                    break;
                default:
                    break;
            }
            GJApplication.getCrashReporter().logCodeMessage(38, "" + inputSourceId);

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the more-filter screen with request code 101; filterGroup must already be set, because
     * its groups are read here.
     */
    @Override
    protected final void openMoreFilter() {
        Intent intent = new Intent(this, MoreFilterActivity.class);

        // Category 6 subcategory 9 gets its own screen title and an event with the city name.
        if (categoryId == 6 && subcategoryId == 9) {
            intent.putExtra("extra_title", "路线筛选");
            AppUtils.onEventWithParam(this, "pinche_line_click", "用户当前城市",
                    DataCore.loadCityInfo(this).cityName);
        }

        intent.putExtra("extra_from", fromType);
        intent.putExtra("extra_category_id", categoryId);
        intent.putExtra("extra_subcategory_id", subcategoryId);
        intent.putExtra("extra_category_name", subcategoryName);

        // Objects that cannot travel in extras are stored in DataCore under generated keys, and
        // only the keys are put in the intent.
        intent.putExtra("extra_filters",
                DataCore.putWithGeneratedKey(filterGroup.groups));
        intent.putExtra("extra_applied_filters",
                DataCore.putWithGeneratedKey(selectedFilters));
        intent.putExtra("extra_post_loader",
                DataCore.putWithGeneratedKey(postLoader));
        startActivityForResult(intent,
                101);
    }

    /**
     * Sends a page event whose source label depends on fromType; an unknown fromType sends
     * nothing.
     */
    protected final void sendPageStats(String pageName) {
        HashMap<String, String> map = new HashMap<String, String>();
        String resourceName = null;

        if (fromType == 2) {
            resourceName = "分类首页";
        } else if (fromType == 4) {
            resourceName = "大类首页";
        } else if (fromType == 1) {
            resourceName = "分类的帖子列表页";
        } else if (fromType == 3) {
            resourceName = "附近的帖子列表页";
        }

        if (resourceName != null) {
            map.put("来源", resourceName);

            String categoryName = "";
            String tagName = "";

            // Global search sends empty names; fromType 4 sends the category name with an empty
            // tag.
            if (fromType == 2) {
                categoryName = "";
                tagName = "";
            } else {
                FilterCategory category = DataCore
                        .findCategory(DataCore.loadCategories(), categoryId);
                categoryName = category == null ? "" : category.getName();
                tagName = isFromHomePage() ? "" : subcategoryName;
            }

            map.put("大类名称", categoryName);
            map.put("小类名称(tag)", tagName == null ? "" : tagName);

            AppUtils.onEventWithMap(this, pageName, map);
        }
    }

    @Override
    public void onBackPressed() {
        // With the search panel open, a back press only hides it when a list has loaded and the
        // screen is not a home page entry with an empty box.
        if (titleBar.isShowing()) {
            if ((fromType != 2 && fromType != 4)
                    || searchEdit.getText().length() != 0) {
                if (listLoaded) {
                    titleBar.hide();
                    return;
                }
            } else {
                super.onBackPressed();
            }
        }

        // Filters are saved for the city-wide list of fromType 1 only, with the current city's id
        // and name.
        if(hasAppliedFilters && (this.fromType == 1 && listMode == 0)){
            FilterRecord record = new FilterRecord();
            City ai = DataCore.loadCityInfo(getBaseContext());
            record.categoryId =categoryId;
            record.subCategoryId = subcategoryId+"";
            record.subCategoryName = subcategoryName;
            record.cityId = ai.cityIdText;
            record.cityName = ai.cityName;
            record.filters = selectedFilters;
            HistoryDatabase.getInstance().saveFilterRecord(record);
        }

        super.onBackPressed();
    }

    /**
     * Saves a non-blank keyword in list mode 0 only, under -1 for global search and under the
     * given category otherwise, and marks the title bar history as changed.
     */
    protected final void saveSearchHistory(int categoryId, String keyword) {
        if (listMode == 0) {
            // save the search keyword to the history
            if (!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0
                    ) {

                if(fromType == 2){
                    HistoryDatabase.getInstance().addSearchKeyword(-1, keyword);
                }else{
                    HistoryDatabase.getInstance().addSearchKeyword(categoryId, keyword);
                }

                titleBar.historyChanged = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The publish navigator gets the first chance at every result; when it handles one, the
        // base class is not called.
        if ((publishDialog != null)
                && publishDialog.handleActivityResult(requestCode, resultCode, intent)) {
            return;
        }
        if (requestCode == 101) {
            // After the more-filter screen returns OK, the keyword is read back from the same
            // loader object that was passed to that screen, shown in the box and reloaded.
            if (resultCode == RESULT_OK) {
                refreshQuickFilters();
                keyword = postLoader.getRequestParams().keyword;
                searchEdit.setText(keyword);
                reloadData(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Only fromType 4 resets the subcategory; other entries keep their current one.
     */
    protected void resetSubcategory() {
        if (fromType == 4) {
            subcategoryId = -1000;
        }
    }



    @Override
    protected void onLoaded(Object result) {

        super.onLoaded(result);
        LoadResult loadResult = (LoadResult) result;

        // Both one-time hints below keep their flags in the life-generic preferences.
        SharedPreferences preferences = this.getSharedPreferences(
                "life-generic",
                Context.MODE_PRIVATE);
        if (categoryId == 7) {
            ArrayList<PostInfo> cachedList = loadResult.posts;
            boolean isFirst = preferences.getBoolean(
                    "list_is_show_protected_toast", true);
            // 做个只显示一次的记录
            if (isFirst) {
                Iterator<PostInfo> iterator = cachedList
                        .iterator();

                while (iterator.hasNext()) {
                    PostInfo postInfo = iterator.next();
                    String premierStatus = postInfo.getValue("premier_status");
                    // A post without premier_status is simply skipped.
                    if ("102".equals(premierStatus)) {
                        Toast mToast = new Toast(this);
                        LayoutInflater inflater = LayoutInflater.from(this);
                        LinearLayout layout = (LinearLayout) inflater.inflate(
                                R.layout.custom_toast_view, null);

                        ImageView image = (ImageView) layout
                                .findViewById(R.id.toast_imageview);
                        image.setVisibility(View.VISIBLE);
                        TextView title = (TextView) layout
                                .findViewById(R.id.toast_textview);

                        Bitmap originalBitmap = BitmapFactory.decodeResource(
                                getResources(),
                                R.drawable.ic_protected);
                        Matrix m = new Matrix();
                        // The icon is scaled 1.5 times in both directions into a new bitmap before
                        // it is set as the image background.
                        m.postScale(1.5f, 1.5f);
                        Bitmap bitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                                originalBitmap
                                .getWidth(),
                                originalBitmap.getHeight(), m, true);

                        image.setBackgroundDrawable(new BitmapDrawable(getResources(),
                                bitmap));

                        title.setText("放心房，经纪人承诺房源真实有效");

                        // 设置内部视图
                        mToast.setView(layout);
                        mToast.setDuration(Toast.LENGTH_LONG);
                        mToast.show();

                        // 做一个记录 记录已显示过
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putBoolean("list_is_show_protected_toast", false);
                        edit.commit();
                        break;
                    }

                }
            }
        }
        else if (categoryId == 6 && subcategoryId == 9) {
            // This flag is set before the toast shows, so the hint appears at most once on the
            // device.
            boolean isShowThePincheline = preferences.getBoolean(
                    "post_list_pinche_line_search_toasted", false);
            if (!isShowThePincheline) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("post_list_pinche_line_search_toasted", true);
                edit.commit();
                showToast("拼车可以搜路线啦！");
            }
        }


    }



    @Override
    public final void onClearHistory() {
        sendPageStats("bn_search_clean");
        // Clearing runs only through the confirm listener; the cancel listener handles the other
        // choice.
        showConfirmDialog("清空历史", "确认清空搜索历史？", new CategoryListClearConfirmListener(this),
                new CategoryListClearCancelListener(this));
    }

    @Override
    public final void onSearchAdd() {
        sendPageStats("bn_search_add");
    }

    /**
     * Runs a search for a picked suggestion the same way as a typed one, without the blank check,
     * then fills and deselects the box and saves the keyword.
     */
    @Override
    public void onKeywordSelected(String keyword) {
        sendPageStats("bn_search_associate");
        resetSubcategory();
        this.keyword = keyword;
        reloadData(true);

        keywordSet = true;

        searchEdit.setText(keyword);
        searchEdit.setSelected(false);
        searchEdit.setCursorVisible(false);

        titleBar.hide();
        saveSearchHistory(categoryId, this.keyword);
    }

    @Override
    public final void onHistoryItemSelected(HistoryItem historyItem) {
        // A history item runs the same path as a picked suggestion.
        onKeywordSelected(historyItem.keyword);
    }

    /**
     * Puts the bar in search mode and opens the keyboard after shortAnimTime; the base tag is
     * refreshed so category 14 searches keep the selected tag.
     */
    @Override
    public final void onSearchFocus() {
        searchEdit.setSelected(true);
        searchEdit.setCursorVisible(true);
        searchEdit.postDelayed(showKeyboardTask, shortAnimTime);

        setSearchBarMode(1);

        if (this.categoryId == 14) {
            titleBar.baseTag = getBaseTag();
        } else {
            titleBar.baseTag = null;
        }
    }

    /**
     * Returns the bar to normal mode and hides the keyboard.
     */
    @Override
    public final void onSearchBlur() {
        searchEdit.setSelected(false);
        searchEdit.setCursorVisible(false);
        setSearchBarMode(0);
        // Hide keyboard
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                0);
        // If the box was emptied while the last load used a keyword, the list reloads without it;
        // for example after searching sofa, clearing the box and leaving it loads the unfiltered
        // list.
        if (searchEdit.getText().length() == 0
                && postLoader != null
                && !TextUtils.isEmpty(postLoader.getRequestParams().keyword)) {
            resetSubcategory();
            keyword = searchEdit.getText().toString();
            reloadData(true);
        }
    }

    @Override
    public void onSearchTextChanged(String content) {
    }

    @Override
    protected final void setViewState(int newPageState) {
        // Every page state change also refreshes the location bar.
        super.setViewState(newPageState);
        updateLocationBar();
    }

    private void requestLocation() {
        // State 12 makes updateLocationBar show the progress view while the fix is pending; the
        // callback object is given this activity.
        setViewState(12);
        PositionManager.getInstance().locate(
                new CategoryListLocationCallback(this));
    }

    /**
     * Sets a 3 km latlng filter when none is selected; otherwise keeps the label and radius of the
     * current one and replaces only the position.
     */
    void updateLatLngFilter(LocationInfo location) {
        if (!selectedFilters.containsKey("latlng")) {
            selectedFilters
                    .put("latlng",
                            new CategoryNode("附近3km", location.getLatitude() + ","
                                    + location.getLongitude() + "," + 3000, "latlng"));
        } else {
            String content = location.getLatitude() + ","
                    + location.getLongitude();

            CategoryNode currentFilterValue = selectedFilters
                    .get("latlng");

            // Preserve the radius in lat,lng,radius
            if (!TextUtils.isEmpty(currentFilterValue.value)) {
                // For example a current value 39.9,116.4,1000 and a new fix 40.0,116.5 give
                // 40.0,116.5,1000; a value without exactly three parts loses its radius and
                // becomes 40.0,116.5.
                String[] parts = currentFilterValue.value.split(",");
                if (parts.length == 3) {
                    content = content + "," + parts[2];
                }
            }

            selectedFilters
                    .put("latlng",
                            new CategoryNode(currentFilterValue.label,
                                    content, "latlng"));
        }
    }

    /**
     * The parameter shadows the field; the field is set first, and a value other than 0 or 1 only
     * changes the field.
     */
    protected void setSearchBarMode(int viewMode) {
        this.viewMode = viewMode;
        RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) centerInputContainer
                .getLayoutParams();
        // Params are created when the container has none yet, so the margins can always be set.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (this.viewMode == 0) {
            // Normal mode leaves 77 dp on each side for the title buttons and makes room for the
            // search icon inside the box with 27 dp of left padding.
            layoutParams.leftMargin = layoutParams.rightMargin = AppUtils.dipToPx(77.0f);

            centerInputContainer.setLayoutParams(layoutParams);
            searchIcon.setVisibility(View.VISIBLE);
            searchEdit.setPadding(AppUtils.dipToPx(27.0f),
                    searchEdit.getPaddingTop(), searchEdit.getPaddingRight(),
                    searchEdit.getPaddingBottom());

            // right image button
            if (showRightButton) {
                rightImageButton.setVisibility(View.VISIBLE);
                rightImageButton
                        .setImageResource(super.viewMode == 0 ?
                                R.drawable.ic_waterfall_style : R.drawable.ic_list_style);
                rightImageButton
                        .setBackgroundResource(R.drawable.title_image_button_bg);
            } else {
                rightImageButton.setVisibility(View.GONE);
            }

            // right text button
            if (!showRightButton && showPublishButton) {
                rightTextButton.setVisibility(View.VISIBLE);
                if (categoryId == 2) {
                    rightTextButton.setText("写简历");
                } else {
                    rightTextButton.setText("发布");
                }
            } else {
                rightTextButton.setVisibility(View.GONE);
            }

        }
        else if (this.viewMode == 1) {
            // Search mode narrows the side margins to 56 dp, hides the search icon and shows the
            // search button in place of both right buttons.
            layoutParams.leftMargin = layoutParams.rightMargin = AppUtils.dipToPx(56.0f);
            centerInputContainer.setLayoutParams(layoutParams);

            searchIcon.setVisibility(View.GONE);
            searchEdit.setPadding(AppUtils.dipToPx(10.0f),
                    searchEdit.getPaddingTop(), searchEdit.getPaddingRight(),
                    searchEdit.getPaddingBottom());

            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButton.setImageResource(R.drawable.item_title_search);
            if (!GJApplication.newTheme) {
                rightImageButton
                        .setBackgroundResource(R.drawable.title_text_button_bg);
            }
            rightTextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only list mode 1 shows the location bar; its text follows viewState, and the retry button
     * shows in every state except 12.
     */
    private void updateLocationBar() {
        if (listMode == 1) {
            locationBar.setVisibility(View.VISIBLE);

            switch (viewState) {
                case 12:
                    this.locationProgress.setVisibility(View.VISIBLE);
                    locationText.setText("正在定位...");

                    this.locationButton.setVisibility(View.GONE);
                    return;
                case 23:
                    this.locationProgress.setVisibility(View.GONE);
                    locationText.setText("无法定位当前城市，请点击重试");
                    break;
                default: {
                    this.locationProgress.setVisibility(View.GONE);
                    // Outside states 12 and 23 the text shows the saved location, or a retry
                    // prompt when the cached location has expired.
                    LocationInfo currentLocation = getSavedLocation();

                    if (currentLocation != null) {
                        locationText.setText("当前：" + currentLocation.getCurrentLocation());
                    }
                    else {
                        locationText.setText("无法确定当前位置，请点击重试");
                    }
                    break;
                }
            }
            this.locationButton.setVisibility(View.VISIBLE);
        }
        else {
            locationBar.setVisibility(View.GONE);
        }

    }

    /**
     * Returns null when nothing was cached or the three-minute entry from initTitle has expired.
     */
    private static LocationInfo getSavedLocation() {
        return (LocationInfo) TimedCache.getInstance().get(
                "KEY_POST_LIST_LOCATION");
    }

    public final int getCategoryId() {
        return categoryId;
    }

    public final int getFromType() {
        return fromType;

    }

    /**
     * A single number is confirmed in a dialog as it is; several numbers have spaces removed and
     * are offered in a bottom list dialog. A post with no phone array does nothing.
     */
    @Override
    public void callPhone(PostInfo postInfo) {

        if (isFinishing() || postInfo == null) {
            return;
        }

        String[] phones = postInfo.getPhones();

        if (phones == null) {
            return;
        }

        if (phones.length == 1) {
            showConfirmDialog(getString(R.string.postContent_is_call),
                    phones[0], new CategoryListCallConfirmListener(this, phones, postInfo), null);
        }
        else {
            if (isFinishing()) {
                return;
            }

            // Spaces are stripped in place, so the list and the pick listener both get the cleaned
            // numbers.
            for (int i = 0; i < phones.length; i++) {
                phones[i] = phones[i].replaceAll(" ", "");
            }

            final Dialog dialog = createBottomDialog(this);

            TextView centerText = (TextView) dialog.findViewById(R.id.center_text);
            centerText.setText(getString(R.string.pick_number));

            ListView phoneListView = (ListView) dialog.findViewById(R.id.listView);

            PhoneListAdapter adapter = new PhoneListAdapter(this, Arrays.asList(phones));

            phoneListView.setAdapter(adapter);
            phoneListView.setOnItemClickListener(
                    new CategoryListPhonePickListener(this, phones, postInfo, dialog));

            dialog.show();
        }
    }

    /**
     * Maps fromType 1 to 4 to the source label used in stats strings; any other value gives an
     * empty string.
     */
    public static String getSourceName(int fromType) {
        switch (fromType)
        {
            case 1:
                return "分类";
            case 2:
                return "全局搜索";
            case 3:
                return "附近";
            case 4:
                return "大类搜索";
            default:
                return "";
        }

    }

}
