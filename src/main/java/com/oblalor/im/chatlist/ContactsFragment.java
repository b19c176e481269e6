/*
 * Tab that shows the signed-in user's profile, counts of contacts and groups, and a short list of
 * groups. onActivityCreated builds the views, fills the profile, starts three async queries keyed
 * by token, listens for the group-account login action, and watches three content URIs through
 * ContactObserver. Query results land in ContactQueryHandler, which writes counts into the section
 * titles or feeds the list adapter. Clicks are gated by login state, and both the login action and
 * content changes rerun the matching queries.
 */
package com.oblalor.im.chatlist;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.IMManager;
import com.oblalor.im.activity.BaseActivity;
import com.oblalor.im.activity.CheckPermissionActivity;
import com.oblalor.im.activity.ContactListActivity;
import com.oblalor.im.activity.PGroupListActivity;
import com.oblalor.im.adapter.PGroupCursorAdapter;
import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.constant.ImAccountLogic;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.util.AvatarLoader;
import com.oblalor.im.view.pinnedheader.PinnedHeaderListView;
import com.oblalor.model.UserProfile;

public class ContactsFragment extends BaseFragment implements View.OnClickListener, ActionHandler {

	private BaseActivity hostActivity;
	private TextView createGroupBtn;
	private TextView personalName;
	private View personalInfoLayout;
	private TextView personalAge;
	private TextView personalAstro;
	private ImageView genderImage;
	private ImageView avatarImage;

	private View contactTitle;
	private ImageView contactMarkHead;
	private TextView contactTitleName;

	private View groupTitle;
	private ImageView groupMarkHead;
	private TextView groupTitleName;
	PinnedHeaderListView groupList;
	private PGroupCursorAdapter listAdapter;

	/**
	 * Query tokens; ContactObserver passes the literal values 0 and 2 for the two counts, so they
	 * must keep these numbers.
	 */
	private final int tokenContactCount = 0;
	private final int tokenContactList = 1;
	private final int tokenPgroupCount = 2;

	/**
	 * Handed to the list adapter so that clicks on inner views act like row clicks.
	 */
	private View.OnClickListener viewClickListener = new ViewClickDispatcher(this);
	private ContactQueryHandler queryHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tab_contacts, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hostActivity = (BaseActivity) getActivity();
		initTitleBar();
		refreshUserInfo();
		queryHandler = new ContactQueryHandler(hostActivity.getContentResolver());
		queryData(new int[] { tokenContactCount, tokenPgroupCount, tokenContactList });
		addNameListener(this, new String[] { ImAccountLogic.ACTION_GROUP_ACCOUNT_LOGIN });
		if (contentObserver == null) {
			// The handler field is set at construction, so the observer already gets a non-null
			// Handler here.
			contentObserver = new ContactObserver(this, handler);
		}
		// Registered with descendants on; onDestroy removes this one observer from all three URIs.
		hostActivity.getContentResolver().registerContentObserver(ImContentUris.userUri, true, contentObserver);
		hostActivity.getContentResolver().registerContentObserver(ImContentUris.contactUri, true, contentObserver);
		hostActivity.getContentResolver().registerContentObserver(ImContentUris.pgroupUri, true, contentObserver);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserInfo();
	}

	/**
	 * Expects every view it looks up to exist in fragment_tab_contacts once the base title bar is
	 * found. Both section titles start at a count of 0 until the queries return.
	 */
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		setCenterText("我的");
		createGroupBtn = (TextView) getView().findViewById(R.id.right_text_btn);
		createGroupBtn.setText("创建群组");
		createGroupBtn.setOnClickListener(this);
		createGroupBtn.setVisibility(View.VISIBLE);
		personalName = (TextView) getView().findViewById(R.id.tv_personal_info_name);

		personalInfoLayout = getView().findViewById(R.id.layout_personal_info);
		personalAge = (TextView) getView().findViewById(R.id.tv_personal_info_age);
		personalAstro = (TextView) getView().findViewById(R.id.tv_personal_info_astro);
		genderImage = (ImageView) getView().findViewById(R.id.img_personal_info_gender);
		avatarImage = (ImageView) getView().findViewById(R.id.img_contact_avator);

		personalInfoLayout.setOnClickListener(this);
		contactTitle = getView().findViewById(R.id.layout_contact_title);
		contactMarkHead = (ImageView) contactTitle.findViewById(R.id.img_mark_head);
		contactTitleName = (TextView) contactTitle.findViewById(R.id.tv_title_name);
		((TextView) contactTitle.findViewById(R.id.tv_mark_right)).setText(null);
		contactMarkHead.setBackgroundResource(R.drawable.icon_mark_contact);
		contactTitleName.setText(getString(R.string.contacts_count, 0));
		contactTitle.setOnClickListener(this);
		
		groupTitle = getView().findViewById(R.id.layout_group_title);
		groupMarkHead = (ImageView) groupTitle.findViewById(R.id.img_mark_head);
		groupTitleName = (TextView) groupTitle.findViewById(R.id.tv_title_name);
		groupMarkHead.setBackgroundResource(R.drawable.icon_mark_group);
		groupTitleName.setText(getString(R.string.pgroup_count, 0));
		groupTitle.setOnClickListener(this);
		
		groupList = (PinnedHeaderListView) getView().findViewById(R.id.listview_group);
		
		groupList.setOnItemClickListener(new GroupItemClickListener());
		
	}

	/**
	 * Each token first cancels its pending query, so only the latest query per token reports back.
	 * Only _id is projected for the counts because only the row count is read. Unknown tokens are
	 * skipped.
	 */
	void queryData(int... args) {
		String[] columns = new String[] {
				"_id",
				"group_id",
				"authority",
				"name",
				"level",
				"current_count",
				"max_count",
				"avatar" };
		final String[] columnId = new String[] { "_id" };
		for (int i : args) {
			switch (i) {
			case tokenContactCount:
				queryHandler.cancelOperation(tokenContactCount);
				// Counts only contacts whose relation_status is 1.
				queryHandler.startQuery(tokenContactCount, null, ImContentUris.contactUri,
						columnId, "relation_status=?",
						new String[] { "1" }, null);
				break;
			case tokenPgroupCount:
				queryHandler.cancelOperation(tokenPgroupCount);
				queryHandler.startQuery(tokenPgroupCount, null, ImContentUris.pgroupUri,
						columnId, null, null, null);
				break;
			case tokenContactList:
				queryHandler.cancelOperation(tokenContactList);
				// the sort order also limits the list to the first three groups
				queryHandler.startQuery(tokenContactList, null, ImContentUris.pgroupUri,
						columns, null, null, "_id limit 3 offset 0");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Also called from onResume and ContactObserver, so it relies on initTitleBar having filled
	 * the view fields. When logged in with a profile, a gender equal to "男" gets the man icon and
	 * colour, and any other value gets the woman style. Otherwise the header shows guest text and
	 * the default avatar.
	 */
	void refreshUserInfo() {
		UserProfile userProfile = IMManager.getInstance().getHeartbeatManager().getAccount();
		if (isLoggedIn() && userProfile != null) {
			personalName.setText(userProfile.nickName);
			personalAge.setText(userProfile.age);
			personalAstro.setText(userProfile.constellation);
			genderImage.setVisibility(View.VISIBLE);
			AvatarLoader.getInstance().displayFriendAvatar(userProfile.userId, avatarImage,
					R.drawable.icon_contact_default, R.drawable.icon_contact_default);
			if ("男".equals(userProfile.gender)) {
				genderImage.setImageResource(R.drawable.icon_gender_man);
				personalAge.setTextColor(getResources().getColor(R.color.gender_man));
			} else {
				genderImage.setImageResource(R.drawable.icon_gender_woman);
				personalAge.setTextColor(getResources().getColor(R.color.gender_women));
			}
		} else {
			personalName.setText("游客");
			personalAge.setText(null);
			personalAstro.setText(null);
			genderImage.setVisibility(View.GONE);
			avatarImage.setImageResource(R.drawable.icon_contact_default);
		}

	}

	/**
	 * The create button goes through checkPermission, so after a successful permission result the
	 * click is replayed and phone binding starts. The title bar's left button also lands here and
	 * falls into the else branch: logged out it opens the permission activity, logged in it does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(createGroupBtn)) {
			if (checkPermission(v)) {
				ActivityLauncher.startPhoneBind(hostActivity);
			}
		} else {
			if (!isLoggedIn()) {
				Intent intent = new Intent(hostActivity, CheckPermissionActivity.class);
				startActivityForResult(intent, 1234);
			} else {
				Intent intent = null;
				// Opens the profile directly, so intent stays null and the shared start step below
				// is skipped.
				if (v.equals(personalInfoLayout)) {
					reportStat(12056);
					ActivityLauncher.startUserInfo(hostActivity, LoginHelper.getLoginId());
				}else if(v.equals(contactTitle)){
					reportStat(12057);
					intent = new Intent(hostActivity, ContactListActivity.class); 
				}else if(v.equals(groupTitle)){
					reportStat(12058,"2");
					intent = new Intent(hostActivity, PGroupListActivity.class); 
				}
				if (intent != null) {
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			return;
		}
	}

	@Override
	public final void handleAction(Intent intent, Object... args) {
		if(intent==null){
			return;
		}
		String action = intent.getAction();
		Logger.debug(tag, "onCallback.action=" + action);
		if (action.equals(ImAccountLogic.ACTION_GROUP_ACCOUNT_LOGIN)) {
			refreshUserInfo();
			queryData(new int[] { tokenPgroupCount, tokenContactList, tokenContactCount });
		}
	}

	@Override
	public void onDestroy() {
		// The listener is removed and pending queries are cancelled so that late results do not
		// touch this fragment after it is gone.
		removeNameListener(new String[] { ImAccountLogic.ACTION_GROUP_ACCOUNT_LOGIN });
		if(contentObserver!=null&&hostActivity!=null){
			getActivity().getContentResolver().unregisterContentObserver(contentObserver);
		} 
		if (queryHandler != null) {
			queryHandler.cancelOperation(tokenContactCount);
			queryHandler.cancelOperation(tokenContactList);
			queryHandler.cancelOperation(tokenPgroupCount);
		}
		super.onDestroy();
	}

	private static boolean isLoggedIn() {
		return IMManager.getInstance().getHeartbeatManager().isGroupAccountLogin();
	}

	/**
	 * Null cursors are ignored. Once the activity is detached the cursor is closed and dropped.
	 * Count cursors are closed after the count is read, but the list cursor stays open because the
	 * adapter keeps it.
	 */
	private final class ContactQueryHandler extends AsyncQueryHandler {
		public ContactQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			if (cursor == null) {
				return;
			}
			if (getActivity() == null) {
				cursor.close();
				return;
			}
			switch (token) {
			case tokenContactCount:
				contactTitleName.setText(getString(R.string.contacts_count, cursor.getCount()));
				cursor.close();
				break;
			case tokenContactList:
				// The adapter is created on the first result only; later results swap in the new
				// cursor.
				if (listAdapter == null) {
					listAdapter = new PGroupCursorAdapter(hostActivity, cursor, groupList,
							viewClickListener, false);
					groupList.setAdapter(listAdapter);
				} else {
					listAdapter.changeCursor(cursor);
				}
				break;
			case tokenPgroupCount:
				groupTitleName.setText(getString(R.string.pgroup_count,cursor.getCount()));
				cursor.close();
				break;
			default:
				break;
			}
		}

	}

	private Handler handler = new Handler();

	private ContentObserver contentObserver = null;

	/**
	 * The group id comes from the clicked view's tag under group_groupid_tag, so that tag must be
	 * a String. Position and id are not used.
	 */
	private final class GroupItemClickListener implements AdapterView.OnItemClickListener {

		private GroupItemClickListener() {
		}

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			reportStat(12058,"1");
			ActivityLauncher.startGroupView(hostActivity,
					(String) view.getTag(R.id.group_groupid_tag));
		}

	}

}
