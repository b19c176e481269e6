/*
 * Shows a filter screen for one post category, where the user edits filters and a keyword and then
 * either reloads the post list or saves the filter set as a subscription. onCreate takes its
 * starting state from a cached Subscription or from intent extras and DataCore cache keys. It then
 * builds FilterPanel2 at once, or after loadFilters fetches the filter groups. The OK button
 * rewrites the passed-in PostLoader's parameters and starts a new loader, whose result closes the
 * screen. The subscribe paths go through buildSubscriber and subscribe, which insert through
 * RssManager, broadcast the new subscription's action and queue a PostSubscribe request.
 */
package com.oblalor.android.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.DataCore;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.data.DataCenter;
import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.District;
import com.oblalor.android.data.loader.DataLoader;
import com.oblalor.android.data.post.LoadResult;
import com.oblalor.android.data.post.PageCacheManager;
import com.oblalor.android.data.post.PostLoader;
import com.oblalor.android.history.FilterRecord;
import com.oblalor.android.history.HistoryDatabase;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.rss.control.RssCategoryActivity;
import com.oblalor.android.rss.control.RssMainActivity;
import com.oblalor.android.rss.control.RssReceiver;
import com.oblalor.android.rss.control.RssSubCategroyActivity;
import com.oblalor.android.rss.data.RssManager;
import com.oblalor.android.rss.data.Subscription;
import com.oblalor.android.rss.data.SubscriptionRepository;
import com.oblalor.android.ui.FilterCallback;
import com.oblalor.android.ui.FilterPanel2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MoreFilterActivity extends GJLifeActivity implements OnClickListener {

    /**
     * Integer extra read into fromSource, default -1. Value 1 or 4 allows the quick-subscribe bar,
     * 1 also enables saving a filter history record, and 3 hides the add-to-subscription button.
     */
    public static final String FROM_SOURCE = "extra_from";
    /**
     * Boolean extra: when true the OK button container is hidden, and the add-to-subscription
     * button may be shown instead.
     */
    public static final String FROM_RSS = "extra_from_rss";

    /**
     * The extras for filters, applied filters, post loader and subscriber carry DataCore cache
     * keys, not the objects; onCreate fetches each object by its key.
     */
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";
    private static final String EXTRA_SUBCATEGORY_ID = "extra_subcategory_id";
    private static final String EXTRA_CATEGORY_NAME = "extra_category_name";
    private static final String EXTRA_FILTERS2 = "extra_filters";
    private static final String EXTRA_APPLIED_FILTERS = "extra_applied_filters";
    private static final String KEY_EXTRA_TAG_ID = "extra_tag_id";
    private static final String KEY_EXTRA_POST_LOADER = "extra_post_loader";
    private static final String KEY_EXTRA_SUBSCRIBER = "extra_subscriber";

    /**
     * Stays -1 when neither a subscriber nor the extra supplies it. Category 14 changes the filter
     * request in loadFilters, and 6 with subcategory 9 shows the pinche tip.
     */
    private int categoryId;
    private int subCategoryId;
    private String categoryName;
    /**
     * Filter groups the panel is built from; when null or empty after onCreate, loadFilters
     * fetches them and stores the response's groups here.
     */
    ArrayList<CategoryGroup> filters;
    /**
     * Current selections keyed by filter name. onCreate swaps a null map for an empty one, so
     * later reads such as containsKey("latlng") don't need a null check.
     */
    HashMap<String, CategoryNode> appliedFilters;

    /**
     * Set only on the intent path; the subscriber path leaves it null, which makes subscribe take
     * the keyword from the edit text.
     */
    PostLoader postLoader;
    // 订阅器
    private Subscription subscriber;

    private View loadFilterLayout;
    View progressView;
    private TextView loadingText;
    LinearLayout tryAgainLayout;
    private TextView tryAgainButton;
    View scrollView;
    FilterPanel2 filterPanel;
    private int fromSource;
    private boolean fromRss;
    private LinearLayout add2RssContainer;
    private LinearLayout add2RssButton;
    View quickAdd2RssContainer;
    private View quickAdd2RssSwitcher;

    /**
     * The visibility of openView is the on/off state of the quick-subscribe switch; closeView is
     * always set to the opposite.
     */
    View openView;

    View closeView;

    /**
     * Shown while the new loader runs; onKeyDown checks whether it is showing.
     */
    private Dialog progressDialog;

    EditText keywordEdit;

    /**
     * Used when the filter request returns null; the user can then press try again, which goes
     * back to showLoading and loadFilters.
     */
    private void showTryAgain() {
        progressView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        tryAgainLayout.setVisibility(View.VISIBLE);
    }

    // 快速订阅开关打开时添加订阅
    private void quickSubscribe() {
        // Acts only when the bar is shown and the switch is on. The limit is the length of
        // RssReceiver.updateActions: with 5 actions and 5 type-1 subscriptions stored, a toast is
        // shown instead of subscribing.
        if (quickAdd2RssContainer.getVisibility() == View.VISIBLE
                && openView.getVisibility() == View.VISIBLE) {
            Vector<Subscription> subscribers = SubscriptionRepository.loadByType(this, 1);
            int maxCount = RssReceiver.updateActions.length;
            if (subscribers != null && subscribers.size() >= maxCount) {
                showToast("订阅已满！您最多能添加" + maxCount
                        + "条订阅。");
            } else {
                subscribe();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this flag set, the whole setup is skipped and no layout is set.
        if (mApplicationStopedUnexpectedly) {
        } else {
            GJApplication.getInstance().recordEvent(891);
            GJApplication.getInstance().recordEvent(603);
            Intent intent = getIntent();
            fromSource = intent.getIntExtra(FROM_SOURCE, -1);
            fromRss = intent.getBooleanExtra(FROM_RSS, false);
            // 如果是订阅列表进入
            String subscriberKey = intent.getStringExtra(KEY_EXTRA_SUBSCRIBER);
            if (subscriberKey != null) {
                // The second argument true is also passed to DataCore.getFromCache below. The stored
                // object is fetched by key and, going by the flag, may be consumed.
                subscriber = (Subscription)DataCore.getFromCache(subscriberKey, true);
            }
            // On the subscriber path, filters and appliedFilters come from the subscription's
            // serialized fields, and the tag-id and post-loader extras are not read.
            if (subscriber != null) {
                categoryId = subscriber.categoryId;
                subCategoryId = subscriber.subCategoryId;
                categoryName = subscriber.categoryName;
                filters = (ArrayList<CategoryGroup>)AppUtils.deserialize(subscriber.filters);
                appliedFilters =
                        (HashMap<String, CategoryNode>)AppUtils.deserialize(subscriber.appliedFilters);

            } else {
                // Each missing extra falls back to -1 or null; a null filter list leads to
                // loadFilters below.
                categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, -1);
                subCategoryId = intent.getIntExtra(EXTRA_SUBCATEGORY_ID, -1);
                categoryName = intent.getStringExtra(EXTRA_CATEGORY_NAME);
                filters = (ArrayList<CategoryGroup>)DataCore.getFromCache(getIntent().getStringExtra(
                        EXTRA_FILTERS2), true);
                appliedFilters = (HashMap<String, CategoryNode>)DataCore.getFromCache(getIntent()
                        .getStringExtra(
                                EXTRA_APPLIED_FILTERS), true);
                // A non-empty tag id is added as a "base_tag" node, creating the map first when
                // the cache gave none.
                String tagId = getIntent().getStringExtra(KEY_EXTRA_TAG_ID);
                if (!TextUtils.isEmpty(tagId)) {
                    if (appliedFilters == null) {
                        appliedFilters = new HashMap<String, CategoryNode>();
                    }
                    appliedFilters.put("base_tag", new CategoryNode("", tagId, "base_tag"));
                }
                postLoader = (PostLoader)DataCore.getFromCache(getIntent().getStringExtra(
                        KEY_EXTRA_POST_LOADER), true);
            }
            if (null == appliedFilters) {
                appliedFilters = new HashMap<String, CategoryNode>();
            }
            setContentView(R.layout.activity_more_filter);
            // An empty or missing title extra falls back to the default title string.
            String title = getIntent().getStringExtra(
                    "extra_title");
            if (TextUtils.isEmpty(title)) {
                title = "筛选";
            }
            ((TextView)findViewById(R.id.center_text)).setText(title);

            View floatButtonContainer = findViewById(R.id.float_button_container);
            // RSS进入隐藏
            floatButtonContainer.findViewById(R.id.ok_btn).setOnClickListener(this);
            // When entered from the subscription screens, the OK button is hidden, so the
            // add-to-subscription button is the only action.
            if (fromRss) {
                floatButtonContainer.setVisibility(View.GONE);
            } else {
                floatButtonContainer.setVisibility(View.VISIBLE);
            }

            loadFilterLayout = findViewById(R.id.loadFiterLayout);
            progressView = findViewById(R.id.item_progress_large);
            loadingText = (TextView)findViewById(R.id.textView_loading);
            loadingText.setText(R.string.fiter_progress_loading_fiter_condition);

            tryAgainLayout = (LinearLayout)findViewById(R.id.layout_tayagain);
            tryAgainButton = (TextView)findViewById(R.id.tryagain);
            tryAgainButton.setOnClickListener(this);

            scrollView = findViewById(R.id.scrollView);
            filterPanel = (FilterPanel2)findViewById(R.id.filter_panel);

            add2RssContainer = (LinearLayout)findViewById(R.id.add_2_rss_container);
            add2RssButton = (LinearLayout)findViewById(R.id.add_2_rss_btn);
            add2RssButton.setOnClickListener(this);
            quickAdd2RssContainer = (View)findViewById(R.id.quick_add2rss_container);
            quickAdd2RssSwitcher =
                    (View)quickAdd2RssContainer.findViewById(R.id.quick_add2rss_switcher);
            openView = quickAdd2RssSwitcher.findViewById(R.id.openid);
            closeView = quickAdd2RssSwitcher.findViewById(R.id.closeid);
            quickAdd2RssSwitcher.setOnClickListener(this);

            // 判断快速订阅栏是否显示
            boolean enable =
                    GJApplication.rssEnabled
                            && !fromRss
                            && ((fromSource == 1)
                                    || (fromSource == 4)) && RssManager.isSupported(
                                    categoryId, subCategoryId);
            // The quick bar shows only when subscriptions are enabled, the screen was not opened
            // from them, the source is 1 or 4 and RssManager supports the category pair.
            if (enable) {
                quickAdd2RssContainer.setVisibility(View.VISIBLE);

                int checkCount = 1;

                Vector<Subscription> subscribers =
                        SubscriptionRepository.loadByType(this, checkCount);

                // The switch starts off when any type-1 subscription already exists, and on when
                // none does.
                if (subscribers != null && subscribers.size() > 0) {
                    openView.setVisibility(View.GONE);
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    openView.setVisibility(View.VISIBLE);
                    closeView.setVisibility(View.GONE);
                }

            } else {
                quickAdd2RssContainer.setVisibility(View.GONE);
            }

            // This button needs the opposite origin: opened from the subscription screens, source
            // other than 3, and a supported category pair.
            boolean showAdd2RssButton =
                    GJApplication.rssEnabled
                            && fromRss
                            && (fromSource != 3 && RssManager.isSupported(
                                    categoryId, subCategoryId));
            add2RssContainer.setVisibility(showAdd2RssButton ? View.VISIBLE : View.GONE);

            findViewById(R.id.pinche_tip).setVisibility(
                    categoryId == 6 && subCategoryId == 9 ? View.VISIBLE : View.GONE);
            keywordEdit = (EditText)findViewById(R.id.FilterItemEditText);
            keywordEdit.setHint(fromRss ? "输入订阅关键字" : "输入关键字搜索");
            // The keyword is prefilled from the loader's request first, and from the subscriber
            // only when there is no loader.
            if (postLoader != null) {
                keywordEdit.setText(postLoader.getRequestParams().keyword);
            } else if (subscriber != null && subscriber.keyword != null) {
                keywordEdit.setText(subscriber.keyword);
            }
            // 默认光标在最后
            keywordEdit.setSelection(keywordEdit.getText().length());

            // The clear button is visible only while the field has text; the watcher and the click
            // handler below keep it that way.
            final View clearButton = findViewById(R.id.clear_btn);
            clearButton.setVisibility(keywordEdit.getText().length() > 0 ? View.VISIBLE
                    : View.GONE);

            keywordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            clearButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    keywordEdit.setText("");
                    clearButton.setVisibility(View.GONE);
                }
            });
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // Filters passed in are used directly; otherwise the loading view shows until
            // loadFilters builds the panel.
            if (filters == null || filters.size() == 0) {
                showLoading();
                loadFilters();
            } else {
                filterPanel.buildPanel(filters, appliedFilters);
            }
        }
    }

    /**
     * Category 14 sends a JSON argument with the tag-id extra inside, so tag "abc" gives
     * {"SecondmarketFilter":{"categoryId":14,"url":"abc"}}. Other categories pass null. A cached
     * response builds the panel at once; otherwise the request's listener does it.
     */
    private void loadFilters() {
        String jsonArgs =
                categoryId != 14 ? null :
                        String.format(
                                "{\"SecondmarketFilter\":{\"categoryId\":14,\"url\":\"%s\"}}",
                                getIntent().getStringExtra(KEY_EXTRA_TAG_ID));

        CategoryResponse data = DataCenter.getCachedFilters(categoryId, subCategoryId, jsonArgs);
        if (data == null) {
            DataCenter.requestFilters(categoryId, subCategoryId, jsonArgs, new DataLoader.ResultListener() {
                @Override
                public void onResult(Object resp) {
                    // A null response means the request failed, so the retry view replaces the
                    // loading view.
                    if (resp == null) {
                        showTryAgain();
                        return;
                    }
                    CategoryResponse data = (CategoryResponse)resp;
                    filters = data.groups;
                    showContent();
                    filterPanel.buildPanel(data.groups,
                            appliedFilters);
                }
            });
        } else {
            filters = data.groups;
            showContent();
            filterPanel.buildPanel(data.groups, appliedFilters);
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless every filter view in the panel reports a valid value.
        if (v.getId() == R.id.ok_btn) {
            if (filterPanel.allValid()) {
                progressDialog = showProgressDialog("内容获取中...", true);
                // The loader's cached pages are cleared before the parameters change, so stale
                // results are not shown. A new loader over the same parameters starts the paging
                // again.
                PageCacheManager.getInstance().remove(postLoader.getCacheKey());
                // The new keyword and the panel's collected filters are written into the old
                // loader's params, and the new loader below reuses that params object.
                postLoader.getRequestParams().keyword = keywordEdit.getText().toString()
                        .trim();
                postLoader.getRequestParams().filters = filterPanel
                        .collectParams();
                postLoader = new PostLoader(postLoader.getRequestParams());

                // 添加历史记录
                if ((fromSource == 1) && subCategoryId > 0
                        && !appliedFilters.containsKey("latlng")) {
                    // History is saved only for source 1 with a positive subcategory and no
                    // "latlng" key. The record stores the applied-filters map together with the
                    // current city's id and name.
                    FilterRecord historyItem = new FilterRecord();
                    City areaInfo = DataCore.loadCityInfo(getBaseContext());
                    historyItem.categoryId = categoryId;
                    historyItem.subCategoryId = (subCategoryId + "");
                    historyItem.subCategoryName = categoryName;
                    historyItem.cityId = areaInfo.cityIdText;
                    historyItem.cityName = areaInfo.cityName;

                    historyItem.filters = appliedFilters;
                    HistoryDatabase.getInstance().saveFilterRecord(historyItem);
                }

                // On success quickSubscribe runs before finishing, so a switched-on bar subscribes
                // with the keyword just written. On failure the screen stays open for another try.
                postLoader.setListener(new PostListBaseActivity.LoadListener() {
                    @Override
                    public void onResult(LoadResult resp) {
                        dismissProgressDialog();
                        if (resp.success) {
                            quickSubscribe();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast("内容获取失败,请稍后再试");
                        }
                    }
                });
                postLoader.start();
            }
        } else if (v.getId() == R.id.tryagain) {
            showLoading();
            loadFilters();
        } else if (v.getId() == R.id.quick_add2rss_switcher) {
            // The event id recorded reflects the switch state before it is flipped.
            if (openView.getVisibility() == View.VISIBLE) {
                GJApplication.getInstance().recordEvent(892, categoryId + "," + subCategoryId);
            } else {
                GJApplication.getInstance().recordEvent(893, categoryId + "," + subCategoryId);
            }
            // closeView is computed from openView's new value, which keeps the two opposite.
            openView.setVisibility(openView.getVisibility() == View.VISIBLE ? View.GONE
                    : View.VISIBLE);
            closeView.setVisibility(openView.getVisibility() == View.VISIBLE ? View.GONE
                    : View.VISIBLE);

            // Turning the switch on when the limit is reached only shows a toast after 200 ms; the
            // switch stays on, and quickSubscribe checks the limit again before subscribing.
            if (openView.getVisibility() == View.VISIBLE) {
                int checkCount = 1;
                Vector<Subscription> subscribers =
                        SubscriptionRepository.loadByType(this, checkCount);
                final int maxCount = RssReceiver.updateActions.length;
                if (subscribers != null && subscribers.size() >= maxCount) {
                    v.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            DataCore.showToast(MoreFilterActivity.this.getApplicationContext(),
                                    "订阅已满，您最多能添加" + maxCount + "条订阅!");
                        }
                    }, 200);

                }

            }
        } else if (v.getId() == R.id.add_2_rss_btn) {
            // From the subscription screens, fewer than two set filters opens the dialog instead
            // of subscribing.
            if (fromRss) {
                if (isFilterCountBelowTwo(filterPanel.collectParams())) {
                    showTooManyDialog();
                } else {
                    subscribe();
                }
            } else {
                ClientApplication.getInstance().recordEvent(113);
                HashMap<String, CategoryNode> filterParams =
                        filterPanel.collectParams();
                // A "latlng" filter with any value other than "-1" means a nearby search, which
                // cannot be subscribed.
                CategoryNode latLng = filterParams.get("latlng");
                if (latLng == null || "-1".equals(latLng.value)) {
                    // The analytics map records the category and subcategory names, using empty
                    // strings when either is not found.
                    boolean canAdd = false;
                    HashMap<String, String> values = new HashMap<String, String>();
                    FilterCategory category =
                            DataCore.findCategoryById(categoryId);

                    if (null == category) {
                        values.put("大类名称", "");
                    } else {
                        values.put("大类名称", category.getName());
                    }
                    if (category != null) {
                        FilterCategory subCategory = category.getChildren() == null ? null
                                : DataCore.findCategory(category.getChildren(), subCategoryId);
                        if (null == subCategory) {
                            values.put("小类名称", "");
                        } else {
                            values.put("小类名称", subCategory.getName());
                        }
                    } else {
                        values.put("小类名称", "");
                    }
                    AppUtils.onEventWithMap(
                            this, "bn_classify_list_subscribe", values);

                    getApplicationContext();
                    // This path counts all stored subscriptions, while quickSubscribe and the
                    // switch count only type 1.
                    Vector<Subscription> subscribers =
                            SubscriptionRepository.loadAll(this);

                    if (subscribers != null && subscribers.size() >= RssReceiver.updateActions.length) {// 最多N条
                        canAdd = false;
                    } else {
                        canAdd = true;
                    }
                    if (!canAdd) {
                        DataCore.showToast(getApplicationContext(), "订阅已满，您最多能添加"
                                + RssReceiver.updateActions.length + "条订阅!");
                    } else {
                        if (isFilterCountBelowTwo(filterParams)) {
                            showTooManyDialog();
                        } else {
                            subscribe();
                        }
                    }

                } else {
                    showToast("附近暂不能添加订阅，请选择其他区域");
                }
            }
        }

    }

    /**
     * Counts entries whose value is not "-1". For {district:"12", price:"-1"} the count is 1, so
     * the result is true and callers show the dialog.
     */
    private static boolean isFilterCountBelowTwo(HashMap<String, CategoryNode> filterParams) {
        int filterCount = 0;
        for (Map.Entry<String, CategoryNode> entry : filterParams.entrySet()) {
            CategoryNode filterValue = entry.getValue();
            if (!filterValue.value.equals("-1")) {
                filterCount++;
            }
        }
        // 订阅接口判断是否大于1个
        return filterCount < 2 ? true : false;
    }

    /**
     * Shows the progress view and hides both the retry view and the panel.
     */
    private void showLoading() {
        tryAgainLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole loading layout, including progress and retry, and shows the panel.
     */
    final void showContent() {
        loadFilterLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

     /**
      * Runs only when the panel is valid. The keyword comes from the edit text when there is no
      * loader, and otherwise from the loader's params, which OK has just filled from the edit
      * text.
      */
     final void subscribe() {
         if(filterPanel.allValid())
         {
        Subscription tempSubscriber =
                buildSubscriber(this, subscriber,
                    categoryId, subCategoryId, categoryName, filters, filterPanel
                        .collectParams(), postLoader == null ? keywordEdit.getText().toString()
                        : postLoader.getRequestParams().keyword);
        boolean succss = false;
        // A null result means there were no filter groups, so nothing is inserted and no toast is
        // shown.
        if (tempSubscriber != null) {
            // A null URI means the insert was refused, shown to the user as a duplicate or
            // unchanged subscription.
            Uri uri = RssManager.insert(getBaseContext(), tempSubscriber);
            if (uri != null) {
                ClientApplication.getInstance().recordEvent(109);
                succss = true;
                getBaseContext();
                // The stored row is read back by URI, and its action is broadcast with the URI and
                // type 0.
                Subscription inserted =
                        SubscriptionRepository.getByUri(uri);
                Intent intent = new Intent(inserted.action);
                intent.putExtra("extra_rss_uri", inserted.getUri());
                intent.putExtra("extra_rss_type", 0);
                sendBroadcast(intent);

                DataCore.showToast(getApplicationContext(), "订阅完成");
                // Open subscription screens are closed along with this one; from the subscription
                // flow a fresh RssMainActivity is started.
                RssSubCategroyActivity.finishIfOpen();
                RssCategoryActivity.finishIfOpen();
                RssMainActivity.finishIfOpen();
                finish();

                if (fromRss) {
                    startActivity(new Intent(this, RssMainActivity.class));
                }
            } else {
                showToast("不能重复添加或修改相同的订阅");
            }
        }
        // The server is told only after a local insert; the second argument of toJsonArgs is true
        // when no subscription was passed in.
        if (succss) {
            ApiRequest request = new ApiRequest();
            request.sessionId = "PostSubscribe";
            request.addParam("act", "1");
            request.addParam("loginId", LoginHelper.getLoginId());
            request.addParam("jsonArgs", RssManager.toJsonArgs(tempSubscriber,
                    subscriber == null));
            RequestQueue.getInstance().add(request);
        }
         }
    }

    /**
     * The right button invites adding more conditions and the left one closes the dialog; both
     * listeners are null.
     */
    private void showTooManyDialog() {
        showConfirmDialog("提示",
            getString(R.string.uncoditional_num_too_much), null, null);
        setRightButtonText("补充条件");

        setLeftButtonText("完成");
    }

    /**
     * Fills in a new Subscription, or updates an existing one, with the category, keyword, filters
     * and current city. The filter list is serialized only for new ones. It returns the subscriber
     * unchanged, or null when there is no subscriber, if filters is empty.
     */
    private static Subscription buildSubscriber(
        Context context, Subscription subscriber,
            int categoryId, int subCategoryId, String categoryName, ArrayList<CategoryGroup> filters,
            HashMap<String, CategoryNode> filterValues, String keywords) {

        // With no filter groups, the subscriber is returned untouched.
        if (filters != null && filters.size() > 0) {
            City locationInfo = DataCore.loadCityInfo(context);

            // Only a new subscription gets the filter groups and a copy of the city data file,
            // read from the "cityInfor" app directory and named after the city number. Any read
            // failure leaves cityData unset.
            if (subscriber == null) {
                subscriber = new Subscription();
                subscriber.filters = AppUtils.serialize(filters);

                try {
                    String cityPath  =
                            context.getDir("cityInfor", 0).getAbsolutePath() + File.separator
                                    + locationInfo.cityIdNum + "_cityInfor_data";
                    FileInputStream is = new FileInputStream(cityPath);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    StreamUtils.copy(is, byteArrayOutputStream);

                    subscriber.cityData = byteArrayOutputStream.toByteArray();
                    StreamUtils.closeQuietly(is);
                } catch (Exception e) {
                    // ignored
                }
            }
            // These fields are overwritten on both new and existing subscriptions.
            subscriber.categoryId = categoryId;
            subscriber.subCategoryId = subCategoryId;
            subscriber.categoryName = categoryName;
            subscriber.keyword = keywords;
            subscriber.appliedFilters = AppUtils.serialize(filterValues);

            subscriber.areaName = "";
            // City fields come from DataCore.loadCityInfo, so they follow the current city, not
            // the one the subscription was first made in.
            subscriber.cityId = locationInfo.cityIdNum + "";
            subscriber.cityDomain = locationInfo.cityKey;
            subscriber.cityName = locationInfo.cityName;
            // District and street names are looked up among the city's districts and their streets.
            // The street is used only when a district is set. A missing entry in the lookup leaves
            // the district name empty.
            CategoryNode districtFilter = filterValues.get("district_id");
            if (districtFilter == null || districtFilter.value == null
                    || districtFilter.value.equals("-1")) {
                subscriber.districtId = "";
                subscriber.districtName = "";
                subscriber.streetId = "";
                subscriber.streetName = "";
            } else {
                String districtId = districtFilter == null ? null : districtFilter.value;
                if (districtId != null) {
                    subscriber.districtId = districtId;
                    District district = null;
                    // The loop does not stop at a match, so the last district with that id wins.
                    for (District d : locationInfo.districts) {
                        if (districtId.equals(String.valueOf(d.districtId))) {
                            district = d;
                        }
                    }
                    subscriber.districtName = district == null ? "" : district.name;
                    // The street value and label come straight from the filter node, with no
                    // lookup.
                    CategoryNode streetFilter = filterValues.get("street_id");
                    if (streetFilter == null || streetFilter.value == null
                            || streetFilter.value.equals("-1")) {
                        subscriber.streetId = "";
                        subscriber.streetName = "";
                    } else {
                        subscriber.streetId = streetFilter.value;
                        subscriber.streetName = streetFilter.label;

                    }
                } else {
                    subscriber.districtId = "";
                    subscriber.districtName = "";
                    subscriber.streetId = "";
                    subscriber.streetName = "";
                }
            }
        }
        return subscriber;
    }

    /**
     * Pressing back while the progress dialog shows records an event; the key is still passed on
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog != null
                && progressDialog.isShowing()) {
            GJApplication.getInstance().recordEvent(38, "10");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every filter view gets each activity result and decides for itself whether the request
        // code is its own.
        for (FilterCallback filterView : filterPanel.filterViews) {
            filterView.handleResult(requestCode, resultCode, data);
        }
    }
}
