/*
 * Builds the group discovery tab: a title bar with a create-group button, a header row with search
 * and nearby-people entries, and an expandable list of group categories. loadGroups shows the
 * spinner, asks the action bus for cached groups, then starts location. FindGroupLocationCallback
 * stores the coordinates here and sends a fresh list request. Both answers come back through
 * handleAction, which fills the adapter and calls refreshView. The three action names are
 * registered in onActivityCreated and removed in onDestroy; a login, or a user-info change flagged
 * as a data-source change, reloads the groups.
 */
package com.oblalor.im.chatlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.activity.BaseActivity;
import com.oblalor.im.activity.FindGroupTypeListActivity;
import com.oblalor.im.adapter.PGroupExpandableAdapter;
import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.constant.GroupListHandler;
import com.oblalor.im.constant.ImAccountLogic;

import java.util.List;
import java.util.Map;

public class FindGroupFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ActionHandler {
    private View loadingContainer;
    private View noDataContainer;
    private ExpandableListView expandList;
    private PGroupExpandableAdapter groupAdapter;
	/**
	 * Last located longitude, copied into search and category intents; it stays 0.0 until
	 * FindGroupLocationCallback fills it.
	 */
	double longitude;
	double latitude;
	private BaseActivity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initTitleBar uses getView(), so it runs here, after onCreateView has returned the
        // inflated layout.
        baseActivity = (BaseActivity) getActivity();
        initTitleBar();
        // add listener
        addNameListener(this, new String[]{GroupListHandler.ACTION_FGROUP_LIST, ImAccountLogic.ACTION_GROUP_ACCOUNT_LOGIN, ImAccountLogic.ACTION_UPDATE_USERINFO});
        loadGroups(true);
    }

    @Override
    protected final void initTitleBar() {
    	super.initTitleBar();
    	setCenterText("发现");
    	TextView rightTextBtn = (TextView) getView().findViewById(R.id.right_text_btn);
    	rightTextBtn.setText("创建群组");
    	rightTextBtn.setOnClickListener(this);
    	rightTextBtn.setVisibility(View.VISIBLE);
        expandList = (ExpandableListView) getView().findViewById(R.id.expandlistview_group);
        loadingContainer = getView().findViewById(R.id.loading_container);
        noDataContainer = getView().findViewById(R.id.nodata_container);
        ImageView loadingImg = (ImageView) getView().findViewById(R.id.loading_progressbar);
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable anim = (AnimationDrawable) loadingImg.getBackground();
        anim.start();
        getView().findViewById(R.id.nodata_btn).setOnClickListener(this);
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View view = mInflater.inflate(R.layout.find_headview, null);
        // 搜索
        View vSearch = view.findViewById(R.id.view_search);
        ImageView searchIcon = (ImageView) vSearch.findViewById(R.id.img_mark_head);
        searchIcon.setBackgroundResource(R.drawable.icon_headview_search);
        TextView titleSearch = (TextView) vSearch.findViewById(R.id.show_content_tv);
        titleSearch.setText("搜索");
        vSearch.setOnClickListener(this);
        // 附近的人
        View vNearby = view.findViewById(R.id.view_near);
        ImageView nearImg = (ImageView) vNearby.findViewById(R.id.img_mark_head);
        nearImg.setBackgroundResource(R.drawable.icon_headview_near);
        TextView titleNear = (TextView) vNearby.findViewById(R.id.show_content_tv);
        titleNear.setText("附近的人");
        vNearby.setOnClickListener(this);
        // The header goes in before setAdapter, because older ListView versions do not accept
        // headers after an adapter is set.
        expandList.addHeaderView(view);

        groupAdapter = new PGroupExpandableAdapter(getActivity());
        expandList.setAdapter(groupAdapter);
        expandList.setOnGroupClickListener(this);
        expandList.setOnChildClickListener(this);
        expandList.setClipChildren(true);
    }

    /**
     * 加载群组
     *
     * @param isCache
     */
    private void loadGroups(boolean isCache) {
        loadingContainer.setVisibility(View.VISIBLE);
        noDataContainer.setVisibility(View.GONE);
        expandList.setVisibility(View.GONE);

        if (isCache) {
            Intent intent = new Intent(GroupListHandler.ACTION_FGROUP_LIST);
            intent.putExtra("isCache", true);
            dispatchIntent(intent);
        }

        // 执行定位
        PositionManager positionManager = PositionManager.getInstance();
        positionManager.locate(new FindGroupLocationCallback(FindGroupFragment.this));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_tab_findnew, null);
        return fragmentView;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        int groupType = groupAdapter.getGroupKey(groupPosition);
        reportStat(12066, new String[]{groupType + "", "2"});
        Intent intent = new Intent(getActivity(), FindGroupTypeListActivity.class);
        intent.putExtra("groupType", groupType);
        intent.putExtra("typeName", groupAdapter.getGroupName(groupPosition));
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        startActivity(intent);
        return true;
    }

    @Override
    public final void handleAction(Intent intent, Object... objs) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.debug(tag, "onCallback.action=" + action);

            // For a list result, objs[0] holds the group keys and objs[1] the child map. The keys
            // are set before getGroupCount so the count reflects the new keys, and every group is
            // then expanded so all children show.
            if (action.equals(GroupListHandler.ACTION_FGROUP_LIST)) {
                if (objs != null && objs.length != 0) {
                    groupAdapter.setGroupKeys((List) objs[0]);
                    int groupCount = groupAdapter.getGroupCount();
                    groupAdapter.setChildren((Map) objs[1],latitude,longitude);
                    for (int i = 0; i < groupCount; ++i) {
                        expandList.expandGroup(i);
                    }
                    groupAdapter.notifyDataSetChanged();
                }
                // A cached reply carries isCache=true. The located request sets no extra, so it
                // defaults to false and can switch the view to no-data.
                refreshView(intent.getBooleanExtra("isCache", false));
            } else if (action.equals(ImAccountLogic.ACTION_GROUP_ACCOUNT_LOGIN)) {
                loadGroups(true);
            } else if (action.equals(ImAccountLogic.ACTION_UPDATE_USERINFO)) {
                if (intent.getBooleanExtra(ImAccountLogic.EXTRA_IS_FOR_SOURCE_DATA_CHANGED, false)) {
                    loadGroups(true);
                }
            }
        }
    }

    /**
     * 刷新界面ui
     *
     * @param isCache
     */
    void refreshView(boolean isCache) {
        if (groupAdapter.getGroupCount() > 0) {
            expandList.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.GONE);
            noDataContainer.setVisibility(View.GONE);
        } else {
            expandList.setVisibility(View.GONE);
            if (!isCache) {
                loadingContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
            }
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            baseActivity.showToast("当前网络不可用，请稍候重试 ");
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        reportStat(12066, new String[]{groupAdapter.getGroupKey(groupPosition) + "", "1"});
        // The group id comes from the view tag set under R.id.group_groupid_tag, not from the
        // adapter.
        String groupId = (String) v.getTag(R.id.group_groupid_tag);
        ActivityLauncher.startGroupView(activity, groupId);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text_btn:
                // Creating a group needs checkPermission first; this tab passes 2 where
                // NearbyGroupFragment's listener passes 1.
                if (checkPermission(v)) {
                    ActivityLauncher.checkCreateGroupPermission(baseActivity, 2);
                }
                break;
            case R.id.view_search:
                reportStat(12059, new String[]{"2"});
                // Passes the stored coordinates, which are 0.0 if location has not finished.
                ActivityLauncher.startSearch(activity, latitude, longitude);
                break;
            case R.id.view_near:
                reportStat(12065, new String[0]);
                ActivityLauncher.startNearbyPersonList((Context) activity);
                break;
            case R.id.nodata_btn:
                loadGroups(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the same three action names registered in onActivityCreated.
        removeNameListener(new String[]{GroupListHandler.ACTION_FGROUP_LIST, ImAccountLogic.ACTION_GROUP_ACCOUNT_LOGIN, ImAccountLogic.ACTION_UPDATE_USERINFO});
        super.onDestroy();
    }
}
