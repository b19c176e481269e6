/*
 * Shows the user's own posts of one post type as a pull-to-refresh, paged list. onActivityCreated
 * loads the saved workbench values and any cached first page, then refreshList asks the server;
 * requestPostList builds and queues each request, and PostListResponseHandler passes the reply to
 * parsePostListResponse, which fills the list, publishes counts through activity.updateResult and
 * updates the cache. pendingRequest ties the paths together: markRequestCancelled flags it so a
 * reply from a superseded request is skipped. updateFangHeader picks a promo header from postType,
 * userRole and the saved values, shown both in the list and as a floating copy.
 */
package com.oblalor.android.dingdong.workbench;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.GJDdApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.api.PostListResponse;
import com.oblalor.android.dingdong.api.UserInfoResponse;
import com.oblalor.android.dingdong.control.PostListActivity;
import com.oblalor.android.dingdong.filter.StringCallback;
import com.oblalor.android.dingdong.filter.ViewProvider;
import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.dingdong.model.SearchCondition;
import com.oblalor.android.dingdong.model.ShopInfo;
import com.oblalor.android.dingdong.post.AbstractTaskCallback;
import com.oblalor.android.dingdong.post.CallbackRegistry;
import com.oblalor.android.dingdong.bang.action.BangCountUpdater;
import com.oblalor.android.dingdong.bang.action.NormalEmptyView;
import com.oblalor.android.dingdong.bang.action.PostBangEmptyView;
import com.oblalor.android.dingdong.bang.action.PostCacheUtil;
import com.oblalor.android.dingdong.bang.action.StatusEmptyView;
import com.oblalor.android.dingdong.ui2.PostListAdapter;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.lib.ui.pullrefresh.LoadMoreHelper;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

/**
 * 帖子列表页面
 */
public final class PostListFragment extends PagedPostListFragment implements
        View.OnClickListener, StringCallback {

    /**
     * Cache key for the first page, built in onActivityCreated from city id, user role and
     * postType; being static, it holds the value of the most recently created fragment.
     */
    public static String requestKey;
    PullToRefreshListView postListView; // 列表View
    /**
     * Loaded from the saved shop info (bangNum); setListFooter and PostListObserver read it.
     */
    int displayedCount;                 // 展示的数目
    LoadMoreHelper pullRefreshHelper;   // 加载更多助手
    /**
     * Latest list request; its running flag is what markRequestCancelled raises and what
     * PostListResponseHandler checks.
     */
    NetRequest pendingRequest;          // 挂起的请求
    /**
     * True only after a cached page was drawn; on a server failure the handler then toasts instead
     * of replacing the list with an error view.
     */
    boolean hasCachedData;              // 是否有缓存
    /**
     * This and the next four fields are copied from the saved shop info by loadSavedFilter and
     * packed into the SearchCondition of createAdapter.
     */
    private int categoryId;
    private boolean fangEnabled;
    private boolean hasPromotion;
    private int ddCount;                         // 丁丁数
    private String areaId;
    private AbstractTaskCallback dataObserver; // 工作台数据监听
    private View closeButton;                    // 关闭按钮
    private View closeButtonCopy;                // 关闭按钮复制
    /**
     * 帖子列表类型
     */
    private int postType;

    // 头部View
    View headerLayer;                    // 悬浮头部
    /**
     * Null means no header is shown; updateFangHeader and HeaderScrollListener both rely on that.
     */
    View headerView;                     // 头部
    private TextView headerTextTop;              // 头部提示文字
    private TextView headerTextBottom;           // 悬浮头部提示文字

    /**
     * 用户身份类型
     */
    private int userRole;

    // 房帮头部是否显示过
    private boolean fangHeaderShown;
    /**
     * Total from the saved shop info; minus displayedCount it gives the under-review count shown
     * in the empty view.
     */
    private int bangTotalCount;

    private long lastRequestTime = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results of request code 1002 with RESULT_OK are handled, and data is read without a
        // null check.
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            String action = data.getStringExtra("action");
            int success = data.getIntExtra("success", 0);
            // -1 means the result names no list row, and then nothing changes.
            int position = data.getIntExtra("post_position", -1);
            if (position != -1) {
                UserPostItem curItem = (UserPostItem) adapter.getItem(position);
                // A successful sticky action marks the post under review, updates its row through
                // the adapter and records a server-refresh result for the parent screen.
                if ("sticky".equals(action)) {
                    if (success != 1) {
                        return;
                    }
                    try {
                        BangCountUpdater.withActivity(activity).markUnderReview(curItem);
                        ((PostListAdapter) adapter).handleAction(curItem, 2);

                        activity.updateResult.addItem("result_refresh_server_type", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if ("refresh".equals(action)) {
                    if (success != 1) {
                        activity.showToast("刷新失败");
                        return;
                    }
                    activity.updateResult.addItem("result_refresh_local_type", "");
                }
                // Reached for successful sticky and refresh results and for any other action text.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the view.
        return inflater.inflate(R.layout.fragment_post_list, null);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // The order below matters: requestKey needs postType and userRole, updateFangHeader needs
        // the saved values, headerLayer, listView and pullRefreshHelper, and the cache must be
        // drawn before refreshList replaces it.
        super.onActivityCreated(savedInstanceState);
        activity = (PostListActivity) getActivity();
        // 初始化postType
        postType = activity.getPostType();
        // 初始化userType
        userRole = LoginUtil.getUserRole(activity);

        // 初始化requestKey
        StringBuilder builder = new StringBuilder();
        // For city id text "12", role 1 and postType 2 the key is "12_1_2_CommonGetUserPostList".
        builder.append(AppDataManager.loadCityInfo(activity).cityIdText).append("_").append(userRole).append("_")
                .append("" + postType).append("_CommonGetUserPostList");
        requestKey = builder.toString();

        // 加载工作台缓存
        loadSavedFilter();

        headerLayer = getView().findViewById(R.id.in_post_list_layer);

        // 列表
        postListView = (PullToRefreshListView) getView().findViewById(R.id.lv_post_list);
        // Paging by scroll is handed to LoadMoreHelper instead of the pull-to-refresh view.
        postListView.setScrollLoadEnabled(false);
        postListView.setOnRefreshListener(new PullRefreshListener(this));

        listView = (ListView) postListView.getRefreshableView();
        listView.setOnItemClickListener(new PostItemClickListener(this));

        pullRefreshHelper = new LoadMoreHelper(activity, listView);
        pullRefreshHelper.setLoadMoreEnabled(true);
        pullRefreshHelper.setOnLoadMoreListener(new LoadMoreListener(this));

        // 设置头部
        updateFangHeader();

        // 如果存在缓存，则先用缓存数据绘制列表
        try {
            String listCache = PostCacheUtil.loadFromCache(activity, requestKey);
            if (TextUtils.isEmpty(listCache)) {
                hasCachedData = false;
            } else {
                // Drawn as a refresh with updateCache false, so cached text is not written back to
                // the cache.
                parsePostListResponse(true, listCache, false);
                hasCachedData = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 首次主动刷新一次数据
        refreshList();

        // 数据更新监听，工作台数据更新之后，更新头部和空视图
        dataObserver = new PostListObserver(this);
        // Paired with removeListener in onDestroy so the registry does not keep calling a dead
        // fragment.
        CallbackRegistry.getInstance().addListener(dataObserver);

    }

    @Override
    public void onDestroy() {
        // Writing false to the header preference here means a role-0 user sees no fang header on
        // later visits.
        super.onDestroy();

        // 关闭房帮头部的显示开关
        dismissFangHeader(false);

        // 释放数据更新监听
        CallbackRegistry.getInstance().removeListener(dataObserver);
    }

    /**
     * 加载工作台缓存
     *
     * @return 加载成功/失败
     */
    boolean loadSavedFilter() {
        // Returns false for an empty cache, an unparsable one or missing shop info, leaving all
        // seven copied fields as they were.
        String saveCache = PostCacheUtil.loadFromCache(activity, WorkbenchHostFragment.cacheKey);
        if (TextUtils.isEmpty(saveCache)) {
            return false;
        } else {
            try {
                final UserInfoResponse userInfoResponse = new UserInfoResponse(saveCache);
                final ShopInfo shopInfo = userInfoResponse.parseUserInfo();
                if (shopInfo != null) {
                    fangEnabled = shopInfo.fangEnabled;
                    hasPromotion = shopInfo.isBang;
                    categoryId = shopInfo.badge.categoryId;
                    ddCount = shopInfo.bangSurplusNum;
                    areaId = shopInfo.bangSpreadUrl;
                    displayedCount = shopInfo.bangNum;
                    bangTotalCount = shopInfo.bangTotalNum;
                    return true;
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

    }

    /**
     * 设置头部
     */
    void updateFangHeader() {
        // 头部类型：2 房帮头部，1 丁丁数头部，-1 不显示
        final int header;

        // Only post types 0 and 3 can get a header; every other type removes it.
        if (postType == 0
                || postType == 3) {

            // Role 0 gets the fang header (2) when the preference switch, default true, is on and
            // the "fang" value in the "userinfo" preferences is nonzero.
            if (userRole == 0) {
                // 房帮头部开关
                final boolean redminOn = getLifeBusinessPrefs().getBoolean("is_show_fangbang_header", true);
                if (redminOn && GJApplication.getInstance().getSharedPreferences("userinfo", 0).getInt("fang", 0) != 0) {
                    header = 2;
                } else {
                    header = -1;
                }
            }
            else if (userRole == 1
                    || userRole == 2) {
                // 丁丁数不为0或之前显示过时显示头部
                if (fangEnabled && (ddCount != 0 || fangHeaderShown)) {
                    fangHeaderShown = true;
                    header = 1;
                } else {
                    header = -1;
                }
            }
            else {
                header = -1;
            }
        } else {
            header = -1;
        }

        // Removing the row and hiding the floating layer together keeps the two copies in step;
        // headerView null marks that nothing is shown.
        if (header == -1) {
            if (headerView != null) {
                listView.removeHeaderView(headerView);
                headerLayer.setVisibility(View.GONE);
                headerView = null;
            }
        }
        // 否则显示头部
        else {

            // Views are inflated and wired once, then reused by later calls that only change text
            // and visibility.
            if (headerView == null) {
                headerView = LayoutInflater.from(activity).inflate(
                        R.layout.layout_post_list_header, null);
                // Left padding takes the right padding value and top padding grows by 2 pixels.
                headerView.setPadding(headerView.getPaddingRight(), headerView.getPaddingTop() + 2,
                        headerView.getPaddingRight(), headerView.getPaddingBottom());

                headerTextTop = (TextView) headerView.findViewById(R.id.tv_post_list_header_content);
                // The floating copy lives in headerLayer and shares the content id with the
                // in-list row.
                headerTextBottom = (TextView) headerLayer
                        .findViewById(R.id.tv_post_list_header_content);
                headerTextTop.setOnClickListener(this);
                headerTextBottom.setOnClickListener(this);
                closeButton = headerView.findViewById(R.id.ibtn_post_list_header_close);
                closeButtonCopy = headerView.findViewById(R.id.ibtn_post_list_header_close);
                closeButton.setOnClickListener(this);
                closeButtonCopy.setOnClickListener(this);

                listView.addHeaderView(headerView);

                // Registered only when the header is first created; HeaderScrollListener's null
                // check covers later removal.
                pullRefreshHelper.setOnScrollPositionListener(new HeaderScrollListener(this));

            }

            // Gravity and close buttons are reset on each call, then the chosen header type sets
            // them again.
            headerTextTop.setGravity(Gravity.CENTER);
            headerTextBottom.setGravity(Gravity.CENTER);
            closeButton.setVisibility(View.GONE);
            closeButtonCopy.setVisibility(View.GONE);

            // The count is coloured green over its first occurrence in the formatted text: for
            // ddCount 12, num is "12" and the span covers the two characters from where "12" is
            // found.
            if (header == 1) {
                String text = activity.getString(R.string.post_list_header_dd_text, ddCount);
                String num = "" + ddCount;
                int start = text.indexOf(num);
                int end = start + num.length();
                SpannableString spanText = new SpannableString(text);
                int color = activity.getResources().getColor(R.color.text_green);
                spanText.setSpan(new ForegroundColorSpan(color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                headerTextTop.setText(spanText);
                headerTextBottom.setText(spanText);
            } else if (header == 2) {
                String text = activity.getString(R.string.post_list_header_fang_text);
                headerTextTop.setText(text);
                headerTextBottom.setText(text);
                headerTextTop.setGravity(Gravity.CENTER_VERTICAL);
                headerTextBottom.setGravity(Gravity.CENTER_VERTICAL);
                closeButton.setVisibility(View.VISIBLE);
                closeButtonCopy.setVisibility(View.VISIBLE);
            }

            // The tag carries the header type to onClick, which ignores taps on type 1.
            headerTextTop.setTag(header);
            headerTextBottom.setTag(header);
        }
    }

    /**
     * 刷新列表
     */
    void refreshList() {
        // A load-more still in flight has its footer reset and its request flagged, so its reply
        // cannot append to the refreshed first page.
        if (pullRefreshHelper != null && pullRefreshHelper.isLoading()) {
            pullRefreshHelper.reset();
            markRequestCancelled();
        }
        // Paging restarts from what resetPaging returns, and refresh=true makes the reply replace
        // the list.
        pendingRequest = requestPostList(resetPaging(), pageSize, true);
    }

    /**
     * 标记请求已经被取消
     */
    void markRequestCancelled() {
        // Null before the first request. The flag is read by PostListResponseHandler, which then
        // skips parsing the reply.
        if (pendingRequest != null) {
            pendingRequest.running = true;
        }
    }

    @Override
    public ContentAdapter createAdapter(List<?> rawData) {
        // The filter values go into SearchCondition fields of other names (role as categoryId,
        // postType as districtId and so on), which PostListAdapter receives as they are.
        SearchCondition condition = new SearchCondition();
        condition.categoryId = userRole;
        condition.districtId = postType;
        condition.streetId = categoryId;
        condition.hasTag = hasPromotion;
        condition.hasPhone = fangEnabled;
        condition.keyword = areaId;

        // rawData must be a Vector, as the cast requires.
        PostListAdapter adapter = new PostListAdapter(activity, (Vector) rawData, condition);
        adapter.setFilter(this);
        return adapter;
    }

    /**
     * 请求数据/加载更多用接口
     *
     * @param page
     * @param pageSize
     * @param refresh
     */
    NetRequest requestPostList(final int page, final int pageSize, final boolean refresh) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", userRole + "");
        params.put("loginId", LoginHelper.getLoginId());
        params.put("cityId", AppDataManager.loadCityInfo(activity).cityIdText);
        params.put("postType", postType + "");
        params.put("pageIndex", page + "");
        params.put("pageSize", pageSize + "");

        // Each page is a CommonGetUserPostList API call carrying role, login id, city, post type,
        // page index and page size.
        HttpUriRequest request = ApiRequestFactory.buildRequestForApi(activity, params, "json2",
                "CommonGetUserPostList", true);

        // 构建请求
        NetRequest netRequest = new NetRequest(0, request);
        // The handler keeps the refresh flag so it knows whether to end the pull indicator or the
        // load-more footer.
        netRequest.setListener(new PostListResponseHandler(this, ResponseModel.class, refresh));

        // 发送请求
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // 处理列表状态
            if (refresh) {
                if (!postListView.isRefreshing()) {
                    postListView.setRefreshing();
                }
            } else {
                if (!pullRefreshHelper.isLoading()) {
                    pullRefreshHelper.reset();
                }
            }
            // 发送请求
            RequestQueue.getInstance().add(netRequest);
        } else {
            // 处理列表状态
            if (postListView.isRefreshing()) {
                postListView.onRefreshComplete();
            }

            if (pullRefreshHelper.isLoading()) {
                pullRefreshHelper.reset();
            }

            if (refresh) {
                activity.showTwoButtonDialog("提 示", "网络连接错误，请重试！",
                        new RetryDialogListener(this), new CancelDialogListener(this));

                // Button captions are set after the dialog is created.
                activity.setRightButtonText("重 试");
                activity.setLeftButtonText("取 消");
            }
        }

        return netRequest;
    }

    void parsePostListResponse(final boolean refresh, String rawResponse, final boolean updateCache)
            throws JSONException {
        // 解析数据
        PostListResponse response = new PostListResponse(rawResponse);
        // On success the server total is stored in totalCount and published under a key chosen by
        // postType; types other than 0, 1, 2 and 6 publish nothing.
        if (response.isSuccess()) {
            Vector<UserPostItem> posts = response.getPosts();
            // 本次服务器总数
            totalCount = response.getTotal();

            // 更新各列表的数字
            if (postType == 0) {
                activity.updateResult.addItem("allNum", "" + totalCount);
            } else if (postType == 1) {
                activity.updateResult.addItem("bangNum", "" + totalCount);
            } else if (postType == 2) {
                activity.updateResult.addItem("stickNum", "" + totalCount);
            } else if (postType == 6) {
                activity.updateResult.addItem("directionNum", "" + totalCount);
            }
            // updateList receives the refresh flag to decide between replacing and appending.
            updateList(posts, refresh);

            // 如果无数据显示空数据布局
            if (posts == null || posts.isEmpty()) {
                setListFooter();
            } else {
                // 如果来源于刷新，则缓存数据
                if (refresh && updateCache) {
                    PostCacheUtil.saveToCache(activity, response.getRawText(), requestKey);
                }
            }
        } else {
            String msg = response.getErrorDetail();
            // An empty server message falls back to a generic load-failed text.
            if (TextUtils.isEmpty(msg)) {
                msg = "加载失败";
            }

            // With nothing on screen the error becomes the empty view; otherwise a toast keeps the
            // visible posts.
            if (adapter == null || adapter.isEmpty()) {
                showErrorFooter(msg);
            } else {
                activity.showToast(msg);
            }
        }
    }

    /**
     * 异常时修改列表底部空视图
     */
    void showErrorFooter(String msg) {
        // 空数据样式
        NormalEmptyView emptyView = new NormalEmptyView(activity);
        // Replaces the list's empty view with a cloud icon and the message, so it appears only
        // while the list has no rows.
        emptyView.setEmptyText(R.drawable.ic_yun, msg);
        postListView.setEmptyView(emptyView.getView());
    }

    /**
     * 根据列表类型和用户身份，修改列表底部空视图
     */
    void setListFooter() {
        ViewProvider viewProvider;
        // Post type 1 for roles other than 0 and 3 shows the promotion empty view with the
        // under-review count; all other cases get a status view for the post type.
        if ((postType == 1) && (userRole != 3 && userRole != 0)) {
            // Example: bangTotalCount 12 and displayedCount 9 show 3 posts under review.
            final int underReviewCount = bangTotalCount - displayedCount;
            viewProvider = new PostBangEmptyView(activity, fangEnabled, underReviewCount, areaId);
        } else {
            viewProvider = new StatusEmptyView(activity, postType);
        }

        postListView.setEmptyView(viewProvider.getView());

    }

    /**
     * Private "life-business" preferences, holding the is_show_fangbang_header switch read by
     * updateFangHeader.
     */
    private static SharedPreferences getLifeBusinessPrefs() {
        return GJDdApplication.getInstance()
                .getSharedPreferences("life-business", Context.MODE_PRIVATE);
    }

    private void dismissFangHeader(boolean sticky) {
        // commit writes synchronously, so the next updateFangHeader already reads false.
        getLifeBusinessPrefs().edit()
                // 这里将is_show_fangbang_header设为false，下次就不会再显示了
                .putBoolean("is_show_fangbang_header", false).commit();
    }

    /**
     * @see StringCallback#onResult(String)
     */
    @Override
    public void onResult(String key) {
        // 向上层发送刷新结果
        if ("result_refresh_local_type".equals(key)) {
            activity.updateResult.addItem(key, "");
        } else if ("result_refresh_server_type".equals(key)) {
            activity.updateResult.addItem(key, "");
        }
    }

    /**
     * 点击事件
     *
     * @see View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // Both header texts share one id, and both close buttons the in-list close id, so one case
        // covers each pair.
        switch (v.getId()) {
            case R.id.tv_post_list_header_content:
                // 非丁丁数头部时打开房帮下载页
                if ((Integer) v.getTag() != 1) {
                    AppUtils.onEventFlagJ("list_bn_downloadfang");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri contentUrl = Uri
                            .parse("http://www.housing-app.example/index.php?person=agent");
                    intent.setData(contentUrl);
                    activity.startActivity(intent);
                }
                break;
            // Turning the switch off and rebuilding makes role-0 users lose the header at once.
            case R.id.ibtn_post_list_header_close:
                // 将房帮头部消失
                dismissFangHeader(false);
                // 然后更新头部
                updateFangHeader();
                break;
            default:
                break;
        }
    }

}
