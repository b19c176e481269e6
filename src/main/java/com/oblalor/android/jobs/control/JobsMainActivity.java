/*
 * Builds a two-page category screen: a ViewPager whose first page is HotCategoryFragment and whose
 * second is AllCategoryFragment, under a header with a search box and a button that calls
 * JobsDataManager.openResumeEditor. The activity's onCreate wires the header and the tabs, and
 * JobsPagerAdapter creates both fragments and passes each the launch intent's "extra_from" value.
 * Tab taps and page swipes both go through selectTab, so the tab highlight tracks the pager.
 * HotCategoryFragment loads hot data from a local cache and the network through JobsDataManager,
 * reads and writes browse history through HistoryDatabase, and opens post lists with intents built
 * by PostListIntentFactory.
 */
package com.oblalor.android.jobs.control;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.GJFragment;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.control.PostListIntentFactory;
import com.oblalor.android.data.filter.FilterValue;
import com.oblalor.android.history.HistoryDatabase;
import com.oblalor.android.history.BrowseRecord;
import com.oblalor.android.jobs.JobsDataManager;
import com.oblalor.android.jobs.data.HotCategoryData;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.android.jobs.data.SubCategoryData;
import com.oblalor.android.jobs.ui.CategoryGridAdapter;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.lib.util.GridViewUtil;
import com.oblalor.android.publish.control.PublishNavigator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Hosts the header and the two category tabs. entryFrom is read once in onCreate and passed into
 * both fragments, and onActivityResult offers results to the publish handler before it handles a
 * category picked elsewhere.
 */
public class JobsMainActivity extends GJLifeActivity {
    /**
     * Holds the "extra_from" value from the launching intent, or -1 when it is absent. It is
     * forwarded to both fragments and to AllCategoryFragment.openCategory.
     */
    private int entryFrom;

    Context mContext;

    HotCategoryFragment hotCategoryFragment;

    private AllCategoryFragment allCategoryFragment;

    ViewPager categoryPager;

    private RelativeLayout firstTab, secondTab;

    /**
     * Checked first in onActivityResult. When it is set and reports a result as handled, no other
     * handling runs.
     */
    public PublishNavigator publishResultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited flag is set, onCreate returns right after super, so no layout is set
        // and none of the fields below are assigned.
        if (mApplicationStopedUnexpectedly) {
            return;
        }
        if (ClientApplication.isJobsApp) {
            this.needLeftButtonSetup = false;
        }
        this.mContext = getApplicationContext();
        this.entryFrom = getIntent().getIntExtra("extra_from", -1);

        // Every view looked up below comes from this layout, so it must be set before any
        // findViewById call.
        setContentView(R.layout.jobs_activity_main_hot);

        findViewById(R.id.center_input_container).setVisibility(View.VISIBLE);
        findViewById(R.id.center_text_container).setVisibility(View.GONE);

        EditText centerEdit = (EditText) findViewById(R.id.center_edit);
        centerEdit.setSelected(false);
        centerEdit.setCursorVisible(false);
        centerEdit.setHint("搜索全职工作");
        // 分类页面搜索框不可编辑，点击进入搜索页
        centerEdit.setFocusable(false);
        centerEdit.setFocusableInTouchMode(false);
        // The box cannot take focus, so a click is the only way in, and the click opens the search
        // screen instead of typing here.
        centerEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JobsDataManager.openSearch(JobsMainActivity.this);
            }
        });

        TextView rightTextBtn = (TextView) findViewById(R.id.right_text_btn);
        rightTextBtn.setVisibility(View.VISIBLE);
        rightTextBtn.setText("写简历");
        rightTextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JobsDataManager.openResumeEditor(JobsMainActivity.this);
            }
        });

        // tab部分
        ((RelativeLayout) findViewById(R.id.jobsTabLinearLayout01)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(0);
            }
        });
        ((RelativeLayout) findViewById(R.id.jobsTabLinearLayout02)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTab(1);
            }
        });
        // The tab views are fetched again after their listeners are set; selectTab uses only these
        // fields.
        firstTab = (RelativeLayout) findViewById(R.id.jobsTabLinearLayout01);
        secondTab = (RelativeLayout) findViewById(R.id.jobsTabLinearLayout02);
        categoryPager = (ViewPager) findViewById(R.id.job_category_view_pager);
        // The adapter constructor also assigns hotCategoryFragment and allCategoryFragment, so
        // those fields are non-null only from this point on.
        JobsPagerAdapter adapter = new JobsPagerAdapter(getSupportFragmentManager());
        categoryPager.setAdapter(adapter);
        categoryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Swipes land here, so the highlighted tab follows the page the pager shows.
            public void onPageSelected(int index) {
                selectTab(index);
            }
        });
        // Starts on the hot page. Like every selectTab call, this sets the pager page and the tab
        // highlight together.
        selectTab(0);
        // 升级
        if (ClientApplication.isJobsApp) {
            // The update check runs only when ClientApplication.isJobsApp is set.
            checkForUpdate(true);
        }
    }

    /**
     * Last index passed to selectTab; 0 means the hot tab and any other value means the
     * all-category tab.
     */
    private int currentTab = 0;

    /**
     * Highlights the tab and shows its page.
     */
    final void selectTab(int index) {
        // Index 0 selects the first tab and any other index selects the second, matching the
        // adapter's order of hot then all categories.
        this.currentTab = index;
        categoryPager.setCurrentItem(index);
        if (this.currentTab == 0) {
            firstTab.setSelected(true);
            secondTab.setSelected(false);
        } else {
            firstTab.setSelected(false);
            secondTab.setSelected(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Publish results get the first chance. A true return from handleActivityResult ends the
        // method before the code below and before super runs.
        if (publishResultHandler != null) {
            if (publishResultHandler.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        // 搜索选中的职位类别：打开该类别的职位列表
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The picked category's majorScriptIndex and name go, with entryFrom, to
            // AllCategoryFragment.openCategory, which opens the list from this activity.
            JobCategoryItem category = (JobCategoryItem) data.getSerializableExtra("fulltime_three_category");
            AllCategoryFragment.openCategory(this, entryFrom, category.majorScriptIndex, category.name);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ================tab相关类================
    final class JobsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Page order is fixed at construction: index 0 is the hot fragment and index 1 the
         * all-category fragment, the same indices selectTab uses for the two tabs.
         */
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        public JobsPagerAdapter(FragmentManager fm) {
            super(fm);
            // hot category
            hotCategoryFragment = new HotCategoryFragment();
            hotCategoryFragment.setFrom(entryFrom);
            // The hot fragment's mode becomes 2 whatever is passed. onCreateView and
            // onActivityCreated skip all setup only when mode is 0.
            hotCategoryFragment.setMode(2);
            fragments.add(hotCategoryFragment);
            // all category
            allCategoryFragment = new AllCategoryFragment();
            allCategoryFragment.setFrom(entryFrom);
            fragments.add(allCategoryFragment);
        }

        public int getCount() {
            return fragments.size();
        }

        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }

    // ================热门分类================

    public static final class HotCategoryFragment extends GJFragment {
        /**
         * Set in onActivityCreated from getActivity. The callbacks and click handlers below use it
         * after that point.
         */
        JobsMainActivity activity;

        /**
         * Category id passed to post lists from the hot tags and the grid. A value of 0 means no
         * view is built and setup is skipped.
         */
        int mode;

        private LinearLayout hotContainer;

        LinearLayout progressLayout;

        private ScrollView scrollView;

        private ImageView hotImage1, hotImage2, hotImage3;

        private ImageView clearHistoryButton;

        private GridView hotGrid;

        private LinearLayout contentLayout;

        /**
         * Ten TextViews are built once in onActivityCreated. refreshHistory reuses them, showing
         * one per record in order.
         */
        private ArrayList<TextView> historyViews = new ArrayList<TextView>();

        /**
         * Nine dividers, one between each pair of neighbouring history rows; divider i sits after
         * row i.
         */
        private ArrayList<View> dividerViews = new ArrayList<View>();

        /**
         * Entry source handed down from the activity. recordHistory writes only when this is 1.
         */
        private int from;

        /**
         * Replaced by refreshHistory on each call. A history row's tag is an index into this list.
         */
        Vector<BrowseRecord> historyRecords = new Vector<BrowseRecord>();

        CategoryGridAdapter gridAdapter;

        void recordHistory(Context context, int recId, int subRecId, String recName, String subRecName, String recTel,
                           int secGrpId, String secGrpName, int depId, String depName, String depTel, String depAddr) {
            // With any other source value the call does nothing, so history is kept only for
            // entries that arrived with source 1.
            if (from == 1) {
                BrowseRecord r = new BrowseRecord();
                r.setCategoryId(recId);
                r.setSubCategoryId(subRecId);
                r.setName(recName);
                r.setFrom(secGrpId);
                r.setActivityName(secGrpName);
                HistoryDatabase.getInstance().addRecord(context, r);
            }
        }

        private void recordCategoryHistory(Context context, int recId, int subRecId, String recName,
                                           String subRecName, String recTel, int secGrpId, String secGrpName,
                                           int depId, String depName, String depTel, String depAddr) {
            // Only subRecId, recName and secGrpName are taken from the arguments. The category id
            // is fixed at 2 and secGrpId at 1, and 2 is the same number refreshHistory passes to
            // getRecords and the clear button passes to clearRecords.
            recordHistory(context, 2, subRecId, recName, null, null, 1, secGrpName, 0, null, null, null);
        }

        private void openHistoryRecord(int index) {
            AppUtils.onEventFlagF("bn_fulltimejob_jobHistory");
            // The index comes from the tapped row's tag. The size check stops taps from doing
            // anything when no records were loaded.
            if (historyRecords != null && historyRecords.size() > 0) {
                BrowseRecord record = historyRecords.get(index);
                // Adds the tapped record to HistoryDatabase again before opening its list.
                HistoryDatabase.getInstance().addRecord(activity, record);
                PostListIntentFactory.Params params = new PostListIntentFactory.Params();
                params.context = activity;
                params.from = 1;
                params.categoryId = record.getCategoryId();
                params.subCategoryId = record.getSubCategoryId();
                // The category, subcategory and name go both into params for the factory and onto
                // the returned intent as extras, with the source fixed at 1.
                Intent intent = PostListIntentFactory.createIntent(params);
                intent.putExtra("extra_from", 1);
                intent.putExtra("extra_category_id", record.getCategoryId());
                intent.putExtra("extra_subcategory_id", record.getSubCategoryId());
                intent.putExtra("extra_subcategory_name", record.getName());
                startActivity(intent);
                // This second write happens only when from is 1, and it uses mode as the category
                // id.
                recordHistory(activity, mode, record.getSubCategoryId(), record.getName(), null, null, 1,
                        "CategoryPostListActivity", 0, null, null, null);
            }
        }

        private void openHotTag(FilterValue tag) {
            // 全部类别数据加载完成后才可进入列表
            if (activity.getSharedPreferences("isBack_jobs_all_category", Context.MODE_PRIVATE).getBoolean("isBack", false)) {
                GJApplication.recordEvent(438, tag.name);
                HashMap<String, String> eventParams = new HashMap<String, String>();
                eventParams.put("标签名称", tag.name);
                AppUtils.onEventWithMap("FullTime_hotTag", eventParams);
                PostListIntentFactory.Params params = new PostListIntentFactory.Params();
                params.context = activity;
                params.from = 1;
                params.categoryId = mode;
                // Subcategory -2 is passed both to the factory and as an extra, with the tag name
                // as the list title.
                params.subCategoryId = -2;
                Intent intent = PostListIntentFactory.createIntent(params);
                intent.putExtra("extra_from", 1);
                intent.putExtra("extra_category_id", mode);
                intent.putExtra("extra_subcategory_id", -2);
                intent.putExtra("extra_subcategory_name", tag.name);
                // The tag value decides how the list opens. "0" and "-1" set search mode 1 with no
                // preset filter. "-2" sets search mode 3 plus a preset "high_quality" filter with
                // value "1". Any other value presets one filter holding the tag itself under
                // tag.key; for example, a tag with value "3" and key k opens with the single entry
                // k mapped to that tag and no search-mode extra.
                if (!tag.value.equals("0") && !tag.value.equals("-1")) {
                    if (tag.value.equals("-2")) {
                        intent.putExtra("extra_preffered_search_mode", 3);
                        HashMap filters = new HashMap(1);
                        filters.put("high_quality", new FilterValue("放心企业", "1", "high_quality"));
                        // The filter map is stored through DataCore.putWithGeneratedKey, and only
                        // the returned key is put on the intent.
                        intent.putExtra("extra_preset_applied_filters", DataCore.putWithGeneratedKey(filters));
                    } else {
                        HashMap filters = new HashMap(1);
                        filters.put(tag.key, tag);
                        intent.putExtra("extra_preset_applied_filters", DataCore.putWithGeneratedKey(filters));
                    }
                } else {
                    intent.putExtra("extra_preffered_search_mode", 1);
                }
                startActivity(intent);
            } else {
                activity.showToast("正在加载全部类别，请稍后重试.....");
            }
        }

        private boolean viewReady = false;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated fragment is a fresh instance whose mode and from are 0 until they are
            // restored here. Without this, mode 0 would make onCreateView return null and
            // onActivityCreated skip all setup.
            if (savedInstanceState != null) {
                this.mode = savedInstanceState.getInt("hot_category_mode", this.mode);
                this.from = savedInstanceState.getInt("hot_category_from", this.from);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("hot_category_mode", this.mode);
            outState.putInt("hot_category_from", this.from);
        }

        /**
         * Any argument, including 0, leaves mode at 2.
         */
        public void setMode(int mode) {
            // 热门分类页始终使用模式2
            this.mode = 2;
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates with no parent. Mode 0 yields no view, and onActivityCreated returns early
            // in the same case, so getView is never used then.
            return this.mode != 0 ? inflater.inflate(R.layout.jobs_fragment_fulltime_hotcate, null) : null;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            activity = (JobsMainActivity) getActivity();
            // The fragment may be attached to a finishing activity. Returning here leaves
            // viewReady false, so onResume and requestContentFocus do nothing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (this.mode == 0) {
                return;
            }
            // Set before the views are bound. onDestroyView clears it, so refresh and focus calls
            // made between view teardown and the next creation are skipped.
            viewReady = true;
            scrollView = (ScrollView) getView().findViewById(R.id.jobsScrollView);
            hotContainer = (LinearLayout) getView().findViewById(R.id.jobs_full_hot_Lay);
            progressLayout = (LinearLayout) getView().findViewById(R.id.item_progress_large);
            contentLayout = (LinearLayout) getView().findViewById(R.id.linearLayout1);
            hotImage1 = (ImageView) getView().findViewById(R.id.top_hot_img1);
            hotImage2 = (ImageView) getView().findViewById(R.id.top_hot_img2);
            hotImage3 = (ImageView) getView().findViewById(R.id.top_hot_img3);

            // 浏览历史
            View v = getView();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ViewGroup historyContainer = (ViewGroup) v.findViewById(R.id.history_record_container);
            // Builds ten history rows with a divider after each of the first nine, so dividers
            // fall only between rows. Each row's tag is its index, which openHistoryRecord uses to
            // pick from historyRecords.
            for (int i = 0; i < 10; i++) {
                final TextView hisTextView = (TextView) inflater.inflate(R.layout.item_browse_record, historyContainer, false);
                hisTextView.setTag(i);
                hisTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Reads the tag at click time rather than capturing the loop counter.
                        openHistoryRecord((Integer) hisTextView.getTag());
                    }
                });
                historyViews.add(hisTextView);
                historyContainer.addView(hisTextView);
                if (i < 9) {
                    View dividerView = inflater.inflate(R.layout.item_browse_record_divider, historyContainer, false);
                    dividerViews.add(dividerView);
                    historyContainer.addView(dividerView);
                }
            }
            clearHistoryButton = (ImageView) v.findViewById(R.id.category_history_clear);
            if (clearHistoryButton != null) {
                clearHistoryButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Clears the records stored under 2, then refreshHistory shows the empty
                        // placeholder and hides this button.
                        HistoryDatabase.getInstance().clearRecords(2);
                        refreshHistory();
                    }

                });
            }
            // 热门
            hotGrid = (GridView) getView().findViewById(R.id.jobs_content_hot_gridView);
            gridAdapter = new CategoryGridAdapter(activity);
            hotGrid.setAdapter(gridAdapter);
            hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions with no SubCategoryData return before any intent is built.
                    SubCategoryData category = (SubCategoryData) gridAdapter.getItem(position);
                    if (category == null) {
                        return;
                    }
                    PostListIntentFactory.Params params = new PostListIntentFactory.Params();
                    params.context = activity;
                    params.from = 1;
                    params.categoryId = mode;
                    params.subCategoryId = category.getId();
                    Intent intent = PostListIntentFactory.createIntent(params);
                    intent.putExtra("extra_from", 1);
                    intent.putExtra("extra_category_id", mode);
                    intent.putExtra("extra_subcategory_id", category.getId());
                    intent.putExtra("extra_subcategory_name", category.getName());
                    startActivity(intent);
                    // Recorded after the list is started, through recordCategoryHistory, which
                    // still writes only when from is 1.
                    recordCategoryHistory(activity, mode, category.getId(), category.getName(), null, null, 1,
                            "CategoryPostListActivity", 0, null, null, null);
                }
            });

            // With a cache, content shows at once and one network request refreshes it. Without a
            // cache, the spinner shows until the first request answers.
            HotCategoryData hotData = JobsDataManager.loadHotCategoryCache(activity);
            if (hotData != null) {
                bindHotData(hotData);
                progressLayout.setVisibility(View.GONE);
                hotContainer.setVisibility(View.VISIBLE);
                // APP启动后只请求一次最新数据
                if (!hotDataRequested) {
                    // The flag is static, so only the first fragment in the process that finds a
                    // cache sends this refresh; later ones rely on the cache alone.
                    hotDataRequested = true;
                    // true marks that cached data is already on screen, so a failed refresh shows
                    // no dialog.
                    JobsDataManager.requestHotCategory(activity, new HotCategoryLoadCallback(true), false);
                }
            } else {
                hotContainer.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                // 目录分类数据, 不存在本地缓存
                JobsDataManager.requestHotCategory(activity, new HotCategoryLoadCallback(false), false);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // onResume runs after onActivityCreated, so the first resume already fills the history
            // rows. Later resumes pick up records added while a list was open.
            if (viewReady) {
                refreshHistory();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            viewReady = false;
        }

        public void requestContentFocus() {
            if (viewReady) {
                // contentLayout is bound only in onActivityCreated, hence the viewReady check.
                contentLayout.requestFocus();
            }
        }

        /**
         * Shared by all instances and never reset, so it stays true for the life of the process.
         */
        private static boolean hotDataRequested = false;

        /**
         * Handles the hot-category response: on success it saves the body to the cache file, then
         * rebinds from the cache.
         */
        final class HotCategoryLoadCallback extends RequestHandler {
            /**
             * True when cached content is already shown; failures then stay silent.
             */
            private boolean allowRetry;

            public HotCategoryLoadCallback(boolean allowRetry) {
                this.allowRetry = allowRetry;
            }

            @Override
            public void onRawResponse(NetRequest task) {
                // The response may arrive after the activity has finished; in that case the views
                // are left alone.
                if (activity.isFinishing()) {
                    return;
                }
                // Success requires a non-null task with errorCode 0 and a body; anything else
                // takes the failure branch.
                if (task != null && task.errorCode == 0 && task.body != null) {// 请求成功，更新UI
                    InputStream inputStream = (InputStream) task.body;
                    try {
                        // The whole body is read into memory and written to jobs_hot_category
                        // under the app's private jobs_category directory. Errors in reading or
                        // writing are caught, and the reload below runs either way.
                        ByteArrayInputStream is = StreamUtils.toByteArrayStream(inputStream);
                        if (is.markSupported()) {
                            is.mark(0);
                            is.reset();
                            StreamUtils.saveToFile(is, activity.getDir("jobs_category", Context.MODE_PRIVATE).getAbsolutePath()
                                    + File.separator + "jobs_hot_category");
                        }
                    } catch (Exception e) {
                    }
                    // Reloads through the same cache loader used at startup. If it returns null,
                    // the spinner stays and no dialog is shown.
                    HotCategoryData hotData = JobsDataManager.loadHotCategoryCache(activity);
                    if (hotData != null) {
                        bindHotData(hotData);
                        progressLayout.setVisibility(View.GONE);
                        hotContainer.setVisibility(View.VISIBLE);

                    }
                } else {// 请求失败，如果没有显示缓存数据，弹出对话框提醒用户重新请求
                    // Only the no-cache path reaches the dialog. The retry uses a callback built
                    // with true, so a failure after a retry shows neither spinner nor dialog.
                    if (!allowRetry) {
                        progressLayout.setVisibility(View.GONE);
                        String tipText = "抱歉，获取数据失败，是否重试？";
                        activity.showConfirmDialog(tipText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                JobsDataManager.requestHotCategory(activity, new HotCategoryLoadCallback(true), false);
                            }
                        });
                    }
                }
            }
        }

        /**
         * Fills the three banner images from the first three hot tags and the grid from the
         * children of the root category. Tags past index 2 are not shown.
         */
        private void bindHotData(HotCategoryData data) {
            contentLayout.setFocusable(true);
            contentLayout.requestFocus();
            contentLayout.setFocusableInTouchMode(true);

            Vector<FilterValue> hotTags = data.getHotTags();
            if (hotTags != null && hotTags.size() > 0) {
                for (int i = 0; i < hotTags.size(); i++) {
                    final FilterValue value = hotTags.get(i);
                    if (value != null) {
                        // Slots follow the tag's position in the list, not a count of shown tags.
                        // A null tag at index 0 leaves hotImage1 unchanged, while index 1 still
                        // goes to hotImage2.
                        if (i == 0) {
                            hotImage1.setVisibility(View.VISIBLE);
                            bindHotImage(hotImage1, value);
                            hotImage1.setOnClickListener(new View.OnClickListener() {
                                // value is a new final variable on each loop pass, so each image
                                // opens its own tag.
                                public void onClick(View v) {
                                    openHotTag(value);
                                }
                            });
                        } else if (i == 1) {
                            hotImage2.setVisibility(View.VISIBLE);
                            bindHotImage(hotImage2, value);
                            hotImage2.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    openHotTag(value);
                                }
                            });
                        } else if (i == 2) {
                            hotImage3.setVisibility(View.VISIBLE);
                            bindHotImage(hotImage3, value);
                            hotImage3.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    openHotTag(value);
                                }
                            });
                        }
                    }
                }
            }
            SubCategoryData sub = data.getCategories();

            if (sub != null && sub.getChildren() != null) {
                Vector<SubCategoryData> v = sub.getChildren();
                // Only the root category's children reach the grid. A null root or null children
                // leave the grid's previous contents in place.
                gridAdapter.setContents(v);
                GridViewUtil.adjustGridHeight(hotGrid, 3);
            }
        }

        private void bindHotImage(ImageView imageView, FilterValue value) {
            // Each listed tag value picks its own background. "0" and "-1" share one image, and
            // any value not listed gets the last one.
            if (value.value.equals("-10")) {
                imageView.setBackgroundResource(R.drawable.sy_yingjiesheng_normal);

            } else if (value.value.equals("2")) {
                imageView.setBackgroundResource(R.drawable.sy_daixinnianjia_normal);
            } else if (value.value.equals("4")) {
                imageView.setBackgroundResource(R.drawable.sy_baochizhu_normal);
            } else if (value.value.equals("-1")) {

                imageView.setBackgroundResource(R.drawable.sy_fujingongzuo_normal);

            } else if (value.value.equals("3")) {
                imageView.setBackgroundResource(R.drawable.sy_ditieyanxian_normal);

            } else if (value.value.equals("1")) {
                imageView.setBackgroundResource(R.drawable.sy_wuxianyijin_normal);

            } else if (value.value.equals("5")) {
                imageView.setBackgroundResource(R.drawable.sy_jiangjinticheng_normal);

            } else if (value.value.equals("0")) {
                imageView.setBackgroundResource(R.drawable.sy_fujingongzuo_normal);

            } else if (value.value.equals("-2")) {
                imageView.setBackgroundResource(R.drawable.sy_fangxinqiye_normal);

            } else {
                imageView.setBackgroundResource(R.drawable.sy_zuijiazhiwei_normal);
            }

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Sizing is skipped when the view has no layout params yet.
            if (params != null) {
                int padding = getResources().getDimensionPixelSize(R.dimen.g_widget_margin);

                // Three images share the screen's short side with four margins, and each height is
                // half that width. For example, with a 720 px short side and 16 px margins, (720 -
                // 64) / 3 = 218 by integer division, and 72 * 218 / 144 = 109 px.
                int base = (GJApplication.getShortSide() - 4 * padding) / 3;
                params.height = 72 * base / 144;
                imageView.requestLayout();
            }
        }

        public void refreshHistory() {
            HistoryDatabase manager = HistoryDatabase.getInstance();
            getActivity();
            // The list is re-read on each call and replaces the previous one.
            historyRecords = manager.getRecords(2);

            if (historyViews != null && historyViews.size() > 0) {
                // Every row is hidden and reset to the normal colour first, so rows left over from
                // a longer earlier list disappear.
                for (TextView tv : historyViews) {
                    tv.setVisibility(View.GONE);
                    tv.setTextColor(getResources().getColor(R.color.high_gray));
                }
                for (View divider : dividerViews) {
                    divider.setVisibility(View.GONE);
                }
                int count = historyRecords.size();

                // With no records, the first row shows a placeholder in the lighter colour and is
                // disabled so tapping it opens nothing, and the clear button is hidden.
                if (count == 0) {
                    historyViews.get(0).setVisibility(View.VISIBLE);
                    historyViews.get(0).setText("您浏览过的类别将显示在这里喔~");
                    historyViews.get(0).setTextColor(getResources().getColor(R.color.low_gray));
                    clearHistoryButton.setVisibility(View.GONE);
                    historyViews.get(0).setEnabled(false);
                } else {
                    // Row i shows record i's name, and a divider follows each row but the last.
                    // For example, three records show rows 0 to 2 and dividers 0 and 1.
                    for (int i = 0; i < count; i++) {
                        // Re-enabled here because the empty case disables row 0.
                        historyViews.get(i).setEnabled(true);
                        historyViews.get(i).setVisibility(View.VISIBLE);
                        historyViews.get(i).setText(historyRecords.get(i).getName());
                        if (i < count - 1) {
                            dividerViews.get(i).setVisibility(View.VISIBLE);
                        }
                    }
                    clearHistoryButton.setVisibility(View.VISIBLE);
                }

            }
        }

        /**
         * Called from the adapter before the fragment is added; onSaveInstanceState keeps the
         * value across recreation.
         */
        public void setFrom(int from) {
            this.from = from;
        }
    }
}
