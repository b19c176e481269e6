package com.oblalor.im.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.location.PositionHandler;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.android.lib.ui.GJCustomListView;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.lib.util.DateFormatUtil;
import com.oblalor.common.NearbyCache;
import com.oblalor.im.IMManager;
import com.oblalor.im.adapter.NearbyAdapter;
import com.oblalor.im.constant.UserSearchLogic;
import com.oblalor.im.msg.view.SimpleListDialog;
import com.oblalor.im.parse.nearby.NearbyPerson;

import java.util.ArrayList;
import java.util.List;

public class NearbyPersonListActivity extends BaseActivity {

    NearbyAdapter adapter;
    GJCustomListView listView;
    PullToRefreshListView pullListView;
    int page, pageSize;
    View loadingView, noDataView;
    int gender;
    int lastGender;
    double latitude;
    double longitude;
    PositionHandler cacheListener;

    {
        cacheListener = new NearbyLocationCallback(this);
    }

    boolean hasLocalData;

    static int resetPage(NearbyPersonListActivity activity, int page) {
        activity.page = 1;
        return 1;
    }

    static void onPersonsLoaded(NearbyPersonListActivity activity, int page, List list) {
        if (list != null) {
            int size = list.size();
            if (page == 1) {
                if (size == 0 && !activity.hasLocalData) {
                    activity.noDataView.setVisibility(View.VISIBLE);
                    activity.noDataView.findViewById(R.id.nodata_tip_txt).setVisibility(View.GONE);
                    activity.noDataView.findViewById(R.id.nodata_btn).setVisibility(View.GONE);
                    ((TextView) activity.noDataView.findViewById(R.id.nodata_txt))
                            .setText("\u4f60\u9644\u8fd1\u7684\u4eba\u6709\u70b9\u5c11\uff0c\u53bb\u7fa4\u91cc\u627e\u627e\u5927\u5bb6\u5427");
                    activity.loadingView.setVisibility(View.GONE);
                    activity.pullListView.setVisibility(View.GONE);
                } else {
                    activity.showListView();
                    activity.adapter.clear();
                    activity.pullListView.setLastUpdatedLabel(String.format(activity.getString(R.string.update_time),
                            DateFormatUtil.format("MM-dd HH:mm")));
                    activity.adapter.addPersons(list, activity.latitude, activity.longitude);
                    activity.listView.notifyLoadFinished();
                    if (size == 20) {
                        activity.showLoadMoreFooter();
                    }
                    NearbyCache.saveNearbyPersons(activity, list,
                            IMManager.getInstance().getHeartbeatManager().getAccount().userId);
                }
            } else {
                activity.page++;
                if (size > 0) {
                    activity.adapter.addPersons(list, activity.latitude, activity.longitude);
                }
                activity.listView.notifyLoadFinished();
                if (size == 20) {
                    activity.showLoadMoreFooter();
                }
            }
        }
    }

    static void onLoadFailed(NearbyPersonListActivity activity, String message) {
        if (activity.hasLocalData) {
            activity.showListView();
            activity.pullListView.onRefreshComplete();
        } else {
            activity.showNoData();
        }
        activity.showToast(message);
    }

    static void showGenderFilterDialog(NearbyPersonListActivity activity) {
        SimpleListDialog dialog = new SimpleListDialog(activity);
        ArrayList<String> items = new ArrayList<>();
        items.add("\u53ea\u770b\u7537");
        items.add("\u53ea\u770b\u5973");
        items.add("\u5168\u90e8");
        dialog.setTitleAndItems("\u7b5b\u9009", items);
        dialog.show();
        dialog.setSelectionListener(new NearbyGenderFilterListener(activity));
    }

    static void requestNearbyPersons(NearbyPersonListActivity activity, int page) {
        Intent intent = new Intent(UserSearchLogic.ACTION_GET_NEARBY_PERSON);
        intent.putExtra("longitude", activity.longitude);
        intent.putExtra("latitude", activity.latitude);
        intent.putExtra("page", page);
        intent.putExtra("gender", activity.gender);
        activity.registerAction(intent, new NearbyListResultReceiver(activity, page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_person_list);
        initViews();
        loadNearby();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        leftImageButton.setVisibility(View.VISIBLE);
        setCenterText("\u9644\u8fd1\u7684\u4eba");
        setRightText("\u7b5b\u9009");
        setRightClickListener(new NearbyRetryClickListener(this));
        pullListView = (PullToRefreshListView) findViewById(R.id.nearby_person_lv);
        pullListView.setPullLoadEnabled(false);
        pullListView.setOnRefreshListener(new NearbyRefreshListener(this));
        pullListView.setLastUpdatedLabel("");
        listView = (GJCustomListView) pullListView.getContentListView();
        listView.setOnItemClickListener(new NearbyItemClickListener(this));
        listView.setOnLoadMoreListener(new NearbyLoadMoreListener(this));
        adapter = new NearbyAdapter(this);
        listView.setAdapter(adapter);
        loadingView = findViewById(R.id.loading_container);
        noDataView = findViewById(R.id.nodata_container);
        findViewById(R.id.nodata_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.nodata_btn) {
            loadNearby();
        }
    }

    protected final void loadNearby() {
        // 若本地缓存有数据则显示本地数据
        final List<NearbyPerson> list = NearbyCache.loadNearbyPersons(this,
                IMManager.getInstance().getHeartbeatManager().getAccount().userId);
        hasLocalData = null != list && list.size() > 0;
        if (hasLocalData) {
            adapter.clear();
            adapter.addPersons(list, latitude, longitude);
            listView.notifyLoadFinished();
            pullListView.setRefreshing(true);
            pullListView.setLastUpdatedLabel(String.format(getString(R.string.update_time),
                    DateFormatUtil.format("MM-dd HH:mm")));
            showListView();
        } else {
            // 没有缓存则显示loading
            loadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ((ImageView) findViewById(R.id.loading_progressbar))
                    .getBackground()).start();
            noDataView.setVisibility(View.GONE);
            pullListView.setVisibility(View.GONE);
        }
        PositionManager.getInstance().locate(cacheListener);
    }

    final void showLoadMoreFooter() {
        listView.addLoadMoreFooter();
        listView.setFooterTexts("\u70b9\u51fb\u52a0\u8f7d\u66f4\u591a", "\u52a0\u8f7d\u4e2d...",
                "\u52a0\u8f7d\u5931\u8d25", "\u52a0\u8f7d\u4e2d...");
        listView.setFooterState(0);
        listView.setFooterProgressVisibility(View.GONE);
    }

    final void showListView() {
        pullListView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    final void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        ((TextView)noDataView.findViewById(R.id.nodata_txt)).setText("哎呀！没有相关信息！");
        pullListView.setVisibility(View.GONE);
    }
}
