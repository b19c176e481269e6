/*
 * Shows a paged list of job-seeker posts, with quick filters along the top, an optional location
 * mode and a search popup. onCreate finds the views, loads the filter template (from cache or by
 * request) and starts the first load. Each loadList call replaces the current PostListLoader, and
 * onLoadResult drops pages from any other loader, so only the newest request changes the screen.
 * One filterParams map is shared by every filter view and every request; onFilterChanged rewrites
 * it and reloads. showState switches between the list, loading, error and empty panels, and
 * applyViewMode switches the title bar between title mode (0) and search mode (1).
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.bang.action.PostCache;
import com.oblalor.android.dingdong.bang.action.PostListLoader;
import com.oblalor.android.dingdong.bang.action.PostPage;
import com.oblalor.android.dingdong.phone.ResumeTemplateCache;
import com.oblalor.android.dingdong.model.PostItem;
import com.oblalor.android.dingdong.request.ShopResumeListRequest;
import com.oblalor.android.dingdong.ui.MapDistrictFilterView;
import com.oblalor.android.dingdong.ui.JobListAdapter;
import com.oblalor.android.lib.ui.GJCustomListView;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.DateFormatUtil;
import com.oblalor.android.publish.control.PublishNavigator;
import com.oblalor.android.history.HistoryItem;
import com.oblalor.android.ui.QuickFilterView;
import com.oblalor.android.ui.SuggestionPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ZhaoHuoListActivity extends GJLifeActivity implements AbsListView.OnScrollListener, QuickFilterView.FilterChangeListener, SuggestionPopupWindow.SuggestionListener {
    public static int requestCodeFilter = 123;
    public static int requestCodeDetail = 321;
    /**
     * Title-bar mode: 0 shows the title and the text button, 1 shows the search box and the search
     * icon button. It is only changed through applyViewMode.
     */
    private int viewMode = 0;
    /**
     * List mode: 1 shows the map panel and any other value shows the normal list panel. The start
     * value of 2 picks the list.
     */
    int listMode = 2;
    /**
     * True when the intent brings a center point or when a "latlng" filter is chosen. It is copied
     * into each request and given to the district filter view.
     */
    private boolean useLocation = false;
    /**
     * Rebuilt by showFilters. onKeyDown reads it to find open filters, and onActivityResult uses
     * it to push filterParams back into each view.
     */
    private ArrayList<QuickFilterView> quickFilterViews = new ArrayList<>();
    private View normalPanel;
    private LinearLayout mapViewPanel;
    View floatMovable;
    View floatMapButton;
    View floatListButton;
    ViewGroup quickFilterContainer;
    private TextView noDataTipText;
    private TextView noDataText;
    private View noDataButton;
    private View loadingContainer;
    ImageView loadingProgressBar;
    AnimationDrawable loadingAnimation;
    private View noDataContainer;
    private TextView rightTextButton;
    ImageView rightImageButton;
    private PullToRefreshListView pullListView;
    private JobListAdapter allListAdapter;
    SuggestionPopupWindow suggestionPopup;
    InputMethodManager inputMethodManager;
    private View centerInputContainer;
    EditText searchEdit;
    boolean searchTriggered;
    private boolean hasFilters;
    private String centerLatLng;
    private CategoryResponse filterSet;
    private ArrayList<CategoryGroup> filterItems;
    /**
     * The only loader whose results are accepted. loadList replaces it, and onLoadResult compares
     * results to it by identity.
     */
    public PostListLoader loader;
    String searchKeyword = "";
    private int focusDelayMs = 200;
    /**
     * Posted with a delay when the search popup is shown.
     */
    Runnable focusRunnable = new ZhaoHuoListShowKeyboardRunnable(this);
    /**
     * Active filters keyed by CategoryNode.type. The same map instance goes to every filter view
     * and to every list request.
     */
    HashMap<String, CategoryNode> filterParams = new HashMap<>();
    /**
     * Last value of getScrollOffset seen by onScroll. Together with lastTop it is used to tell the
     * scroll direction.
     */
    private int lastFirstVisible = 0;
    private int lastTop = 0;
    /**
     * Pixels moved against the current direction while the same offset stays in place. It is reset
     * when the direction flips or the movement continues the same way.
     */
    private int scrollDistance = 0;
    /**
     * 1 when the content moves up (top decreasing), 2 when it moves down.
     */
    private int scrollDirection = 2;
    /**
     * Handed to the suggestion popup as its category id. searchLimit below becomes its cityId.
     */
    int searchMaxLength = 7;
    private int searchLimit = 5;
    /**
     * Set by loadList. onBackPressed reads it to decide whether back only closes the suggestion
     * popup.
     */
    private boolean pendingLoad = false;
    /**
     * When non-null, it gets the first chance at each activity result in onActivityResult.
     */
    private PublishNavigator publishHelper;

    /**
     * The setup order matters. Views must be found before applyViewMode and loadFilters touch
     * them. The adapter must exist before loadList so its prefetch cache is cleared. The location
     * filter must be put in before the first request so that request includes it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the activity is already finishing, setup is skipped completely and nothing is loaded.
        if (!isFinishing()) {
            this.centerLatLng = getIntent().getStringExtra("center_latlng");
            // Any non-empty center string turns location mode on.
            if (!TextUtils.isEmpty(this.centerLatLng)) {
                this.useLocation = true;
            }
            setContentView(R.layout.zhaohuo_activity_list);
            View titleContainer = findViewById(R.id.center_text_container);
            this.centerInputContainer = findViewById(R.id.center_input_container);
            if (this.viewMode == 0) {
                titleContainer.setVisibility(View.VISIBLE);
                this.centerInputContainer.setVisibility(View.GONE);
            } else {
                titleContainer.setVisibility(View.GONE);
                this.centerInputContainer.setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.center_text)).setText("求职列表");
            this.searchEdit = (EditText) findViewById(R.id.center_edit);
            this.searchEdit.setHint("搜索求职");
            this.searchEdit.setSelected(false);
            this.searchEdit.setCursorVisible(false);
            this.searchEdit.setOnClickListener(new ZhaoHuoListClearClickListener(this));
            this.rightTextButton = (TextView) findViewById(R.id.right_text_btn);
            this.rightTextButton.setOnClickListener(new ZhaoHuoListOpenDetailListener(this));
            this.rightImageButton = (ImageView) findViewById(R.id.right_image_btn);
            this.rightImageButton.setOnClickListener(new ZhaoHuoListSearchClickListener(this));
            this.mapViewPanel = (LinearLayout) findViewById(R.id.map_view_panel);
            this.normalPanel = findViewById(R.id.normal_panel);
            this.quickFilterContainer = (ViewGroup) findViewById(R.id.quick_filter_container);
            this.quickFilterContainer.setVisibility(View.GONE);
            this.loadingContainer = findViewById(R.id.loading_container);
            this.loadingProgressBar = (ImageView) findViewById(R.id.loading_progressbar);
            this.noDataContainer = findViewById(R.id.nodata_container);
            this.noDataTipText = (TextView) this.noDataContainer.findViewById(R.id.nodata_tip_txt);
            this.noDataText = (TextView) this.noDataContainer.findViewById(R.id.nodata_txt);
            this.noDataButton = this.noDataContainer.findViewById(R.id.nodata_btn);
            this.noDataButton.setOnClickListener(new ZhaoHuoListRefreshButtonListener(this));
            this.floatMovable = findViewById(R.id.float_movable);
            this.floatMapButton = findViewById(R.id.float_map_btn);
            this.floatMapButton.setOnClickListener(new ZhaoHuoListFirstTabListener(this));
            this.floatListButton = findViewById(R.id.float_list_btn);
            this.floatListButton.setOnClickListener(new ZhaoHuoListSecondTabListener(this));
            // The search popup, keyboard manager and search listeners are wired only when the
            // title bar starts in search mode.
            if (this.viewMode == 1) {
                this.inputMethodManager = (InputMethodManager) getSystemService("input_method");
                this.suggestionPopup = new SuggestionPopupWindow(findViewById(R.id.titlebar), this.searchEdit);
                this.suggestionPopup.setListener(this);
                this.suggestionPopup.setCategoryId(this.searchMaxLength);
                this.suggestionPopup.cityId = this.searchLimit;
                View clearButton = findViewById(R.id.clear_btn);
                if (clearButton != null) {
                    clearButton.setVisibility(View.GONE);
                    clearButton.setOnClickListener(new ZhaoHuoListClearSearchListener(this));
                }
                this.searchEdit.addTextChangedListener(new ZhaoHuoListSearchTextWatcher(this, clearButton));
                this.searchEdit.setOnEditorActionListener(new ZhaoHuoListSearchEditorActionListener(this));
            }
            applyViewMode(this.viewMode);
            loadFilters();
            this.pullListView = (PullToRefreshListView) findViewById(R.id.pull_list);
            // Pull-down refresh is turned off, so new pages come through load-more and reloads
            // instead.
            this.pullListView.setPullEnabled(false);
            this.pullListView.setVisibility(View.VISIBLE);
            ((ListView) this.pullListView.getRefreshableView()).setVisibility(View.VISIBLE);
            this.pullListView.setOnRefreshListener(new ZhaoHuoListRefreshListener(this));
            GJCustomListView refreshableView = (GJCustomListView) this.pullListView.getRefreshableView();
            // 8 is View.GONE, so the load-more footer is hidden until onLoadResult attaches it.
            refreshableView.setFooterVisibility(8);
            refreshableView.setOnScrollListener(this);
            refreshableView.setOnItemClickListener(new ZhaoHuoListItemClickListener(this));
            refreshableView.setOnLoadMoreListener(new ZhaoHuoListLoadMoreListener(this, refreshableView));
            switchListMode(this.listMode);
            if (this.useLocation) {
                // In location mode the first request already carries a "latlng" filter with a 3000
                // radius around the center.
                this.filterParams.put("latlng", new CategoryNode("附近3km", "latlng,3000", "latlng"));
            }
            this.allListAdapter = new JobListAdapter(this);
            loadList(true);
        }
    }

    /**
     * Moves the search box between the two title-bar layouts: 88dp side margins and a 27dp left
     * pad in mode 0, 56dp margins and a 10dp pad in mode 1. Any other mode is stored but changes
     * no views.
     */
    private void applyViewMode(int mode) {
        this.viewMode = mode;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.centerInputContainer.getLayoutParams();
        if (this.viewMode == 0) {
            layoutParams.leftMargin = AppUtils.dipToPx(88.0f);
            layoutParams.rightMargin = AppUtils.dipToPx(88.0f);
            this.centerInputContainer.setLayoutParams(layoutParams);
            this.searchEdit.setPadding(AppUtils.dipToPx(27.0f), this.searchEdit.getPaddingTop(), this.searchEdit.getPaddingRight(), this.searchEdit.getPaddingBottom());
            this.rightImageButton.setVisibility(View.GONE);
            this.rightTextButton.setText("我的店铺");
            this.rightTextButton.setVisibility(View.VISIBLE);
        } else if (this.viewMode == 1) {
            layoutParams.leftMargin = AppUtils.dipToPx(56.0f);
            layoutParams.rightMargin = AppUtils.dipToPx(56.0f);
            this.centerInputContainer.setLayoutParams(layoutParams);
            this.searchEdit.setPadding(AppUtils.dipToPx(10.0f), this.searchEdit.getPaddingTop(), this.searchEdit.getPaddingRight(), this.searchEdit.getPaddingBottom());
            this.rightTextButton.setVisibility(View.GONE);
            this.rightImageButton.setBackgroundResource(R.drawable.title_text_button_bg);
            this.rightImageButton.setImageResource(R.drawable.item_title_search);
            this.rightImageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If a cached template exists, it is shown at once, and a new request is sent with its version
     * and no handler. Without a cache, the request goes to ZhaoHuoListResponseHandler. The filter
     * bar stays hidden until showFilters decides.
     */
    public final void loadFilters() {
        this.quickFilterContainer.setVisibility(View.GONE);
        CategoryResponse cachedTemplate = ResumeTemplateCache.getCachedTemplate();
        if (cachedTemplate == null) {
            ResumeTemplateCache.requestTemplate(null, new ZhaoHuoListResponseHandler(this));
            return;
        }
        showFilters(cachedTemplate);
        ResumeTemplateCache.requestTemplate(cachedTemplate.version, null);
    }

    /**
     * A null response is ignored and keeps the current filters. Otherwise the bar is rebuilt from
     * scratch with one view per group. The "district_id" group gets the map-aware view that knows
     * about location mode.
     */
    public final void showFilters(CategoryResponse categoryResponse) {
        if (categoryResponse != null) {
            this.filterSet = categoryResponse;
            this.filterItems = this.filterSet.groups;
            this.quickFilterContainer.removeAllViews();
            this.quickFilterViews.clear();
            if (this.filterItems == null || this.filterItems.size() == 0) {
                this.quickFilterContainer.setVisibility(View.GONE);
                return;
            }
            this.quickFilterContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < this.filterItems.size(); i++) {
                CategoryGroup categoryGroup = this.filterItems.get(i);
                QuickFilterView filterView = categoryGroup.code.equals("district_id") ? new MapDistrictFilterView(this, this.useLocation) : new QuickFilterView(this, 1);
                ArrayList<CategoryGroup> arrayList = new ArrayList<>();
                arrayList.add(categoryGroup);
                filterView.setGroups(arrayList);
                filterView.setFilterChangeListener(this);
                filterView.setFilterParams(this.filterParams);
                this.quickFilterContainer.addView(filterView);
                this.quickFilterViews.add(filterView);
                // Each view gets a 1px wide, full-height divider, except the view at index 3,
                // where the loop stops. This allows at most four filters. With 6 groups, views 0
                // to 3 are built with dividers after 0, 1 and 2. With 3 groups, each of the three
                // views is followed by a divider.
                if (i != 3) {
                    ImageView imageView = new ImageView(this);
                    imageView.setBackgroundResource(R.color.super_sub_gray);
                    imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(1, -1));
                    this.quickFilterContainer.addView(imageView);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * The chosen button is marked selected right away. The tab slide is posted to the UI queue
     * with the old mode and the chosen button, so it runs after the current work.
     */
    protected final void switchListMode(int mode) {
        View view;
        int previousMode = this.listMode;
        this.listMode = mode;
        this.normalPanel.setVisibility(this.listMode != 1 ? View.VISIBLE : View.GONE);
        this.mapViewPanel.setVisibility(this.listMode == 1 ? View.VISIBLE : View.GONE);
        this.floatMapButton.setSelected(false);
        this.floatListButton.setSelected(false);
        if (this.listMode == 1) {
            view = this.floatMapButton;
        } else {
            view = this.floatListButton;
        }
        view.setSelected(true);
        this.floatMovable.post(new ZhaoHuoListTabSlideRunnable(this, previousMode, view));
    }

    /**
     * 1 shows the list, 11 shows the loading animation, 21 shows the network error with a retry
     * button, 22 shows the empty message without a button, and 31 hides all three panels. Other
     * values do nothing.
     */
    private void showState(int state) {
        switch (state) {
            case 1:
                this.loadingContainer.setVisibility(View.GONE);
                this.noDataContainer.setVisibility(View.GONE);
                this.pullListView.setVisibility(View.VISIBLE);
                return;
            case 11:
                this.pullListView.setVisibility(View.GONE);
                this.noDataContainer.setVisibility(View.GONE);
                this.loadingContainer.setVisibility(View.VISIBLE);
                // The loading drawable is set again each time. The animation itself is started
                // from a posted runnable rather than directly.
                this.loadingProgressBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.page_loading));
                this.loadingProgressBar.post(new ZhaoHuoListStartAnimationRunnable(this));
                return;
            case 21:
                this.pullListView.setVisibility(View.GONE);
                this.loadingContainer.setVisibility(View.GONE);
                this.noDataContainer.setVisibility(View.VISIBLE);
                this.noDataText.setVisibility(View.GONE);
                this.noDataTipText.setVisibility(View.VISIBLE);
                this.noDataTipText.setText("可能当前的网络不好，\n点击重试，再加载一次试试！");
                this.noDataButton.setVisibility(View.VISIBLE);
                return;
            case 22:
                this.pullListView.setVisibility(View.GONE);
                this.loadingContainer.setVisibility(View.GONE);
                this.noDataContainer.setVisibility(View.VISIBLE);
                this.noDataText.setVisibility(View.VISIBLE);
                this.noDataText.setText("哎呀！没有相关信息！");
                this.noDataTipText.setVisibility(View.GONE);
                this.noDataButton.setVisibility(View.GONE);
                return;
            case 31:
                this.pullListView.setVisibility(View.GONE);
                this.loadingContainer.setVisibility(View.GONE);
                this.noDataContainer.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * The data must be a PostPage. Results from a loader other than the current one, or results
     * that arrive while finishing, are dropped. For example, after two quick filter changes, the
     * first loader's late page is ignored.
     */
    protected final void onLoadResult(Object data) {
        PostPage result = (PostPage) data;
        if (result.loader == this.loader && !isFinishing()) {
            if (result.success) {
                // The first page with posts binds the adapter to the loader's key. Later pages
                // only refresh the adapter.
                if (result.posts != null && result.posts.size() != 0) {
                    if (result.posts != null && result.posts.size() > 0) {
                        GJCustomListView listView = getListView();
                        if (result.firstPage) {
                            showState(1);
                            this.allListAdapter.changeQuery(result.loader.getKey());
                            listView.setAdapter(this.allListAdapter);
                            listView.setFooterHeight(0);
                        } else {
                            this.allListAdapter.refresh();
                        }
                        PullToRefreshBase pullToRefreshBase = this.pullListView;
                        GJCustomListView loadMoreList = (GJCustomListView) this.pullListView.getRefreshableView();
                        pullToRefreshBase.onRefreshComplete();
                        if (result.firstPage) {
                            pullToRefreshBase.setLastUpdatedLabel("上次更新：" + DateFormatUtil.format("MM-dd HH:mm"));
                        }
                        // The footer is always detached and reset first, and then put back only
                        // when the server reports more pages. This way the last page leaves no
                        // load-more row.
                        loadMoreList.detachFooter();
                        loadMoreList.setMoreState(0);
                        if (result.hasMore) {
                            loadMoreList.attachFooter();
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    // An empty first page shows the empty panel. An empty later page only shows a
                    // "no more data" toast. Both remove the footer.
                    if (result.firstPage) {
                        showState(22);
                    } else {
                        showToast("没有更多数据了");
                    }
                    ((GJCustomListView) this.pullListView.getRefreshableView()).detachFooter();
                    return;
                }
            }
            // On failure, a first page shows the retry panel, and every failed page sets the
            // footer's more state to 2.
            if (result.firstPage) {
                showState(21);
            }
            ((GJCustomListView) this.pullListView.getRefreshableView()).setMoreState(2);
        }
    }

    /**
     * Drops the location groups from the loaded template and does nothing before the template
     * arrives. filterParams is not touched.
     */
    protected final void removeLocationFilters() {
        if (this.filterSet != null) {
            this.filterSet.removeGroup("latlng");
            this.filterSet.removeGroup("district_id");
        }
    }

    /**
     * Each call builds a new request from the current location state and the shared filter map. A
     * new loader also means results from earlier loaders are then ignored. Pass false to keep the
     * current panel visible instead of showing the loading state.
     */
    protected final void loadList(boolean showLoading) {
        if (this.allListAdapter != null) {
            this.allListAdapter.clearPrefetchCache();
        }
        ShopResumeListRequest shopResumeListRequest = new ShopResumeListRequest();
        shopResumeListRequest.useCenter = this.useLocation;
        shopResumeListRequest.center = this.centerLatLng;
        shopResumeListRequest.filters = this.filterParams;
        // The old pages go before the new loader starts: its first page is saved under a
        // "generic_" key too, on the network thread.
        PostCache.getInstance().deletePosts("generic_");
        this.loader = new PostListLoader(shopResumeListRequest);
        this.loader.setCallback(new ZhaoHuoListDataCallback(this));
        this.loader.start();
        this.pendingLoad = true;
        if (showLoading) {
            showState(11);
        }
    }

    /**
     * Each node updates the key for its type. A node with the "不限" label or the value "-1" removes
     * that key, and any other node sets it. A null or empty list changes nothing and only
     * recomputes hasFilters.
     */
    @Override
    public final void onFilterChanged(ArrayList<CategoryNode> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            CategoryNode latLngNode = null;
            Iterator<CategoryNode> it = arrayList.iterator();
            while (it.hasNext()) {
                CategoryNode categoryNode = it.next();
                if (categoryNode.type.equals("latlng")) {
                    latLngNode = categoryNode;
                }
                if (categoryNode.label.equals("不限") || categoryNode.value.equals("-1")) {
                    this.filterParams.remove(categoryNode.type);
                } else {
                    this.filterParams.put(categoryNode.type, categoryNode);
                }
            }
            // A "latlng" node switches to location mode. It clears the district and street keys
            // and keeps the node, even if the loop just removed it. For example, nodes
            // [district_id=5, latlng 3000] end with only the latlng key. Without such a node,
            // location mode is turned off.
            if (latLngNode != null) {
                this.useLocation = true;
                this.filterParams.remove("district_id");
                this.filterParams.remove("street_id");
                this.filterParams.put("latlng", latLngNode);
            } else {
                this.useLocation = false;
                this.filterParams.remove("latlng");
            }
            loadList(true);
        }
        this.hasFilters = this.filterParams.keySet().size() > 0;
    }

    @Override
    protected void onResume() {
        // Redraws the visible rows each time the screen comes back to the front.
        if (this.allListAdapter != null) {
            this.allListAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The cached list pages under the "generic_" prefix are deleted whenever the screen is
        // destroyed.
        PostCache.getInstance().deletePosts("generic_");
        if (this.suggestionPopup != null) {
            this.suggestionPopup.stop();
        }
        // The adapter is released only when the activity is really finishing, not when it is only
        // destroyed to be recreated.
        if (isFinishing() && this.allListAdapter != null) {
            this.allListAdapter.release();
        }
        AppUtils.onEventFlagJ("list_to_map");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the suggestion popup is open with text typed and a load already started, back only
        // closes the popup. Every other case reaches the default back handling.
        if (this.suggestionPopup != null && this.suggestionPopup.isShowing()) {
            if (this.searchEdit.getText().length() == 0) {
                super.onBackPressed();
            } else if (this.pendingLoad) {
                this.suggestionPopup.dismiss();
                return;
            }
        }
        boolean filtersApplied = this.hasFilters;
        super.onBackPressed();
    }

    protected static void emptyAction() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // When publishHelper handles the result, nothing else runs, not even super. A successful
        // 101 result pushes filterParams back into each filter view and puts the current keyword
        // back in the search box.
        if (this.publishHelper == null || !this.publishHelper.handleActivityResult(requestCode, resultCode, intent)) {
            if (requestCode == 101 && resultCode == RESULT_OK) {
                Iterator<QuickFilterView> it = this.quickFilterViews.iterator();
                while (it.hasNext()) {
                    it.next().setFilterParams(this.filterParams);
                }
                this.searchEdit.setText(this.searchKeyword);
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final void onClearHistory() {
        // Clearing the search history asks for confirmation in a two-button dialog first.
        showTwoButtonDialog("清空历史", "确认清空搜索历史？", new ZhaoHuoListClearHistoryListener(this), new ZhaoHuoListCancelDialogListener(this));
    }

    @Override
    public final void onKeywordSelected(String keyword) {
        applyKeyword(keyword);
    }

    /**
     * Stores the keyword and reloads with the loading panel, then shows the keyword in the search
     * box without a cursor and closes the popup. The popup must exist, which is only the case in
     * search mode.
     */
    private void applyKeyword(String searchText) {
        this.searchKeyword = searchText;
        loadList(true);
        this.searchTriggered = true;
        this.searchEdit.setText(searchText);
        this.searchEdit.setSelected(false);
        this.searchEdit.setCursorVisible(false);
        this.suggestionPopup.dismiss();
        int maxLength = this.searchMaxLength;
        String keyword = this.searchKeyword;
    }

    @Override
    public final void onHistorySelected(HistoryItem historyItem) {
        applyKeyword(historyItem.keyword);
    }

    /**
     * When the popup opens, the search box is marked active, the focus runnable runs after
     * focusDelayMs (200 ms), and the title bar switches to search mode.
     */
    @Override
    public final void onShown() {
        this.searchEdit.setSelected(true);
        this.searchEdit.setCursorVisible(true);
        this.searchEdit.postDelayed(this.focusRunnable, this.focusDelayMs);
        applyViewMode(1);
    }

    /**
     * When the popup closes, the title bar goes back to title mode and the soft keyboard is
     * hidden.
     */
    @Override
    public final void onDismissed() {
        this.searchEdit.setSelected(false);
        this.searchEdit.setCursorVisible(false);
        applyViewMode(0);
        this.inputMethodManager.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
        this.searchEdit.getText().length();
    }

    private GJCustomListView getListView() {
        return (GJCustomListView) this.pullListView.getRefreshableView();
    }

    /**
     * List positions include header rows, so the header count is subtracted. With one header, a
     * tap at position 3 opens adapter item 2. The post is stored under a generated key, and only
     * that key travels in the intent as "post_list_data_entity".
     */
    public final void openResumeDetail(int position) {
        int adapterPosition = position - getListView().getHeaderViewsCount();
        Object item = this.allListAdapter.getItem(adapterPosition);
        if (item != null) {
            PostItem postItem = (PostItem) item;
            DataCore.findCategoryById(postItem.categoryId);
            Intent intent = new Intent(this, ZhaohuoResumeDetailActivity.class);
            intent.putExtra("post_list_data_entity", DataCore.putWithGeneratedKey(postItem));
            startActivity(intent);
            AppUtils.onEventWithParam("micro_view_jobdetail", "listname", "列表");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    // Tracks the scroll direction; within the same first item it only flips after 10px of movement the other way.
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // When the first child stays at the same offset, the direction is taken from its top edge
        // and only flips after 10px of movement the other way. For example, with lastTop 0 and
        // direction 2, tops of -4, -9 and -12 add 4, 5 and 3; the total of 12 reaches 10 and sets
        // direction 1.
        int direction;
        int previousDirection = this.scrollDirection;
        GJCustomListView listView = getListView();
        View firstChild = listView.getChildAt(0);
        if (firstChild != null) {
            int scrollOffset = listView.getScrollOffset();
            int top = firstChild.getTop();
            if (scrollOffset == this.lastFirstVisible) {
                if (top < this.lastTop) {
                    direction = 1;
                } else if (top > this.lastTop) {
                    direction = 2;
                } else {
                    direction = this.scrollDirection;
                }
                if (direction != this.scrollDirection) {
                    this.scrollDistance += Math.abs(top - this.lastTop);
                } else {
                    this.scrollDistance = 0;
                }
                if (this.scrollDistance >= 10) {
                    this.scrollDirection = direction;
                }
            } else {
                // When the offset changes, the direction is set at once: a larger offset means 1,
                // a smaller one means 2.
                this.scrollDirection = scrollOffset > this.lastFirstVisible ? 1 : 2;
            }
            this.lastFirstVisible = scrollOffset;
            this.lastTop = top;
        }
        // Any flip starts the distance count again from zero.
        if (previousDirection != this.scrollDirection) {
            this.scrollDistance = 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // While any quick filter is expanded, every key is consumed here and the default handling
        // is skipped.
        boolean handled;
        Iterator<QuickFilterView> it = this.quickFilterViews.iterator();
        while (true) {
            if (it.hasNext()) {
                if (it.next().isExpanded()) {
                    handled = true;
                    break;
                }
            } else {
                handled = super.onKeyDown(keyCode, keyEvent);
                break;
            }
        }
        return handled;
    }
}
