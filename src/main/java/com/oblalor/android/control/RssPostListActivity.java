/*
 * Shows the posts of one RSS subscription from files stored on the device. onCreate fetches the
 * Subscription from DataCore's cache through "extra_subscriber" and asks RssManager for its items.
 * It then deserializes each item's post file and binds the readable posts to a PostListAdapter on
 * the list view that initViews takes from the base pull-to-refresh container. A click opens a
 * detail screen chosen by category, and onResume redraws the adapter.
 */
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
import com.oblalor.android.rss.data.RssItem;
import com.oblalor.android.rss.data.RssManager;
import com.oblalor.android.rss.data.Subscription;
import com.oblalor.android.ui.PostListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类功能说明：RSS 订阅的帖子列表
 */
public class RssPostListActivity extends PostListBaseActivity {
    private Subscription subscriber;
    private GJCustomListView listView;
    private PostListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The isFinishing check stops work if the base class already finished.
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        String summary = getIntent().getStringExtra("extra_subscriber");
        if (summary == null) {
            return;
        }
        subscriber = (Subscription) DataCore.getFromCache(summary, true);
        // subscriber.id both selects the items and names the subdirectory holding their post
        // files.
        List<RssItem> rssItems = RssManager.loadItems(this, subscriber.id);
        if (rssItems == null || rssItems.isEmpty()) {
            // With no items, the view state is set to 22 and no adapter is created; onResume
            // checks for the null adapter.
            setViewState(22);
        } else {
            setViewState(1);
            ArrayList<PostInfo> loadedItems = new ArrayList<PostInfo>();
            for (int i = 0; i < rssItems.size(); i++) {
                RssItem rssItem = rssItems.get(i);
                // 帖子保存在 rss 目录下的订阅子目录中
                String rssDir = getDir("rss", 0).getAbsolutePath();
                PostInfo p = (PostInfo) AppUtils.readObjectFromFile(new File(rssDir
                        + File.separator + subscriber.id + File.separator + rssItem.postFileName).getAbsolutePath());
                // A missing or unreadable file, or a post without a puid, has its item record
                // deleted and is skipped. The loop continues, so the list holds the readable posts
                // in item order.
                if (p == null || TextUtils.isEmpty(p.getPuid())) {
                    RssManager.deleteItem(rssItem.itemId);
                } else {
                    rssItem.setPost(p);
                    loadedItems.add(p);
                }
            }

            adapter = new PostListAdapter(this, 103);
            adapter.setData(loadedItems);
            listView.setAdapter(adapter);
            listView.setSelection(0);
            // Pull-to-refresh is switched off; this list is built only from local files.
            listPull.setPullRefreshEnabled(false);
        }
        // The update flag (the unread count) is cleared even when the list is empty.
        RssManager.removeRecord(this, "rss", subscriber.key);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // onCreate calls setAdapter on listView, so this assignment must already have run by then.
        listView = (GJCustomListView) listPull.getRefreshableView();
    }

    @Override
    public final void onPostItemClick(View v, int position, long id) {
        // Adapter indexes exclude header rows. With one header, position 3 maps to adapter item 2.
        final int index = position - listView.getHeaderViewsCount();
        PostInfo p = (PostInfo) adapter.getItem(index);
        if (p == null) {
            return;
        }
        final String key = p.getPuid();
        DataCore.onPostClicked(key);
        Intent intent;
        int categoryId = p.getCategoryId();
        // Categories 2 and 3 open JobsPostDetailActivity and every other category opens
        // PostDetailActivity. The post is handed over by storing it in DataCore under a generated
        // key sent as "extra_post".
        if (categoryId == 2 || categoryId == 3) {
            intent = new Intent(this, JobsPostDetailActivity.class);
        } else {
            intent = new Intent(this, PostDetailActivity.class);
        }
        intent.putExtra("extra_post", DataCore.putWithGeneratedKey(p));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
