/*
 * Shows the user's saved posts in a list, with an edit mode for selecting and deleting them.
 * onCreate fills a SelectableAdapter from FavoriteStorage. When the user is logged in, it also
 * queues a server request for up to 50 favorites, handled by FavoriteLoadCallback; otherwise it
 * works only on the local store. deleteSelected sends the selected favorite_id values to the
 * server through BatchDeleteCallback, or falls back to deleteLocalItems when none of them has one.
 * updateEditControls and refreshEmptyState keep the edit button, footer bar, check-all box and
 * empty message in step with the adapter after each change.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.FavoriteStorage;
import com.oblalor.android.data.FavoritesCache;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.jobs.control.JobsPostDetailActivity;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.ui.ListenerContracts;
import com.oblalor.android.lib.util.DateFormatUtil;
import com.oblalor.android.lib.ui.SimpleListAdapter;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.ui.SelectableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 */
public class FavoriteActivity extends GJLifeActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ListenerContracts.DataChangeListener, SimpleListAdapter.DataChangeListener {
    private TextView editButton;
    /**
     * One shared panel (a progress bar plus a message text) is reused for the loading, load-failed
     * and empty-list states, toggled against listView.
     */
    View loadingContainer;
    View loadingProgress;
    TextView loadingText;
    ListView listView;
    private View footerBar;
    private ImageView checkAllBox;

    //在onItemClick后，记录一下pendingItem，到onResume时如果发现这条收藏的状态变化了，更新UI
    private PostInfo pendingItem;

    /**
     * Holds both the item list and the selection map keyed by PostInfo; it is null until onCreate
     * assigns it, which updateEditControls guards against.
     */
    SelectableAdapter<PostInfo> adapter;
    FavoriteStorage favoriteStore;
    /**
     * Keys are the top category id as a string, and "id,subId" for subcategory entries; it saves
     * reloading the catalog for every bound row.
     */
    private HashMap<String, FilterCategory> categoryCache = new HashMap<String, FilterCategory>();

    boolean hasPendingRefresh = false;

    /**
     * 显示列表，隐藏加载视图
     */
    static void showListView(FavoriteActivity activity) {
        activity.listView.setVisibility(View.VISIBLE);
        activity.loadingContainer.setVisibility(View.GONE);
    }

    /**
     * 显示加载失败提示
     */
    static void showLoadFailed(FavoriteActivity activity) {
        activity.listView.setVisibility(View.GONE);
        activity.loadingContainer.setVisibility(View.VISIBLE);
        // Hides the spinner so that only the failure text shows in the shared panel.
        activity.loadingProgress.setVisibility(View.GONE);
        activity.loadingText.setText("加载失败！");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class flags an unexpected stop, all setup is skipped, leaving the views
        // and the adapter unset.
        if (mApplicationStopedUnexpectedly)
            return;

        GJApplication.getCrashReporter().logCode(514);

        setContentView(R.layout.activity_favorite);
        editButton = (TextView) findViewById(R.id.right_text_btn);
        loadingContainer = findViewById(R.id.loading_container);
        loadingProgress = loadingContainer.findViewById(R.id.loading_progressbar);
        loadingText = (TextView) loadingContainer.findViewById(R.id.loading_txt);
        listView = (ListView) findViewById(R.id.listView);
        footerBar = findViewById(R.id.footer);
        checkAllBox = (ImageView) footerBar.findViewById(R.id.checkbox);

        ((TextView) findViewById(R.id.center_text)).setText("我的收藏");


        editButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        footerBar.findViewById(R.id.check_all_btn).setOnClickListener(this);
        footerBar.findViewById(R.id.delete_btn).setOnClickListener(this);

        // Runs before the adapter exists, so the null-adapter branch hides the edit button and the
        // footer.
        updateEditControls();

        // The activity is the row factory (newItemView and bindView) and the data-change listener;
        // R.id.checkbox names each row's check view.
        adapter = new SelectableAdapter<PostInfo>(this, new ArrayList<PostInfo>(), this, R.id.checkbox);
        favoriteStore = new FavoriteStorage(this);
        //登录了收藏交给服务器管理，没有登录，只操作本地数据库
        if (LoginHelper.isLoggedIn(this)) {
            //如果本地存在

            if (!favoriteStore.isEmpty()) {
                // Local favorites are shown right away while the server request is still running.
                loadFavorites();
            }
            // With nothing stored locally, the spinner and loading text stay up until the callback
            // answers.
            if (favoriteStore.isEmpty()) {
                listView.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                loadingText.setText("正在加载...");
            }
            //最近收藏的50条广告
            ApiRequest pagedListRequest = new ApiRequest();
            // Asks for page 1 with a page size of 50; the response goes to FavoriteLoadCallback,
            // which holds this activity.
            pagedListRequest.sessionId = "UserFavorites";
            pagedListRequest.addParam("ucenterUserID", LoginHelper.getLoginId());
            pagedListRequest.addParam("pageSize", "50");
            pagedListRequest.addParam("pageIndex", "1");
            pagedListRequest.listener = new FavoriteLoadCallback(this);
            RequestQueue.getInstance().add(pagedListRequest);

        } else {
            //处理未登录
            if (favoriteStore.isEmpty()) {
                showEmptyState();
            } else {
                loadFavorites();
                // Called again because the adapter now has items, so the edit button becomes
                // visible.
                updateEditControls();
            }
        }
    }


    final void showEmptyState() {
        listView.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        loadingText.setText("您还没有添加收藏哦！");
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (pendingItem != null) {
            // The post is dropped only when neither FavoritesCache nor the local store (looked up
            // by puid) still has it.
            if (!FavoritesCache.isFavorited(pendingItem) && !favoriteStore.contains(pendingItem.getPuid())) {
                adapter.getItems().remove(pendingItem);
                // Removing it from the selection as well keeps the all-selected comparison in
                // updateEditControls consistent.
                adapter.getSelected().remove(pendingItem);
                adapter.notifyDataSetChanged();
                refreshEmptyState();
                pendingItem = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == editButton) {
            if (!adapter.isEditMode()) {
                GJApplication.getCrashReporter().logCode(858);
            }
            // The selection is cleared on both entering and leaving edit mode, so checkmarks never
            // carry over.
            adapter.setEditMode(adapter.isEditMode() ? false : true);
            adapter.clearSelection();
            updateEditControls();
        } else if (v.getId() == R.id.check_all_btn) {
            // The box's selected state, set by updateEditControls, means every item is selected,
            // so clicking it toggles between select-all and none.
            if (checkAllBox.isSelected()) {
                adapter.clearSelection();
            } else {
                adapter.selectAll();
            }
            updateEditControls();
        } else if (v.getId() == R.id.delete_btn) {
            HashMap<PostInfo, PostInfo> selectedItems = adapter.getSelected();
            // No selection shows a toast, a single item is deleted without asking, and two or more
            // go through a confirm dialog.
            if (selectedItems.size() == 0) {
                showToast("请选择要删除的收藏");
            } else if (selectedItems.size() == 1) {
                deleteSelected();
            } else {
                showConfirmDialog("确定要删除这些收藏吗？", new DeleteConfirmListener(this));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PostInfo item = (PostInfo) adapter.getItem(position);
        if (item != null) {
            // Rows whose post state is 1 show the expired toast and are not opened.
            if (item.getPostState() == 1) {
                showToast("帖子已经过期，无法查看");
            } else {
                // Category ids 2 and 3 open JobsPostDetailActivity and all others open
                // PostDetailActivity; the post is passed as a key returned by
                // DataCore.putWithGeneratedKey.
                Intent intent = item.getCategoryId() == 2 || item.getCategoryId() == 3 ?
                        new Intent(this, JobsPostDetailActivity.class) :
                        new Intent(this, PostDetailActivity.class);
                intent.putExtra("extra_post", DataCore.putWithGeneratedKey(item));
                intent.putExtra("extra_from", 22);
                startActivity(intent);

                // Remembered so that onResume can remove the row if the post was unfavorited on
                // the detail screen.
                pendingItem = item;
                ClientApplication.getCrashReporter().logCode(355);
            }
        }
    }

    @Override
    public final void onDataChanged() {
        updateEditControls();
    }


    final void deleteSelected() {
        HashMap<PostInfo, PostInfo> selectedItems = adapter.getSelected();
        // Each id is written with a leading comma and the first comma is then cut off; for example
        // ids 7 and 9 give ",7,9" and then "7,9". Items with an empty favorite_id are left out.
        StringBuilder favoriteIds = new StringBuilder();
        for (PostInfo info : selectedItems.keySet()) {
            if (!"".equals(info.getValue("favorite_id"))) {
                favoriteIds.append(",").append(info.getValue("favorite_id"));
            }
        }
        // When no selected item carries a favorite_id, nothing is sent and the delete is done only
        // on the local store.
        if (favoriteIds.length() <= 0) {
            deleteLocalItems();//取不到id的收藏，都从本地清除
        } else {
            favoriteIds.deleteCharAt(0);
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.sessionId = "ManageUserFavorite";
            apiRequest.addParam("act", "2");
            apiRequest.addParam("loginId", LoginHelper.getLoginId());
            apiRequest.addParam("favoriteIds", favoriteIds.toString());
            // The callback receives the adapter's own selection map, not a copy made here.
            apiRequest.listener = new BatchDeleteCallback(this, selectedItems);
            RequestQueue.getInstance().add(apiRequest);
        }
    }


    final void refreshEmptyState() {
        // An emptied list leaves edit mode and shows the empty message; the following
        // updateEditControls then hides the edit button and footer because the count is 0.
        if (adapter.getCount() == 0) {
            adapter.setEditMode(false);
            listView.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("您还没有添加收藏哦！");
        }
        updateEditControls();
    }


    final void updateEditControls() {
        // Covers both the call made before the adapter is created and an empty list.
        if (adapter == null || adapter.getCount() <= 0) {
            editButton.setVisibility(View.GONE);
            footerBar.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            editButton.setText(adapter.isEditMode() ? "完成" : "编辑");
            footerBar.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
            // The box is checked when the selection size equals the item count: 3 of 3 selected
            // checks it, 2 of 3 does not.
            checkAllBox.setSelected(adapter.getSelected().size() == adapter.getItems().size());
        }
    }


    @Override
    public final View newItemView(ViewGroup parent, LayoutInflater inflater) {
        // Subviews are looked up once here and kept in the ViewHolder tag, so bindView does no
        // findViewById.
        View view = inflater.inflate(R.layout.item_favorite, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.checkBox = (ImageView) view.findViewById(R.id.checkbox);
        holder.titleView = (TextView) view.findViewById(R.id.txt11);
        holder.locationView = (TextView) view.findViewById(R.id.txt21);
        holder.detailView = (TextView) view.findViewById(R.id.txt22);
        holder.timeView = (TextView) view.findViewById(R.id.txt31);
        view.setTag(holder);
        return view;
    }

    @Override
    public final void bindView(final int position, final Object item, final View view) {
        PostInfo data = (PostInfo) item;
        if (data != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.titleView.setText(data.getValue("title"));

            // Produces "top-sub"; a name that is not found becomes an empty string, giving for
            // example "-sub".
            holder.locationView.setText(new StringBuilder()
                    .append(getTopCategoryName(data.getCategoryId()))
                    .append("-")
                    .append(getLevel2CategoryName(data.getCategoryId(), data.getSubCategoryId()))
                    .toString());

            if (data.getPostState() == 1) {
                holder.timeView.setText("帖子已经过期");
            } else {

                // added_time is read as seconds and scaled to milliseconds; a value that cannot be
                // parsed becomes 0, which lands in the final MM-dd branch.
                long sourceTime = ImageUrlBuilder.parseInt(data.getValue("added_time"), 0) * 1000L;
                String timeDes = null;
                long duration = System.currentTimeMillis() - sourceTime;
                // For example, 90 minutes is 5,400,000 ms: it is not under 3,600,000 but is under
                // 86,400,000, so 5400000/1000/60/60 gives "1" hour. Under one minute, including a
                // negative duration, shows the one-minute text.
                if (duration < 60 * 1000) {
                    timeDes = "1分钟前";
                } else if (duration < 60 * 60 * 1000) {
                    timeDes = duration / 1000 / 60 + "分钟前";
                } else if (duration < 24 * 60 * 60 * 1000) {
                    timeDes = duration / 1000 / 60 / 60 + "小时前";
                } else if (duration < 48 * 60 * 60 * 1000) {
                    timeDes = "昨天 " + DateFormatUtil.format(sourceTime, "HH:mm");
                } else if (duration < 72 * 60 * 60 * 1000) {
                    timeDes = "前天 " + DateFormatUtil.format(sourceTime, "HH:mm");
                } else {
                    timeDes = DateFormatUtil.format(sourceTime, "MM-dd HH:mm");
                }
                holder.timeView.setText(timeDes);
            }
            // The check view is visible only in edit mode, and its state comes from the selection
            // map.
            holder.checkBox.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
            holder.checkBox.setSelected(adapter.getSelected().containsKey(item));
        }
    }


    /**
     * Looks in categoryCache first, then searches the loaded catalog and caches a hit; returns an
     * empty string when the id is not found.
     */
    private String getTopCategoryName(int categoryId) {
        String result = "";
        String key = String.valueOf(categoryId);
        FilterCategory category = categoryCache.get(key);
        if (category != null) {
            result = category.getName();
        } else {
            category = DataCore.findCategory(DataCore.loadCategories(), categoryId);
            if (category != null) {
                categoryCache.put(key, category);
                result = category.getName();
            }
        }
        return result;
    }


    private String getLevel2CategoryName(int categoryId, int subCategoryId) {
        String result = "";
        // Shares the top-level cache entry with getTopCategoryName; the subcategory itself is
        // searched among the category's children on every call.
        FilterCategory category = categoryCache.get(String.valueOf(categoryId));
        if (category == null) {
            category = DataCore.findCategory(DataCore.loadCategories(), categoryId);
            if (category != null) {
                categoryCache.put(String.valueOf(categoryId), category);
            }
        }

        if (category != null) {
            FilterCategory subCategory = DataCore.findCategory(category.getChildren(), subCategoryId);
            if (subCategory != null) {
                String k = new StringBuilder().append(categoryId).append(",").append(subCategoryId).toString();
                categoryCache.put(k, subCategory);
                return subCategory.getName();
            }
        }
        return result;
    }

    /**
     * 加载本地收藏列表
     */
    private void loadFavorites() {
        // Replaces the adapter contents with all stored favorites, registers this activity as the
        // listener and attaches the adapter; with an empty store, the list keeps whatever adapter
        // it had.
        if (!favoriteStore.isEmpty()) {
            List<PostInfo> favorites = favoriteStore.loadAll();
            if (adapter != null) {
                adapter.setItems(favorites);
                adapter.setOnDataChangeListener(this);
                listView.setAdapter(adapter);
            }
        }
    }


    final void deleteLocalItems() {
        if (adapter == null) {
            return;
        }
        HashMap<PostInfo, PostInfo> selectedItems = adapter.getSelected();
        List<PostInfo> localDeletedItems = new ArrayList<PostInfo>();
        List<PostInfo> serverDeletedItems = new ArrayList<PostInfo>();
        for (PostInfo info : selectedItems.keySet()) {
            // Items with an empty puid are skipped and stay selected.
            if (!"".equals(info.getPuid())) {
                serverDeletedItems.add(info);
                localDeletedItems.add(info);
            }
        }
        if (serverDeletedItems.size() > 0) {
            int total = serverDeletedItems.size();
            int deleted = 0;
            for (PostInfo info : serverDeletedItems) {
                // A row leaves the list and the selection only when the store contains its puid
                // and reports a successful remove.
                if (favoriteStore.contains(info.getPuid()) && favoriteStore.remove(info.getPuid())) {
                    adapter.getItems().remove(info);
                    selectedItems.remove(info);
                    deleted++;
                }
            }
            // The selection is cleared and success is reported only when every candidate was
            // actually deleted. After a partial delete, only the removed rows leave the item
            // list and the selection.
            if (total == deleted) {
                selectedItems.clear();
            }
            adapter.notifyDataSetChanged();
            refreshEmptyState();
            if (total == deleted) {
                showToast("删除成功");
            }
        }
    }


    /**
     * Caches a row's subviews, built in newItemView and read in bindView.
     */
    private static final class ViewHolder {
        ImageView checkBox;
        TextView titleView;
        TextView locationView;
        TextView detailView;
        TextView timeView;
    }
}
