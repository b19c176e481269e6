/*
 * Shows a paged list of posts in one of three views (plain list, waterfall, grid), each inside its
 * own pull-to-refresh wrapper, with only the one matching viewMode visible and fed by a single
 * adapter. onCreate reads the intent to choose the view mode, builds the views, creates the
 * matching adapter and shows any cached fixed posts. Subclasses start loads from reloadData and
 * register a BaseLoadTask through setLoadTask; its results return through onLoaded, which updates
 * the adapter, the footer and the loading, empty or error panels. An inner navigator remembers the
 * tapped position, so a detail screen can step to neighbouring posts and ask for more pages. Quick
 * filter views write into selectedFilters and trigger reloads.
 */
package com.oblalor.android.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.data.InfoListPrefs;
import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.notify.NotificationCenter;
import com.oblalor.android.data.post.LoadResult;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.data.loader.BaseLoadTask;
import com.oblalor.android.jobs.control.JobsPostDetailActivity;
import com.oblalor.android.lib.ui.GJCustomListView;
import com.oblalor.android.lib.ui.GridViewLoadMoreable;
import com.oblalor.android.lib.ui.FooterController;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshCustom;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.lib.ui.waterfall.XListViewWrapper;
import com.oblalor.android.lib.util.NetworkType;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.lib.util.DateFormatUtil;
import com.oblalor.android.ui.GridPostAdapter;
import com.oblalor.android.ui.ListItemFactory;
import com.oblalor.android.ui.PostListAdapter;
import com.oblalor.android.ui.QuickFilterView;
import com.oblalor.android.ui.WaterfallPostAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Handles clicks on the no-data button, scroll events from the list and grid views, and changes
 * reported by its quick filter views.
 */
public class PostListBaseActivity extends GJLifeActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, QuickFilterView.FilterChangeListener {

    public static int REQUEST_DETAIL = 123;
    public static int REQUEST_CODE_ALT = 321;

    // UI related members
    protected int layoutRes = R.layout.activity_post_list;
    // 展现样式
    protected int displayStyle = 0;
    // 当前视图：0 列表，1 瀑布流，2 网格
    protected int viewMode = 0;
    /**
     * Read from extra_support_filter, which defaults to true; when false, loadFilters ignores the
     * extra_filters extra.
     */
    protected boolean supportFilter = true;

    protected String title;
    /**
     * Looked up in DataCore's cache by the key in extra_fixed_post; when present, the posts are
     * shown right away in onCreate without a load task.
     */
    private Vector<PostInfo> fixedPosts;
    /**
     * Passed to every adapter and forwarded to detail screens as extra_from; onPostItemClick also
     * uses it to decide how a post is handed over.
     */
    protected int fromType;

    protected ViewGroup quickFilterContainer;
    protected ArrayList<CategoryGroup> filterGroups;
    protected ArrayList<QuickFilterView> quickFilterViews = new ArrayList<QuickFilterView>();
    /**
     * Keyed by CategoryNode.type, so each filter type holds at most one node, and a later choice
     * of the same type replaces the earlier one; the same map is passed to every quick filter
     * view.
     */
    protected HashMap<String, CategoryNode> selectedFilters = new HashMap<String, CategoryNode>();

    protected View adapterContainer;
    /**
     * All three wrappers come from one layout; the helpers below pick the inner view with the same
     * rule: 0 list, 1 waterfall, 2 grid.
     */
    protected PullToRefreshListView listPull;
    protected PullToRefreshCustom waterfallPull;
    protected PullToRefreshCustom gridPull;

    protected View loadingContainer;
    protected View noDataContainer;
    protected TextView noDataText;
    protected TextView noDataTip;
    protected View noDataBtn;

    // Other generic members
    protected int viewState = 11;

    /**
     * Recreated on every view mode switch so its type always matches the visible view;
     * createAdapter returns null for a mode outside 0 to 2.
     */
    protected ListItemFactory adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        // Set before super.onCreate so it is already in place while the parent's onCreate runs.
        openAnimIn = R.anim.activity_slide_in_right;
        super.onCreate(bundle);

        // When this parent flag is set, setup stops here: no views, adapter or receiver are
        // created, and onDestroy's receiverRegistered check then skips unregistering.
        if (mApplicationStopedUnexpectedly) {
            return;
        }

        // Order matters: readIntentParams sets viewMode, which initViews uses for visibility and
        // createAdapter uses for the adapter type, and initTitle creates the navigator that the
        // load-more listeners call.
        readIntentParams();
        initViews();
        initTitle();
        adapter = createAdapter();

        // Needs the adapter created just above; setPosts binds it to the view for the chosen mode.
        if (fixedPosts != null) {
            setPosts(fixedPosts);
        }
        // Add rss receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("AddRss_Msg");
        registerReceiver(addRssReceiver, filter);
        // Lets onDestroy unregister only a receiver that was actually registered.
        receiverRegistered = true;
    }

    /**
     * Resolves viewMode from the requested style and InfoListPrefs: in pref mode 0, waterfall (1)
     * and grid (2) are kept only on Wi-Fi, so style 2 on mobile data gives viewMode 0; pref mode 1
     * always gives the list; any other pref takes the style unchanged. Always returns true.
     */
    protected boolean readIntentParams() {
        fromType = getIntent().getIntExtra("extra_from", 0);

        displayStyle = getIntent().getIntExtra("extra_display_style", 0);

        boolean isAllowPhoto;

        int expectViewMode = 0;
        int displayMode = displayStyle;
        switch (InfoListPrefs.getMode()) {
            case 0:
                // 只有允许显示图片时才使用瀑布流或网格
                isAllowPhoto = NetworkUtils.getNetworkType(this) == NetworkType.WIFI;
                switch (displayMode) {
                    case 0:
                        break;
                    case 1:
                        if (isAllowPhoto) {
                            expectViewMode = 1;
                        }
                        break;
                    case 2:
                        if (isAllowPhoto) {
                            expectViewMode = 2;
                        }
                        break;
                    default:
                        // Any other requested style is copied through unchanged.
                        expectViewMode = displayMode;
                        break;
                }
                break;

            case 1:
                break;

            default:
                expectViewMode = displayMode;
                break;
        }

        viewMode = expectViewMode;

        // 这里使用数据中心
        title = getIntent().getStringExtra("extra_title");
        String posts = getIntent().getStringExtra("extra_fixed_post");
        // The extra holds a cache key, not the posts themselves; when the lookup yields null,
        // onCreate skips setPosts.
        fixedPosts = (Vector<PostInfo>) DataCore.getFromCache(posts, true);

        supportFilter = getIntent().getBooleanExtra("extra_support_filter", true);

        return true;
    }

    /**
     * Inflates layoutRes, which subclasses may set before onCreate, and wires all three containers
     * so that refresh, item clicks and load-more end in the same handlers whichever view is
     * showing.
     */
    protected void initViews() {
        setContentView(layoutRes);

        // Init quick filters container
        quickFilterContainer = (ViewGroup) findViewById(R.id.quick_filter_container);
        // Stays hidden until refreshQuickFilters finds at least one filter group.
        quickFilterContainer.setVisibility(View.GONE);

        // Init adapter view container
        adapterContainer = findViewById(R.id.adapter_view_container);

        // Init listviews
        // 3种展示样式，基于3个pulltorefreshlistview,共享单一adapter

        // Setting up ListView
        listPull = (PullToRefreshListView) findViewById(R.id.pull_list);
        // Only the list wrapper has pull refresh turned off here; the waterfall and grid wrappers
        // keep their default setting.
        listPull.setPullRefreshEnabled(false);
        // Each wrapper is visible only when viewMode selects it; switchViewMode applies the same
        // rule later.
        listPull.setVisibility(viewMode == 0 ? View.VISIBLE : View.GONE);
        ((ListView) listPull.getRefreshableView()).setVisibility(View.VISIBLE);

        listPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ends the pull gesture at once; reloadData(true) then shows its own loading
                // state.
                listPull.onRefreshComplete();
                reloadData(true);
            }
        });

        // The footer starts hidden; onRefreshDone or finishLoadingUi attaches it once a result
        // arrives.
        GJCustomListView listView = (GJCustomListView) listPull.getRefreshableView();
        listView.setFooterVisibility(View.GONE);
        // Feeds onScroll's direction tracking; the waterfall view is never registered for scroll
        // events.
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPostItemClick(view, position, id);
            }
        });
        listView.setOnLoadMoreListener(new GJCustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // navigator is created in initTitle, after initViews; the listener reads it only
                // when it fires.
                navigator.loadMore();
            }
        });

        /**
         * 瀑布流
         */
        // Setting up Waterfall ListView
        waterfallPull = (PullToRefreshCustom) findViewById(R.id.waterfall);
        waterfallPull.setVisibility(viewMode == 1 ? View.VISIBLE : View.GONE);
        waterfallPull.getRefreshableView().setVisibility(View.VISIBLE);

        waterfallPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                waterfallPull.onRefreshComplete();
                reloadData(true);
            }
        });

        XListViewWrapper waterfallView = (XListViewWrapper) waterfallPull.getRefreshableView();
        waterfallView.setFooterVisibility(View.GONE);
        waterfallView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPostItemClick(view, position, id);
            }
        });

        waterfallView.setOnLoadListener(new XListViewWrapper.IOnLoadListener() {

            @Override
            public void setLengthOfPages() {

            }

            @Override
            public void onLoadMore() {
                navigator.loadMore();
            }
        });

        waterfallView.setOnRefreshListener(new XListViewWrapper.IOnRefreshListener() {

            @Override
            public void onRefresh() {

            }
        });

        /**
         * 网格
         */
        // Setting up GridView
        gridPull = (PullToRefreshCustom) findViewById(R.id.pull_gridview);
        gridPull.setVisibility(viewMode == 2 ? View.VISIBLE : View.GONE);
        gridPull.getRefreshableView().setVisibility(View.VISIBLE);
        gridPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                gridPull.onRefreshComplete();
                reloadData(true);
            }
        });
        GridViewLoadMoreable gridView = (GridViewLoadMoreable) gridPull.getRefreshableView();
        // The grid starts without a footer; a later load result attaches it.
        gridView.detachFooter();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onPostItemClick(view, i, l);
            }
        });
        // on load more
        gridView.setOnLoadMoreListener(new GJCustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                navigator.loadMore();
            }
        });

        // Shares onScroll with the list view; onScroll always measures currentListView, not the
        // view that sent the event.
        gridView.setOnScrollListener(this);

        // Init loading container
        loadingContainer = findViewById(R.id.loading_container);
        // Its background is swapped to the page_loading animation each time setViewState(11) runs.
        loadingProgress = (ImageView) findViewById(R.id.loading_progressbar);

        // Init no data container
        noDataContainer = findViewById(R.id.nodata_container);
        // These three views are reused by the error, empty and location states, which show or hide
        // each of them.
        noDataText = (TextView) noDataContainer.findViewById(R.id.nodata_txt);
        noDataTip = (TextView) noDataContainer.findViewById(R.id.nodata_tip_txt);
        noDataBtn = noDataContainer.findViewById(R.id.nodata_btn);
        noDataBtn.setOnClickListener(this);
    }

    /**
     * The hardware acceleration flag exists only from API 11, so older versions skip it; the
     * InlinedApi lint warning for the constant is suppressed.
     */
    @SuppressLint("InlinedApi")
    protected final void setWindowFlagsIfSupported() {
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    protected void initTitle() {
        // Title and 2 navigation buttons
        ((TextView) findViewById(R.id.center_text)).setText(title);
        // Must exist before any load-more callback or item click, since both use it without a null
        // check.
        navigator = new PostNavigatorImpl();
    }

    /**
     * Gets the filter groups from DataCore's cache by the key in extra_filters and builds the
     * filter bar; nothing happens when filters are disabled or the lookup yields null.
     */
    protected void loadFilters() {
        if (supportFilter) {
            String filtersStr = getIntent().getStringExtra("extra_filters");
            ArrayList<CategoryGroup> filters = (ArrayList<CategoryGroup>) DataCore.getFromCache(filtersStr, true);
            if (filters != null) {
                setFilterGroups(filters);
            }
        }
    }

    protected final void setFilterGroups(ArrayList<CategoryGroup> filterGroups) {
        this.filterGroups = filterGroups;
        refreshQuickFilters();
    }

    /**
     * Hides all three wrappers, shows the one for the new mode, builds a new adapter of the
     * matching type and reloads from scratch.
     */
    protected final void switchViewMode(int viewMode) {
        this.viewMode = viewMode;

        listPull.setVisibility(View.GONE);
        waterfallPull.setVisibility(View.GONE);
        gridPull.setVisibility(View.GONE);

        if (this.viewMode == 0) {
            listPull.setVisibility(View.VISIBLE);
            ListView listView = (ListView) listPull.getRefreshableView();
            listView.setVisibility(View.VISIBLE);
        } else if (this.viewMode == 1) {
            waterfallPull.setVisibility(View.VISIBLE);
            XListViewWrapper waterfall = (XListViewWrapper) waterfallPull.getRefreshableView();
            waterfall.setVisibility(View.VISIBLE);
        } else if (this.viewMode == 2) {
            gridPull.setVisibility(View.VISIBLE);
            GridViewLoadMoreable gridView = (GridViewLoadMoreable) gridPull.getRefreshableView();
            gridView.setVisibility(View.VISIBLE);
        }

        adapter = createAdapter();
        reloadData(true);
        // Resets onScroll's tracking so the new view's first scroll event is not compared with
        // offsets from the old view; 2 is also scrollState's starting value.
        lastFirstVisible = 0;
        lastTop = 0;
        scrollAccum = 0;
        scrollState = 2;
    }

    /**
     * Returns the inner view for viewMode, or null for a mode outside 0 to 2.
     */
    protected final AbsListView currentListView() {
        return this.viewMode == 0 ? (AbsListView) listPull.getRefreshableView() : this.viewMode == 1
                ? (AbsListView) waterfallPull.getRefreshableView() : this.viewMode == 2 ?
                (AbsListView) gridPull.getRefreshableView() : null;
    }

    // 从详情页返回后，若当前帖子不在可见范围内则滚动过去
    private void scrollToCurrentPost() {
        AbsListView listView = null;
        if (viewMode == 0) {
            listView = (GJCustomListView) listPull.getRefreshableView();
        } else if (viewMode == 1) {
            listView = (XListViewWrapper) waterfallPull.getRefreshableView();
        } else if (viewMode == 2) {
            listView = (GridViewLoadMoreable) gridPull.getRefreshableView();
        }
        // navigator.position is an adapter index, but ListView positions include header rows, so
        // the header count is added back; for example, index 5 with one header selects row 6.
        // Views that are not ListViews add nothing.
        int selection = navigator.position + (listView instanceof ListView ? ((ListView) listView).getHeaderViewsCount() : 0);
        // Scrolls only when the row falls outside the visible range minus one row at each end;
        // with rows 10 to 20 visible, 10 and 20 trigger a scroll and 11 to 19 do not.
        if (selection < listView.getFirstVisiblePosition() + 1 || selection > listView.getLastVisiblePosition() - 1) {
            listView.setSelection(selection);
        }
    }

    /**
     * Picks the adapter class for viewMode; every adapter receives fromType.
     */
    public ListItemFactory createAdapter() {
        return this.viewMode == 0 ?
                new PostListAdapter(this, fromType) :
                this.viewMode == 1 ?
                        new WaterfallPostAdapter(this, fromType) :
                        this.viewMode == 2 ?
                                new GridPostAdapter(this, fromType) : null;
    }

    
    /**
     * Used when a load returns no posts: it attaches the footer of the current view but leaves its
     * more-state and the pull wrapper unchanged.
     */
    protected void finishLoadingUi(final LoadResult result) {

        FooterController mSourceListView = null;

        if (this.viewMode == 0) {
            mSourceListView =  (FooterController) listPull.getRefreshableView();
        } else if (this.viewMode == 1) {
            mSourceListView =  (FooterController) waterfallPull.getRefreshableView();
        } else if (this.viewMode == 2) {
            mSourceListView =  (FooterController) gridPull.getRefreshableView();
        }

        mSourceListView.attachFooter();

    }
    

    /**
     * Runs after posts were applied: it ends any pull gesture, updates the last-updated label for
     * first pages, resets the footer to state 0 and removes it when the loader reports no more
     * pages.
     */
    protected void onRefreshDone(final LoadResult result) {

        PullToRefreshBase refreshListView = null;

        FooterController mSourceListView = null;

        if (this.viewMode == 0) {
            refreshListView = listPull;
            mSourceListView =  (FooterController) listPull.getRefreshableView();
        } else if (this.viewMode == 1) {
            refreshListView = waterfallPull;
            mSourceListView =  (FooterController) waterfallPull.getRefreshableView();
        } else if (this.viewMode == 2) {
            refreshListView = gridPull;
            mSourceListView =  (FooterController) gridPull.getRefreshableView();
        }

        refreshListView.onRefreshComplete();

        if (result.firstPage) {
            // The label reads "Last updated:" followed by the current month-day and hour:minute.
            String lastUpdateTime = "上次更新：" + DateFormatUtil.format("MM-dd HH:mm");
            refreshListView.setLastUpdatedLabel(lastUpdateTime);
        }

        mSourceListView.attachFooter();
        // Footer states used in this class: 0 after a successful page, 1 while navigator.loadMore
        // waits, 2 after a failed load.
        mSourceListView.setMoreState(0);
        
        if (!result.hasMore) {
            mSourceListView.detachFooter();

        }

    }

    /**
     * Rebuilds the filter bar with one QuickFilterView per group; each view gets only its own
     * group, this activity as listener and selectedFilters. With more than four groups, only three
     * views are added; with six groups you get views 1 to 3 and dividers after views 1 and 2. With
     * four or fewer groups, every view, including the last, is followed by a divider.
     */
    public final void refreshQuickFilters() {
        quickFilterContainer.removeAllViews();
        quickFilterViews.clear();

        if (filterGroups == null || filterGroups.size() == 0) {
            quickFilterContainer.setVisibility(View.GONE);
        } else {
            quickFilterContainer.setVisibility(View.VISIBLE);

            int size = filterGroups.size();
            int num = 0;

            for (int i = 0; i < size; i++) {
                CategoryGroup filterGroup = filterGroups.get(i);

                QuickFilterView quickFilterView = createFilterView(filterGroup);
                // A null view from createFilterView leaves that group out and does not count
                // toward the cap.
                if (quickFilterView != null) {

                    ArrayList<CategoryGroup> groupList = new ArrayList<CategoryGroup>();
                    groupList.add(filterGroup);
                    quickFilterView.setGroups(groupList);
                    quickFilterView.setFilterChangeListener(this);
                    quickFilterView.setFilterParams(selectedFilters);
                    quickFilterContainer.addView(quickFilterView);
                    quickFilterViews.add(quickFilterView);

                    num++;
                    if (size > 4 && num >= 3) {
                        break;
                    }

                    // Add divider
                    ImageView dividerView = new ImageView(this);
                    dividerView.setBackgroundResource(R.drawable.quick_filter_divider);
                    dividerView.setLayoutParams(new ViewGroup.MarginLayoutParams(1,
                            ViewGroup.LayoutParams.FILL_PARENT));
                    quickFilterContainer.addView(dividerView);
                }
            }
        }
    }

    /** 打开全部筛选项，由有更多筛选的列表实现 */
    protected void openMoreFilter() {
    }

    /**
     * Subclasses can override this to use another view type, or return null to leave a group out
     * of the bar.
     */
    protected QuickFilterView createFilterView(CategoryGroup group) {
        QuickFilterView quickFilterView = new QuickFilterView(this, 1);
        return quickFilterView;
    }

    /**
     * Pushes the current selectedFilters to every existing filter view without rebuilding the bar.
     */
    protected final void refreshFilterViews() {
        for (QuickFilterView filterView : quickFilterViews) {
            filterView.setFilterParams(selectedFilters);
        }
    }

    /**
     * Merges the reported nodes into selectedFilters: a node labelled 不限 ("any") or with value
     * "-1" clears its type, and any other node sets it. A price node with value "-1" therefore
     * removes the price key. A null or empty list returns before any reload or analytics event.
     */
    @Override
    public void onFilterChanged(ArrayList<CategoryNode> filterValues) {
        if (filterValues == null || filterValues.size() <= 0) {
            return;
        }
        for (CategoryNode value : filterValues) {
            if (!value.label.equals("不限") && !value.value.equals("-1")) {
                selectedFilters.put(value.type, value);
            } else {
                // 不限的情况
                selectedFilters.remove(value.type);
            }
        }
        reloadData(true);
        AppUtils.onEvent(this, "Search_Result_Filter");
    }

    /**
     * Needs a non-null adapter and a view mode of 0 to 2, because it binds to currentListView.
     */
    protected final void setPosts(List<PostInfo> posts) {
        adapter.setData(posts);
        currentListView().setAdapter(adapter);
    }

    /**
     * Empty here; refresh gestures, the retry button, filter changes and view switches all call
     * it, so subclasses put their loading here.
     */
    protected void reloadData(boolean showLoading) {
    }

    /**
     * Replaces the active task and sends its results to onLoaded; since onLoaded checks the loader
     * by reference, late results from a replaced task are dropped.
     */
    protected final void setLoadTask(BaseLoadTask loadTask) {
        this.loadTask = loadTask;
        this.loadTask.setListener(new LoadListener() {
            @Override
            public void onResult(LoadResult result) {
                onLoaded(result);
            }
        });
    }

    protected final void releaseAdapter() {
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Handles three outcomes. A failure shows the error panel on a first page and sets footer
     * state 2. Success with no posts shows the empty panel on a first page, or a "no more data"
     * toast otherwise. Success with posts replaces the adapter data and scrolls to the top for a
     * first page, or calls refreshData for later pages.
     */
    protected void onLoaded(Object result) {
        LoadResult loadResult = (LoadResult) result;

        // Results from an old task, or arriving while the activity finishes, are dropped before
        // any UI change and are not forwarded to the navigator's listener.
        if (loadResult.loader != loadTask || isFinishing()) {
            return;
        }
        if (!loadResult.success) {
            if (loadResult.firstPage) {
                setViewState(21);
            }
            FooterController mSourceListView = null;

            if (viewMode == 0) {
                mSourceListView = (FooterController) listPull.getRefreshableView();
            } else if (viewMode == 1) {
                mSourceListView = (FooterController) waterfallPull.getRefreshableView();
            } else if (viewMode == 2) {
                mSourceListView = (FooterController) gridPull.getRefreshableView();
            }
            // Failures on any page set footer state 2; a first-page failure has already switched
            // to the error panel above.
            mSourceListView.setMoreState(2);

        } else if (loadResult.posts == null || loadResult.posts.size() == 0) {
            if (loadResult.firstPage) {
                setViewState(22);
            } else {
                // The toast appears only when a later page comes back empty.
                showToast("没有更多数据了");
            }
            finishLoadingUi(loadResult);

        } else {
            if (loadResult.posts != null && loadResult.posts.size() > 0) {
                AbsListView mSourceListView = currentListView();

                if (loadResult.firstPage) {
                    setViewState(1);
                    // Uses the task's own data instead of loadResult.posts, then rebinds the
                    // adapter so the visible view starts at the top.
                    adapter.setData(loadTask.getData());
                    mSourceListView.setAdapter(adapter);
                    mSourceListView.setSelection(0);
                } else {
                    adapter.refreshData();
                }
                onRefreshDone(loadResult);
            }
        }

        // 同时，把结果转发给导航器的监听者
        if (navigator.getListener() != null) {
            // Every result that passes the stale check also reaches the navigator's listener, when
            // one is set.
            navigator.getListener().onResult(loadResult);
        }

    }

    /**
     * Switches between the posts, loading and no-data panels: 1 shows posts, 11 the loading
     * animation, 21 a network error with retry button, 22 an empty result, 23 a location error
     * with retry button, and 31 hides all three. Other values are stored but change nothing.
     */
    protected void setViewState(int viewState) {
        this.viewState = viewState;
        switch (this.viewState) {
            case 1:
                loadingContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                adapterContainer.setVisibility(View.VISIBLE);
                break;

            case 11:
                adapterContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);

                loadingProgress
                        .setBackgroundDrawable(getResources().getDrawable(R.drawable.page_loading));
                // Starts the animation from a posted runnable, so it runs after the current pass
                // instead of inside this call.
                loadingProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingAnim = (AnimationDrawable) loadingProgress.getBackground();
                        loadingAnim.start();
                    }
                });
                break;

            case 23:
                adapterContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                noDataTip.setVisibility(View.VISIBLE);
                // The message adds a "refresh and try again" line only when
                // GJApplication.locationEnabled is set.
                if (GJApplication.locationEnabled) {
                    noDataTip.setText("抱歉无法获取您的位置\n刷新试试！");
                } else {
                    noDataTip.setText("抱歉无法获取您的位置");
                }
                noDataBtn.setVisibility(View.VISIBLE);
                break;

            case 21:
                adapterContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                noDataTip.setVisibility(View.VISIBLE);
                noDataTip.setText("可能当前的网络不好，\n点击重试，再加载一次试试！");
                noDataBtn.setVisibility(View.VISIBLE);
                break;

            case 22:
                adapterContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("哎呀！没有相关信息！");
                noDataTip.setVisibility(View.GONE);
                noDataBtn.setVisibility(View.GONE);
                break;

            case 31:
                adapterContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The no-data button reloads with the loading panel; a view whose id is -1, which equals
     * View.NO_ID, goes to onRetry.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nodata_btn) {
            reloadData(true);
        } else if (v.getId() == -1) {
            onRetry();
        }
    }

    /**
     * Converts the tapped position to an adapter index by removing header rows for the list and
     * waterfall views (the grid has none), so position 3 with one header is item 2. It then opens
     * a detail screen by category: 2 or 3 go to the jobs detail screen, 5 with subcategory 10001
     * to DecorateToHelpDetailActivity, and all others to the configured detail activity.
     */
    public void onPostItemClick(View view, int position, long id) {
        int realPos = position;
        if (this.viewMode == 0) { // 如果是普通列表，需要减headerview
            realPos = position - ((ListView) currentListView()).getHeaderViewsCount();
        } else if (this.viewMode == 1) { // 瀑布流同样需要减去头部
            realPos = position - ((XListViewWrapper) currentListView()).getHeaderViewsCount();
        }

        Object values = adapter.getItem(realPos);

        // Nothing opens when the adapter has no item at that index.
        if (values != null) {

            PostInfo post = (PostInfo) values;
            DataCore.onPostClicked(post.getPuid());

            int categoryId = post.getCategoryId();
            int subcategoryId = post.getSubCategoryId();
            if ((categoryId == 2) || (categoryId == 3)) {// 招聘

                // Maps list_type to a short label used only for the two events below; missing or
                // other values keep 普通 ("normal").
                String hType = "普通";
                if ("jing".equals(post.getValue("list_type"))) {
                    hType = "精";
                } else if ("bid".equals(post.getValue("list_type"))) {
                    hType = "竞";
                } else if ("zd".equals(post.getValue("list_type"))) {
                    hType = "顶";
                } else if ("di".equals(post.getValue("list_type"))) {
                    hType = "定";
                } else if ("du".equals(post.getValue("list_type"))) {
                    hType = "端口";
                }
                GJApplication.getInstance().recordEvent(882, hType);
                AppUtils.onEventWithParam(this, "bn_job_list_details", "帖子类型", hType);
                Intent intent = new Intent(this, JobsPostDetailActivity.class);
                intent.putExtra("extra_category_id", categoryId);
                intent.putExtra("extra_subcategory_id", subcategoryId);
                intent.putExtra("extra_subcategory_name", title);
                intent.putExtra("extra_from", fromType);
                // The post is passed as a DataCore cache key rather than placed in the intent.
                intent.putExtra("extra_post", DataCore.putWithGeneratedKey(post));
                startActivity(intent);

            } else if ((categoryId == 5) && (subcategoryId == 10001)) {
                
                Intent intent = new Intent();
                intent.setClass(this,
                        DecorateToHelpDetailActivity.class);
                intent.putExtra("id", post.getId());
                startActivity(intent);

            } else { // 其余分类系统帖子

                // 进入详情页面
                Intent intent = new Intent(PostListBaseActivity.this,
                        GJApplication.postDetailActivityClass == null ?
                                PostDetailActivity.class : GJApplication.postDetailActivityClass);

                // Except for fromType 26 and the house and map-xiaoqu house lists, the detail
                // screen gets the post and the navigator, both as cache keys, with position set to
                // the tapped index. The excluded cases pass only the puid.
                if ((fromType != 26) && !(this instanceof HouseListActivity)
                        && !(this instanceof MapXiaoquHouseListActivity)) {
                    intent.putExtra("extra_post", DataCore.putWithGeneratedKey(post));

                    navigator.position = realPos;
                    intent.putExtra("extra_post_simple_fetcher",
                                    DataCore.putWithGeneratedKey(navigator));
                } else {
                    intent.putExtra("puid", post.getPuid());
                }
                intent.putExtra("extra_from", fromType);
                // Request code 102 is matched in onActivityResult to scroll back to wherever the
                // navigator points when the screen returns OK.
                startActivityForResult(intent, 102);

                // Event 2006, with subcategory and puid, is recorded only for category 7 posts
                // opened with fromType 1, 2 or 4.
                if ((fromType == 1)
                        || (fromType == 4)
                        || (fromType == 2)) {
                    if (categoryId == 7) {
                        GJApplication.getInstance().recordEvent(2006, subcategoryId + ","
                                + post.getPuid());
                    }
                }
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // 以下为交互实现部分
    // ///////////////////////////////////////////////////////////////////////

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private int lastFirstVisible = 0;
    private int lastTop = 0;
    private int scrollAccum = 0;// 用以计算一次性滑动变化的距离

    /**
     * Tracks scroll direction in scrollState (1 when the first child's top decreases, 2 when it
     * increases). Within the same first item, a move against the current state must add up to 10
     * pixels before it counts, and any move in the current direction resets the tally. For
     * example, in state 2 with tops going 100, 96, 90, the tally reaches 4 and then 10, so the
     * state becomes 1.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        final int oldState = scrollState;
        AbsListView mSourceListView = this.currentListView();
        // With no child laid out, nothing is measured and the stored offsets stay as they were.
        View childView = ((ViewGroup) mSourceListView).getChildAt(0);
        if (childView != null) {
            final int firstVisible = mSourceListView.getFirstVisiblePosition();
            final int top = childView.getTop();
            // compute
            if (firstVisible == lastFirstVisible) {
                // 第一个可见项没有变化
                int state;
                if (top < lastTop) {
                    // 向上滑
                    state = 1;
                } else if (top > lastTop) {
                    // 向下滑
                    state = 2;
                } else {
                    state = scrollState;
                }
                if (state != this.scrollState) {// 反向
                    scrollAccum += Math.abs(top - lastTop);
                } else {
                    scrollAccum = 0;
                }

                if (scrollAccum >= 10) {// 10个像素以上的波动，才算状态变化
                    this.scrollState = state;
                }
            } else {
                // When the first visible item changes, the direction switches at once: a higher
                // index gives 1 and a lower one gives 2.
                this.scrollState = firstVisible > lastFirstVisible ? 1
                        : 2;
            }

            lastFirstVisible = firstVisible;
            lastTop = top;
        }

        // Any change, from either branch, clears the tally and calls onListScrolled once.
        if (oldState != scrollState) {
            scrollAccum = 0;
            onListScrolled();
        }
    }

    /**
     * 列表滑动方向改变时调用，默认空实现
     */
    protected void onListScrolled() {
    }

    protected void onRetry() {
        // 默认空方法，子类覆盖
    }

    /**
     * While any quick filter view is expanded, every key, back included, is reported as handled
     * and never reaches super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        for (QuickFilterView quickFilterView : quickFilterViews) {
            if (quickFilterView.isExpanded()) {
                handled = true;
                break;
            }
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Receives LoadResults from the load task through setLoadTask; the navigator's listener gets
     * them forwarded from onLoaded or from loadMore.
     */
    public interface LoadListener {
        public void onResult(LoadResult result);
    }

    /**
     * Lets another screen step through the posts and request more pages without touching this
     * activity's views.
     */
    public interface PostNavigator {
        public PostInfo getPrevious();
        public PostInfo getNext();
        public int getPreviousPosition();
        public int getNextPosition();
        public void loadMore();

        public void setListener(LoadListener listener);
    }

    /**
     * A cursor over the shared adapter; position is an adapter index set on item click and moved
     * only by the two position methods.
     */
    private final class PostNavigatorImpl implements PostNavigator {

        private int position;

        LoadListener listener;

        private PostNavigatorImpl() {
            super();
        }

        /**
         * Looks at the following post without moving position; returns null at the last item or
         * when there is no adapter.
         */
        @Override
        public final PostInfo getNext() {
            return hasCursor()
                    && position < adapter.getCount() - 1 ? (PostInfo) adapter
                    .getItem(position + 1) : null;
        }

        @Override
        public final PostInfo getPrevious() {
            return hasCursor() && position > 0 ? (PostInfo) adapter.getItem(position - 1) : null;
        }

        /**
         * With more pages, it asks the task for the next page and sets footer state 1, and the
         * result comes back through onLoaded. Without more pages, it posts a successful LoadResult
         * with no posts to the listener after 300 ms. It does nothing when no task is set.
         */
        @Override
        public final void loadMore() {
            if (loadTask != null) {
                if (loadTask.hasMore()) {
                    loadTask.loadNextPage();

                    FooterController mSourceListView = null;
                    if (viewMode == 0) {
                        mSourceListView = (FooterController) listPull.getRefreshableView();
                    } else if (viewMode == 1) {
                        mSourceListView = (FooterController) waterfallPull.getRefreshableView();
                    } else if (viewMode == 2) {
                        mSourceListView = (FooterController) gridPull.getRefreshableView();
                    }

                    mSourceListView.setMoreState(1);

                } else {
                    final LoadResult loadResult = new LoadResult();
                    loadResult.success = true;
                    // mock
                    if (listener != null) {
                        adapterContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(loadResult);
                            }
                        }, 300);
                    }
                }
            }
        }

        @Override
        public final void setListener(LoadListener listener) {
            this.listener = listener;
        }

        public final LoadListener getListener() {
            return listener;
        }

        /**
         * Only checks for an adapter; an empty adapter still counts as a cursor, and the bounds
         * checks then keep position where it is.
         */
        private boolean hasCursor() {
            return adapter != null;
        }

        /**
         * Advances and returns the new index, or returns 0 without moving at the end; with 10
         * items, position 9 returns 0 and stays 9.
         */
        @Override
        public int getNextPosition() {
            if (hasCursor() && position < adapter.getCount() - 1) {
                return ++position;
            } else {
                return 0;
            }
        }

        /**
         * Steps back and returns the new index, or returns 0 without moving when already at 0.
         */
        @Override
        public int getPreviousPosition() {
            if (hasCursor() && position > 0) {
                return --position;
            } else {
                return 0;
            }
        }

    }

    /**
     * Created in initTitle and handed to detail screens through a DataCore cache key in
     * onPostItemClick.
     */
    PostNavigatorImpl navigator;

    /**
     * Direction from onScroll: 1 or 2. It starts at 2 and is reset to 2 by switchViewMode.
     */
    protected int scrollState = 2;

    // 订阅添加的广播接收器
    public BroadcastReceiver addRssReceiver = new BroadcastReceiver() {

        // Registered in onCreate for the AddRss_Msg action.
        @Override
        public void onReceive(Context context, Intent intent) {
            onRssAdded(context);
        }
    };

    // 取得通知服务及当前的通知编号
    private void onRssAdded(Context context) {
        context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notificationId = NotificationCenter.getInstance().notificationId;
    }

    /**
     * Set after registering in onCreate and cleared after unregistering, so onDestroy unregisters
     * at most once and skips it when onCreate returned early.
     */
    public boolean receiverRegistered;

    /**
     * Assigned when the loading state's posted runnable runs, not in initViews.
     */
    protected AnimationDrawable loadingAnim;
    ImageView loadingProgress;

    /**
     * The task whose results onLoaded accepts, compared with each result's loader by reference.
     */
    BaseLoadTask loadTask;

    /**
     * Redraws the rows whenever the screen comes back, for example from a detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Releases the adapter only when the activity is finishing. When the system destroys it
     * without finishing, it just logs an analytics event, noting whether the adapter is empty.
     */
    @Override
    protected void onDestroy() {
        // Remove rss receiver
        if (receiverRegistered) {
            if (addRssReceiver != null) {
                unregisterReceiver(addRssReceiver);
                receiverRegistered = false;
            }
        }

        if (isFinishing()) {
            if (adapter != null) {
                adapter.release();
            }
        } else {// 记录页面被系统回收时游标的状态
            if (adapter != null) {
                AppUtils.onEventWithParam(this, "dev_postlistbase_killed_by_sys", "cursor_closed",
                        String.valueOf(adapter.isEmpty()));
            } else {
                AppUtils.onEvent(this, "dev_postlistbase_killed_by_sys");
            }
        }

        super.onDestroy();
    }

    /**
     * On an OK result from the detail screen, clears the navigator's listener so later loads are
     * no longer forwarded, then scrolls to navigator.position after 100 ms.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102 && Activity.RESULT_OK == resultCode) {
            navigator.setListener(null);
            adapterContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToCurrentPost();
                }
            }, 100);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
