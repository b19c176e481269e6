/*
 * Shows the logged-in user's shop list. onCreateView inflates the layout, wires the create button,
 * the list adapter and the load-more and item-click listeners, shows the progress view and sends a
 * "store_list" request; onResume shows progress and sends the same request again. Every listener,
 * request callback and the handler is built with a reference to this fragment, which leaves its
 * package-visible methods and fields (loadNextPage, requestCard, refreshItem, updateItem,
 * updateLayout, shopData, loadState) within their reach. updateLayout hides the progress view and
 * chooses between the list and the empty layout.
 */
package com.oblalor.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.GJFragment;
import com.oblalor.android.control.FeedbackNewActivity;
import com.oblalor.android.control.MyServiceShopActivity;
import com.oblalor.android.data.model.DataSource;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.data.post.ShopListData;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.ui.GJCustomListView;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.request.RequestHelper;
import com.oblalor.android.ui.ShopListAdapter;

public class ServiceShopManageFragment extends GJFragment {

    public View contentView;

    MyServiceShopActivity activity;

    private LinearLayout progressLayout;
    LinearLayout normalLayout;
    LinearLayout abnormalLayout;

    GJCustomListView listView;
    ShopListAdapter adapter;
    int listType = 0;

    int pageCount = 0;
    int pageSize = 100;
    int pageIndex = 1;
    /**
     * loadNextPage sends a request only while loadState is 0, so any other value blocks paging.
     */
    int loadState = 0;
    boolean loadingMore = false;
    ShopListData shopData = null;
    DataSource dataSource = null;

    private Button createShopButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to MyServiceShopActivity: any other host throws
        // ClassCastException here. The activity is then the context for the adapter, every request
        // and the feedback intent.
        activity = (MyServiceShopActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against container; the result is kept in contentView for the lookups below.
        contentView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_service_shop, null);

        progressLayout = (LinearLayout) contentView.findViewById(R.id.item_progress_large);
        abnormalLayout = (LinearLayout) contentView.findViewById(R.id.service_shop_abnormal_layout);
        createShopButton = (Button) contentView.findViewById(R.id.create_shop_btn);
        createShopButton.setOnClickListener(new CreateShopClickListener(this));

        normalLayout = (LinearLayout) contentView.findViewById(R.id.service_shop_normal_layout);

        // handler and loadMoreListener are field initialisers, so they already exist when this
        // runs even though they are declared further down.
        adapter = new ShopListAdapter(activity, handler, listType);
        listView = (GJCustomListView) contentView.findViewById(R.id.service_shop_listview);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(loadMoreListener);
        listView.setOnItemClickListener(new ShopItemClickListener(this));

        // The list is requested as soon as the view is built, and onResume requests it again, so a
        // first display sends two requests.
        showProgress();
        loadShopList(0);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    final void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    final void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    private GJCustomListView.OnLoadMoreListener loadMoreListener = new ListRefreshListener(this);

    Handler handler = new ResultHandler(this);

    /**
     * Apart from the current login id, the request arguments are fixed; page only reaches
     * StoreListCallback, which also gets this fragment.
     */
    private void loadShopList(int page) {
        RequestHelper.getInstance().sendShopRequest(activity, new StoreListCallback(this, page), "store_list",
                        LoginHelper.getLoginId(), null, -1, -1, -1);
    }

    // Number of pages for total items at size items per page, rounded up.
    final int getPageCount(int total, int size) {
        // For example, total 250 and size 100 give pages 2 and remainder 50, so 3 is returned;
        // total 200 gives exactly 2, and total 0 gives 0. A size of 0 throws ArithmeticException.
        int pages = total / size;
        return (total % size > 0 ? 1 : 0) + pages;
    }

    final void loadNextPage(boolean auto) {
        int footerState = listView.getFooterState();
        pageIndex++;
        // Only start a new request when nothing else is loading.
        if (loadState == 0 && (footerState == 2 || footerState == 0)) {
            // Footer state 1 is the loading state set here, so a second call made before the
            // result arrives fails the footer check above and sends nothing.
            loadingMore = true;
            listView.setFooterState(1);
            loadShopList(pageIndex);
        }
    }

    final void requestCard(int position) {
        // When getItem returns null for the position, nothing is sent.
        PostInfo item = adapter.getItem(position);
        RequestHelper helper = RequestHelper.getInstance();
        CardRequestCallback callback = new CardRequestCallback(this);
        if (item != null) {
            String userId = LoginHelper.getLoginId();
            String postId = item.getValue("PostID");
            int cityId = ImageUrlBuilder.parseInt(item.getValue("CityId"), 0);
            // A card request goes out only when CanCard parses to 1; a missing or non-numeric
            // CanCard falls back to 0 and is skipped, and cityId falls back to 0 the same way.
            if (ImageUrlBuilder.parseInt(item.getValue("CanCard"), 0) == 1) {
                helper.sendShopRequest(activity, callback, "card", userId, postId, cityId, -1, -1);
            }
        }
    }

    final void refreshItem(int position) {
        PostInfo item = adapter.getItem(position);
        if (item != null) {
            RequestHelper.getInstance();
            PostUpdateCallback callback = new PostUpdateCallback(this);
            if (item != null) {
                int categoryId = ImageUrlBuilder.parseInt(item.getValue("CategoryId"), 0);
                int majorCategoryId = ImageUrlBuilder.parseInt(item.getValue("MajorCategoryId"), 0);
                String postId = item.getValue("PostID");
                int cityIndex = ImageUrlBuilder.parseInt(item.getValue("CityCompositeSI"), -1);
                String puid = item.getValue("Puid");
                // Only the item's Puid goes into the refresh request; PostUpdateCallback holds
                // this fragment to act on the result.
                RequestHelper.refreshPost(activity, callback, puid);
            }
        }
    }

    final void updateItem(int position) {
        PostInfo item = adapter.getItem(position);
        if (item != null) {
            RequestHelper.getInstance();
            PostOperationCallback callback = new PostOperationCallback(this, position);
            if (item != null) {
                int categoryId = ImageUrlBuilder.parseInt(item.getValue("CategoryId"), 0);
                int majorCategory = ImageUrlBuilder.parseInt(item.getValue("MajorCategorySI"), 0);
                int postId = ImageUrlBuilder.parseInt(item.getValue("PostID"), 0);
                int cityIndex = ImageUrlBuilder.parseInt(item.getValue("CityCompositeSI"), -1);
                int userId = ImageUrlBuilder.parseInt(LoginHelper.getLoginId(), 0);
                // Values that fail to parse become 0, except the city index, which becomes -1; the
                // user id is the login id parsed as an int, and the customer id comes from
                // GJApplication.
                RequestHelper.updatePost(activity, callback, null, cityIndex, categoryId, majorCategory, postId,
                        GJApplication.customerId, userId, 0);
            }
        }
    }

    // Shows the list when there is shop data, otherwise the empty layout.
    final void updateLayout() {
        hideProgress();
        // Both the data and the adapter must be non-empty: shopData with items but an adapter
        // count of 0 still shows the empty layout, and a null shopData always does.
        if (shopData != null && shopData.items != null && !shopData.items.isEmpty() && adapter != null
                && adapter.getCount() > 0) {
            normalLayout.setVisibility(View.VISIBLE);
            abnormalLayout.setVisibility(View.GONE);
        } else {
            normalLayout.setVisibility(View.GONE);
            abnormalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * info must not be null. The feedback screen gets type 1 and the post's Puid; an empty or
     * missing Puid shows an error toast instead.
     */
    public final void openFeedback(PostInfo info) {
        String puid = info.getValue("Puid");
        if (!TextUtils.isEmpty(puid)) {
            Intent intent = new Intent(activity, FeedbackNewActivity.class);
            intent.putExtra("FeedBackType", 1);
            intent.putExtra("puid", puid);
            activity.startActivity(intent);
        } else {
            activity.showToast("帖子列表数据有误，请返回重试！");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Every resume shows the progress view and reloads the list, so coming back to this screen
        // always requests fresh data.
        super.onResume();
        showProgress();
        loadShopList(0);
    }
}
