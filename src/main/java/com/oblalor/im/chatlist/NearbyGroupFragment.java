/*
 * Builds the nearby tab: a header with search, up to four nearby-person slots and a group title,
 * followed by a paged, pull-to-refresh list of nearby groups. loadData shows cached persons and
 * groups from NearbyCache or a spinner, then starts location. NearbyLocationCallback stores
 * coordinates, requests persons through NearbyIntentCallback and group page 1 through
 * requestNearbyPage. Group pages arrive in onGroupsLoaded, which rewrites the group cache on page
 * 1 and appends on later pages. The package-private fields are shared state that the listener and
 * callback classes read and write directly.
 */
package com.oblalor.im.chatlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.location.PositionHandler;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.android.lib.ui.GJCustomListView;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.lib.util.DateFormatUtil;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.common.NearbyCache;
import com.oblalor.im.IMManager;
import com.oblalor.im.activity.BaseActivity;
import com.oblalor.im.adapter.GroupAdapter;
import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.util.AvatarLoader;
import com.oblalor.im.constant.ImAccountLogic;
import com.oblalor.im.constant.UserSearchLogic;
import com.oblalor.im.parse.nearby.NearbyPerson;
import com.oblalor.im.parse.pgroup.PGroup;

import java.io.File;
import java.util.List;

public class NearbyGroupFragment extends BaseFragment implements  ActionHandler {
	/**
	 * Set false when a person request starts and true when that request fails;
	 * NearbyIntentCallback shows no-data only if this and pageRequested are both true.
	 */
	boolean locationReady;
	/**
	 * Cleared each time requestNearbyPage sends a group request.
	 */
	boolean pageRequested;
	BaseActivity baseActivity;
	private ImAccountLogic session;
	double longitude;
	double latitude;
	private View loadingContainer;
	private View noDataContainer;
	PullToRefreshListView refreshList;
	private View headerView;
	GJCustomListView listView;
	private View personLayout;
	GroupAdapter groupAdapter;
	private LinearLayout personContainer;
	private View groupTag;
	private int personCount;
	String userId;
	/**
	 * True when loadData found cached groups; failures then keep the cached list visible instead
	 * of the no-data view.
	 */
	boolean hasData;
	/**
	 * Highest group page loaded. It is reset to 1 before each located request and advanced in
	 * onGroupsLoaded only for pages after the first.
	 */
	int page = 1;
	/**
	 * Number of person slots in the header; onCreateView raises it to 4 when the screen's short
	 * side is at least 1080 pixels.
	 */
	private int maxPersons = 3;
	private View.OnClickListener clickListener = new NearbySearchClickListener(this);
	/**
	 * Shared by loadData and NearbyRefreshListener, so pull-to-refresh takes the same path as the
	 * first load.
	 */
	PositionHandler locationCallback = new NearbyLocationCallback(this);

	/**
	 * A null list is ignored entirely, including the refresh spinner. A page of exactly 20 groups
	 * is treated as full and adds the load-more footer. For example, 20 on page 1 adds the footer,
	 * a load-more for page 2 that returns 20 sets page to 2 and adds it again, and a reply of 7
	 * removes it for good.
	 */
	void onGroupsLoaded(int requestPage, List<PGroup> groups) {
		if (groups != null) {
			refreshList.onRefreshComplete();
			int size = groups.size();
			if (requestPage == 1) {
				groupAdapter.clear();
				refreshList.setLastUpdatedLabel(String.format(getString(R.string.update_time), DateFormatUtil.formatCurrentTime("MM-dd HH:mm")));
				groupAdapter.addGroups(groups, latitude, longitude);
				listView.removeLoadMoreFooter();
				if (size == 20) {
					setupLoadMoreFooter();
				}
				// 缓存第一页群组数据
				if (!ImageUrlBuilder.isEmpty(userId) && groups != null && groups.size() != 0) {
					// The cache file sits in the app-private nearby_dir directory and is named
					// after the user id, so each account keeps its own copy; the old file is
					// deleted before writing.
					String path = activity.getDir("nearby_dir", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "nearby_group_data_" + userId;
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
					AppUtils.writeObjectToFile(groups, path);
				}
			} else {
				page++;
				if (size > 0) {
					groupAdapter.addGroups(groups, latitude, longitude);
				}
				listView.removeLoadMoreFooter();
				if (size == 20) {
					setupLoadMoreFooter();
				}
			}
			refreshVisibility();
		}
	}

	/**
	 * With cached data on screen, only the pull spinner is stopped and the list stays visible.
	 * Without it, the no-data view replaces everything. The toast is shown in both cases.
	 */
	void onLoadFailed(String message) {
		if (hasData) {
			refreshList.onRefreshComplete();
			refreshVisibility();
		} else {
			showNoData();
		}
		baseActivity.showToast(message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		removeNameListener(new String[] { ImAccountLogic.ACTION_GROUP_ACCOUNT_LOGIN, ImAccountLogic.ACTION_UPDATE_USERINFO });
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		baseActivity = (BaseActivity) getActivity();
		session = IMManager.getInstance().getHeartbeatManager();
		// userId names the cache files, so it must be set before loadData runs below.
		userId = session.getAccount().userId;
		// add listener
		addNameListener(this, new String[] { ImAccountLogic.ACTION_GROUP_ACCOUNT_LOGIN, ImAccountLogic.ACTION_UPDATE_USERINFO });
		loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_tab_near, null);
		((TextView) fragmentView.findViewById(R.id.center_text)).setText("身边");
		TextView rightText = (TextView) fragmentView.findViewById(R.id.right_text_btn);
		rightText.setText("创建群组");
		rightText.setOnClickListener(clickListener);
		rightText.setVisibility(View.VISIBLE);
		// 下拉刷新控件
		refreshList = (PullToRefreshListView) fragmentView.findViewById(R.id.pulltorefresh);
		// Pull-up loading is off because paging uses the list's load-more footer instead.
		refreshList.setPullLoadEnabled(false);
		headerView = inflater.inflate(R.layout.header_nearby_group_listview, null);
		listView = (GJCustomListView) refreshList.getRefreshableView();
		listView.addHeaderView(headerView);
		listView.setOnLoadMoreListener(new NearbyLoadMoreListener(this));
		refreshList.setOnRefreshListener(new NearbyRefreshListener(this));
		refreshList.setLastUpdatedLabel(String.format(getString(R.string.update_time), DateFormatUtil.formatCurrentTime("MM-dd HH:mm")));
		View vNearbySearch = headerView.findViewById(R.id.nearby_search_btn);
		vNearbySearch.setOnClickListener(clickListener);
		EditText searchView = (EditText) headerView.findViewById(R.id.edittext_search);
		searchView.setHint("搜索群名/群号/个人账号");
		// The search field is not focusable, so a tap reaches the click listener and opens the
		// search screen rather than the keyboard.
		searchView.setFocusable(false);
		searchView.setOnClickListener(clickListener);
		personLayout = headerView.findViewById(R.id.nearby_person_layout);
		personContainer = (LinearLayout) headerView.findViewById(R.id.nearby_person_content);
		// Each person slot is 56dp square with weight 1, so the slots share the row's width
		// evenly.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(56.0F), DisplayUtil.dpToPx(56.0F));
		params.weight = 1;
		int screenWidth = GJApplication.getShortSide();
		if (screenWidth >= 1080) {
			maxPersons = 4;
		}
		for (int i = 0; i < maxPersons; i++) {
			RelativeLayout mView2 = (RelativeLayout) inflater.inflate(R.layout.layout_nearby_person, null);
			int index = 0;
			personContainer.addView(mView2, index, params);
		}
		headerView.findViewById(R.id.all_person_btn).setOnClickListener(new AllPersonClickListener(this));
		groupTag = headerView.findViewById(R.id.nearby_group_tag);
		// 附近群组标题
		View contactTitle = headerView.findViewById(R.id.layout_item_title);
		contactTitle.setBackgroundResource(R.color.white);
		ImageView icon = (ImageView) headerView.findViewById(R.id.img_mark_head);
		icon.setBackgroundResource(R.drawable.icon_mark_group);
		TextView titleName = (TextView) headerView.findViewById(R.id.tv_title_name);
		titleName.setText("附近群组");
		headerView.findViewById(R.id.tv_mark_right).setVisibility(View.GONE);
		groupAdapter = new GroupAdapter(getActivity());
		listView.setAdapter(groupAdapter);
		listView.setOnItemClickListener(new GroupItemClickListener(this));
		loadingContainer = fragmentView.findViewById(R.id.loading_container);
		noDataContainer = fragmentView.findViewById(R.id.nodata_container);
		noDataContainer.findViewById(R.id.nodata_btn).setOnClickListener(new RetryClickListener(this));
		return fragmentView;
	}

	/**
	 * Whatever the cache holds, location always runs at the end, and its callback fetches fresh
	 * data. With a cache, the pull-to-refresh state is switched on to show that an update is in
	 * progress. Without one, only the animated spinner is visible.
	 */
	public final void loadData() {
		List<NearbyPerson> persons = NearbyCache.loadNearbyPersons(activity, userId);
		List<PGroup> groups = NearbyCache.loadNearbyGroups(activity, userId);
		hasData = groups != null || groups != null;
		if (hasData) {
			showPersons(persons);
			groupAdapter.addGroups(groups, latitude, longitude);
			listView.removeLoadMoreFooter();
			refreshList.setRefreshing(true);
			refreshVisibility();

		} else {
			loadingContainer.setVisibility(View.VISIBLE);
			ImageView loadingImg = (ImageView) loadingContainer.findViewById(R.id.loading_progressbar);
			AnimationDrawable anim = (AnimationDrawable) loadingImg.getBackground();
			anim.start();
			noDataContainer.setVisibility(View.GONE);
			refreshList.setVisibility(View.GONE);
		}
		PositionManager.getInstance().locate(locationCallback);
	}

	/**
	 * The page number is passed to ChatLoadCallback along with the request, so its reply can be
	 * matched to a page in onGroupsLoaded.
	 */
	void requestNearbyPage(int page) {
		pageRequested = false;
		Intent intent = new Intent(UserSearchLogic.ACTION_GET_NEARBY_GROUP);
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		intent.putExtra("page", page);
		addActionListener(intent, new ChatLoadCallback(this, page));
	}

	/**
	 * Fills the first min(size, maxPersons) slots, in list order; for example, 7 persons on a wide
	 * screen fill 4 slots. The whole list, not just the shown part, is then saved to NearbyCache
	 * for this user.
	 */
	void showPersons(List<NearbyPerson> nearbyList) {
		if (nearbyList != null) {
			refreshList.onRefreshComplete();
			personCount = Math.min(nearbyList.size(), maxPersons);
			for (int i = 0; i < personCount; ++i) {
				NearbyPerson person = nearbyList.get(i);
				View itemLayout = personContainer.getChildAt(i);
				ImageView avatarView = (ImageView) itemLayout.findViewById(R.id.img_contact_avator);
				ImageView sexView = (ImageView) itemLayout.findViewById(R.id.img_circle_selector);
				sexView.setImageResource(R.drawable.icon_circle_nomal);
				TextView age_tv = (TextView) itemLayout.findViewById(R.id.age_tv);
				AvatarLoader.getInstance().displayFriendAvatar(person.getFriendId(), avatarView, Integer.valueOf(R.drawable.icon_contact_default), Integer.valueOf(R.drawable.icon_contact_default));
				// A gender equal to "男" gets the male age background; any other value, including
				// null, gets the female one.
				age_tv.setBackgroundResource("男".equals(person.getGender()) ? R.drawable.bg_age_male : R.drawable.bg_age_female);
				String age = com.oblalor.common.DateUtil.getAge(person.getBirthday());
				age_tv.setText(age);
				itemLayout.setOnClickListener(new NearbyPersonClickListener(this, person));
			}
			refreshVisibility();
			NearbyCache.saveNearbyPersons(activity, nearbyList, userId);
		}
	}

	private void setupLoadMoreFooter() {
		listView.addLoadMoreFooter();
		listView.setFooterTexts("点击加载更多", "加载中...", "加载失败", "加载中...");
		// Footer state 0 means idle; NearbyLoadMoreListener treats state 1 as a request already in
		// flight.
		listView.setFooterState(0);
		listView.setFooterProgressVisibility(View.GONE);
	}

	/**
	 * Always shows the list and hides the spinner and no-data views. The person row appears only
	 * when personCount is above 0, and the group title only when the adapter has items.
	 */
	void refreshVisibility() {
		refreshList.setVisibility(View.VISIBLE);
		loadingContainer.setVisibility(View.GONE);
		noDataContainer.setVisibility(View.GONE);

		if (personCount > 0) {
			personLayout.setVisibility(View.VISIBLE);
		} else {
			personLayout.setVisibility(View.GONE);
		}

		if (groupAdapter.getCount() > 0) {
			groupTag.setVisibility(View.VISIBLE);
		} else {
			groupTag.setVisibility(View.GONE);
		}
	}

	final void showNoData() {
		noDataContainer.setVisibility(View.VISIBLE);
		loadingContainer.setVisibility(View.GONE);
		refreshList.setVisibility(View.GONE);
	}

	@Override
	public final void handleAction(Intent intent, Object... objs) {
		if (intent != null) {
			String action = intent.getAction();
			if (ImAccountLogic.ACTION_GROUP_ACCOUNT_LOGIN.equals(action)) {
				// The account may have changed, so the id used for cache files is read again
				// before reloading.
				userId = session.getAccount().userId;
				loadData();
			} else if (action.equals(ImAccountLogic.ACTION_UPDATE_USERINFO)) {
				boolean idSourceChanged = intent.getBooleanExtra(ImAccountLogic.EXTRA_IS_FOR_SOURCE_DATA_CHANGED, false);
				if (idSourceChanged || page > 1) {
					// A changed data source or more than one loaded page restarts from page 1;
					// otherwise the first page is requested again.
					page = 1;
				}
				requestNearbyPage(page);
			}
		}
	}

}
