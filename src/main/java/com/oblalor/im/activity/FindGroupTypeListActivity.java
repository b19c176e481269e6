/*
 * Lists groups of one type near a location given by the launching intent, loading them page by
 * page with ACTION_FGROUPS_BY_TYPE requests sent through registerAction. handleAction receives
 * that action with the list of groups as its first argument. pageIndex counts pages shown:
 * onCreate sets it to -1 and sends a first request without coordinates. handleAction, seeing the
 * -1 reply, resets it to 0 and calls requestGroups, which sends the coordinates for page 1. A full
 * first page of 20 groups turns load-more on, and a shorter later page turns it off.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.GJCustomListView;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.lib.util.DateFormatUtil;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.im.adapter.GroupAdapter;
import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.constant.GroupListHandler;

import java.util.List;

public class FindGroupTypeListActivity extends BaseActivity implements
        ActionHandler {

    PullToRefreshListView pullListView;

    GJCustomListView listView;

    private View loadingView;

    private View emptyView;

    private int groupType;

    private double longitude;
    private double latitude;

    /**
     * -1 before the first reply, 0 when no page is shown, n after n pages have been added; each
     * request asks for page pageIndex + 1.
     */
    int pageIndex = 0;

    private GroupAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_group_typelist);

        final Intent intent = getIntent();
        groupType = intent.getIntExtra("groupType", 1);
        longitude = intent.getDoubleExtra("longitude", 0d);
        latitude = intent.getDoubleExtra("latitude", 0d);
        // A zero longitude or latitude is treated as missing and finishes the activity, so a point
        // exactly on the equator or the prime meridian is rejected too.
        if (longitude == 0d || latitude == 0d) {
            finish();
            return;
        }

        initViews();

        adapter = new GroupAdapter(this);
        pullListView.setAdapter(adapter);

        // -1 marks the first request, which carries no coordinates; handleAction follows it with a
        // full request while the network is available.
        pageIndex = -1;

        hideAllViews();
        loadingView.setVisibility(View.VISIBLE);

        registerAction(new Intent(GroupListHandler.ACTION_FGROUPS_BY_TYPE),
                this, groupType, pageIndex + 1);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        leftImageButton.setVisibility(View.VISIBLE);
        setCenterText(getIntent().getStringExtra("typeName"));
        pullListView = (PullToRefreshListView) findViewById(R.id.fgrouplistview);
        pullListView.setPullLoadEnabled(false);
        pullListView
                .setOnRefreshListener(new FindGroupTypeRefreshListener(this));
        listView = (GJCustomListView) pullListView.getRefreshableView();
        listView.setOnItemClickListener(new FindGroupTypeItemClickListener(this));
        listView.setOnLoadMoreListener(new FindGroupTypeLoadMoreListener(this));

        loadingView = findViewById(R.id.loading_container);
        emptyView = findViewById(R.id.nodata_container);

        final ImageView loadingImage = (ImageView) findViewById(R.id.loading_progressbar);
        ((AnimationDrawable) loadingImage.getBackground()).start();// 动画效果

        findViewById(R.id.nodata_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if (v.getId() == R.id.nodata_btn) {
            // pageIndex 0 makes requestGroups show the full-screen loading view before it
            // reloads page 1.
            pageIndex = 0;
            requestGroups();
        }
    }

    final void requestGroups() {
        // Only a full reload (pageIndex 0) swaps the list for the loading view; load-more requests
        // keep the list on screen.
        if (pageIndex == 0) {
            hideAllViews();
            loadingView.setVisibility(View.VISIBLE);
        }
        registerAction(new Intent(GroupListHandler.ACTION_FGROUPS_BY_TYPE),
                this, groupType, pageIndex + 1, longitude, latitude);
    }

    final void hideAllViews() {
        pullListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * With no arguments it shows the empty view when nothing is listed yet. A load-more reply
     * appends groups and advances pageIndex, and a first-page reply clears, refills and scrolls
     * the list to the top. Example: pageIndex 0 with 20 groups becomes 1 and enables load-more;
     * pageIndex 1 with 7 groups becomes 2 and disables it.
     */
    @Override
    public final void handleAction(final Intent intent, final Object... arguments) {
        super.receiveAction(intent, arguments);

        if (intent != null) {
            final String action = intent.getAction();
            Logger.debug(tag, "onCallback.action=" + action);

            if (action.equals(GroupListHandler.ACTION_FGROUPS_BY_TYPE)) {
                // 搜索并显示所有可能的群列表
                int pageIndexOld = pageIndex;
                if (arguments == null || arguments.length == 0) {
                    if (pageIndex <= 0 || adapter.getCount() == 0) {
                        hideAllViews();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    final List groups = (List) arguments[0];
                    final int size = groups.size();

                    if (pageIndex > 0) {
                        if (size > 0) {
                            pageIndex++;
                            adapter.addGroups(groups, latitude, longitude);
                        }
                        if (size < 20) {
                            listView.disableLoadMore();
                        }
                    } else if (size == 0) {
                        if (pageIndex == 0) {
                            hideAllViews();
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        pageIndex++;

                        hideAllViews();
                        pullListView.setVisibility(View.VISIBLE);
                        pullListView.onRefreshComplete();
                        adapter.clear();
                        adapter.addGroups(groups, latitude, longitude);
                        pullListView.setLastUpdatedLabel(String.format(
                                getString(R.string.update_time),
                                DateFormatUtil.formatCurrentTime("MM-dd HH:mm")));
                        listView.setSelection(0);
                        if (size == 20) {
                            listView.enableLoadMore();
                        }
                    }
                }
                // Load-more state is reset to 0 after every reply to this action, whichever branch
                // ran.
                listView.setLoadMoreState(0);
                // If the -1 reply already held groups, pageIndex has become 0, so with the network
                // up the list is swapped for the loading view while page 1 is requested again with
                // coordinates.
                if (pageIndexOld == -1) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        // 网络可用
                        pageIndex = 0;
                        requestGroups();
                    } else {
                        // 网络不可用
                        if (adapter.getCount() == 0) {
                            hideAllViews();
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

}
