package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.DataCore;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.jobs.control.JobsPostDetailActivity;
import com.oblalor.android.lib.ui.GJCustomListView;
import com.oblalor.android.lib.ui.pullrefresh.PullMode;
import com.oblalor.android.lib.util.DensityUtil;
import com.oblalor.android.rss.data.RssDataManager;
import com.oblalor.android.rss.data.RssItem;
import com.oblalor.android.rss.data.RssSubscriber;
import com.oblalor.android.ui.PostListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类功能说明：RSS 订阅的帖子列表
 */
public class RssPostListActivity extends PostListBaseActivity {
    private RssSubscriber subscriber;
    private GJCustomListView listView;
    private PostListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // beforeCreate must run before super.onCreate, and the isFinishing check stops work if the
        // base class already finished.
        beforeCreate();
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        String summary = getIntent().getStringExtra("extra_subscriber");
        if (summary == null) {
            return;
        }
        // The subscriber is assumed present once the extra exists; a null result would fail on
        // subscriber.id below.
        subscriber = (RssSubscriber) AppUtils.getData(summary, true);
        List<RssItem> rssItems = RssDataManager.loadItems(mContext, subscriber.id, 1);
        if (rssItems == null || rssItems.isEmpty()) {
            showState(22);
        } else {
            showState(1);
            ArrayList<RssItem> loadedItems = new ArrayList<RssItem>();
            for (int i = 0; i < rssItems.size(); i++) {
                RssItem rssItem = rssItems.get(i);
                // 帖子保存在 rss 目录下的订阅子目录中
                String rssDir = mContext.getDir("rss", 0).getAbsolutePath();
                PostInfo p = (PostInfo) DensityUtil.readObject(new File(rssDir
                        + File.separator + subscriber.id + File.separator + rssItem.postFileName).getAbsolutePath());
                // Items whose saved post file is unreadable or has no post key are deleted from
                // storage instead of being listed.
                if (p == null || TextUtils.isEmpty(p.getPuid())) {
                    RssDataManager.deleteItem(rssItem.itemId);
                } else {
                    rssItem.setPost(p);
                    loadedItems.add(rssItem);
                }
            }

            adapter = new PostListAdapter(this, 103);
            adapter.setItems(loadedItems);
            listView.setAdapter(adapter);
            listView.setSelection(0);
            listView.completeLoading();
            // Pull-to-refresh is turned off because the list only shows locally stored items.
            pullRefreshView.setMode(PullMode.DISABLED);
        }
        // The update flag is cleared even when the list is empty.
        RssDataManager.setHasUpdate(subscriber.id, false);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        listView = (GJCustomListView) getPostListView();
    }

    @Override
    public final void onListItemClick(View v, int position, long id) {
        // Header views shift positions, so the header count is subtracted before indexing the
        // adapter.
        final int index = position - listView.getHeaderViewsCount();
        RssItem rssItem = (RssItem) adapter.getItem(index);
        if (rssItem == null) {
            return;
        }
        PostInfo p = rssItem.getPost();
        if (p == null) {
            return;
        }
        final String key = p.getPuid();
        DataCore.markPostRead(key);
        Intent intent;
        int categoryId = p.getCategoryId();
        // Categories 2 and 3 open the jobs detail page; all others use the general detail page.
        if (categoryId == 2 || categoryId == 3) {
            intent = new Intent(this, JobsPostDetailActivity.class);
        } else {
            intent = new Intent(this, PostDetailActivity.class);
        }
        intent.putExtra("extra_post", DataCore.saveData(p));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Refreshes the rows so posts marked read while away show their new state.
            adapter.notifyDataSetChanged();
        }
    }
}
