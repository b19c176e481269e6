/*
 * Shows a group's profile screen and the actions a viewer can take on it. onCreate reads the group
 * from the local database, shows it at once when the viewer holds a member authority (1 to 4) and
 * otherwise shows a loading view, then always asks for fresh data through requestGroupInfo. The
 * shared groupInfo field drives bindGroupInfo, which fills every row and picks "chat" or "apply to
 * join" for the action button. Static helpers take the activity as an argument, open role-specific
 * option dialogs and send action intents through registerAction, each paired with its own callback
 * object.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.weixinpay.WeixinShareHelper;
import com.oblalor.android.sina.WeiboShareHelper;
import com.oblalor.android.wxapi.WXEntryActivity;
import com.oblalor.common.DateUtil;
import com.oblalor.common.GeoDistanceFormatter;
import com.oblalor.im.adapter.PhotoGridAdapter;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.dialog.ListDialog;
import com.oblalor.im.image.ImageUrls;
import com.oblalor.im.msg.view.MyGridView;
import com.oblalor.im.msg.view.ShowCustomItem;
import com.oblalor.im.msg.view.ShowTagTextItem;
import com.oblalor.im.msg.view.ShowTextItem;
import com.oblalor.im.parse.pmember.PMember;
import com.oblalor.im.util.AvatarLoader;
import com.oblalor.im.util.GroupDao;
import com.oblalor.im.util.MemberDao;
import com.oblalor.im.view.CircleImageView;
import com.oblalor.im.IMManager;
import com.oblalor.model.GroupInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The activity fields are package-visible so the static helpers and the listener and callback
 * classes that receive this activity can read them.
 */
public class GroupViewActivity extends BaseActivity {
	Context context;
	String groupId;
	View contentContainer;
	View loadingContainer;
	View noDataContainer;
	private ImageView loadingProgressBar;
	GroupInfo groupInfo;
	/**
	 * There are six head slots, matching the six avatar views in the group row, while
	 * memberMaxCount can be computed up to 7; showMemberHeads walks only these six slots.
	 */
	private CircleImageView[] memberHeads = new CircleImageView[6];
	private LayoutInflater inflater;
	/**
	 * Starts at 5 and stays 5 when no head count fits the available width.
	 */
	private int memberMaxCount = 5;
	private ShowTextItem accountItem;
	private ShowCustomItem levelItem;
	private TextView levelText;
	private ShowCustomItem localItem;
	private TextView localText;
	private ImageView localIcon;
	private ShowCustomItem adminItem;
	private TextView adminName;
	private CircleImageView adminHead;
	private ShowTextItem ownerShowItem;
	private ShowCustomItem groupItem;
	private TextView groupNumberText;
	private ImageView groupArrow;
	private ShowTagTextItem tagItem;
	private ShowTextItem timeItem;
	private ShowTextItem descItem;
	private MyGridView photoGrid;
	private TextView photoNameText;
	private TextView photoLocalText;
	private PhotoGridAdapter photoAdapter;
	private Button actionButton;

	private boolean isFirstStart = true;

	/**
	 * The event is recorded even when groupInfo is still null; the five share options appear only
	 * once group data is loaded, and shareData goes to the listener that handles the chosen
	 * option.
	 */
	static void showShareDialog(GroupViewActivity activity, String title, String shareData) {
		recordEvent(12051, new String[0]);
		if (activity.groupInfo != null) {
			new ListDialog(activity.context, title,
					new String[]{"分享到微信朋友圈", "分享给微信好友", "分享到新浪微博", "复制群账号", "更多"},
					new GroupShareListener(activity, shareData)).show();
		}
	}

	/**
	 * Options here are chat settings, editing group info and disbanding; each item is handled by
	 * GroupManageActionListener.
	 */
	static void showCreatorMoreDialog(GroupViewActivity activity) {
		new ListDialog(activity.context, "更多",
				new String[]{"聊天设置", "群资料修改", "解散该群"},
				new GroupManageActionListener(activity)).show();
	}

	/**
	 * Builds an action intent that carries only the group id and passes it to registerAction;
	 * GroupApplyCallback receives the result.
	 */
	static void applyJoinGroup(GroupViewActivity activity, String groupId) {
		Intent intent = new Intent();
		intent.setAction("com.oblalor.im.logic.ClusterLogic.action.applyJoinGroup");
		intent.putExtra("groupId", groupId);
		activity.registerAction(intent, new GroupApplyCallback(activity));
	}

	/**
	 * This menu offers chat settings and stepping down as owner.
	 */
	static void showMasterMoreDialog(GroupViewActivity activity) {
		new ListDialog(activity.context, "更多",
				new String[]{"聊天设置", "卸任群主"}, new GroupAdminManageListener(activity)).show();
	}

	/**
	 * Like the other action helpers, it sends the group id under the disbandGroup action and
	 * leaves the outcome to GroupDissolveCallback.
	 */
	static void disbandGroup(GroupViewActivity activity, String groupId) {
		Intent intent = new Intent();
		intent.setAction("com.oblalor.im.logic.ClusterLogic.action.disbandGroup");
		intent.putExtra("groupId", groupId);
		activity.registerAction(intent, new GroupDissolveCallback(activity));
	}

	/**
	 * This menu offers chat settings, leaving the group and reporting it.
	 */
	static void showMemberMoreDialog(GroupViewActivity activity) {
		new ListDialog(activity.context, "更多",
				new String[]{"聊天设置", "退出该群", "举报该群"},
				new GroupViewDialogAction(activity)).show();
	}

	static void outgoingMaster(GroupViewActivity activity, String groupId) {
		Intent intent = new Intent();
		intent.setAction("com.oblalor.im.logic.ClusterLogic.action.outgoingMaster");
		intent.putExtra("groupId", groupId);
		activity.registerAction(intent, new GroupDemoteCallback(activity));
	}

	/**
	 * The quit result goes to GroupQuitCallback.
	 */
	static void quitGroup(GroupViewActivity activity, String groupId) {
		Intent intent = new Intent();
		intent.setAction("com.oblalor.im.logic.ClusterLogic.action.quitGroup");
		intent.putExtra("groupId", groupId);
		activity.registerAction(intent, new GroupQuitCallback(activity));
	}

	static void reportGroup(GroupViewActivity activity, String groupId) {
		// Reads name and introduction from groupInfo, so it needs group data to be loaded first.
		ActivityLauncher.startGroupReport(activity.context, 0, new String[]{groupId, activity.groupInfo.name, activity.groupInfo.introduction});
	}

	/**
	 * Only one of the three containers (loading, no data, content) is visible at a time;
	 * showLoading and showContent keep the same rule.
	 */
	static void showNoData(GroupViewActivity activity) {
		activity.loadingContainer.setVisibility(View.GONE);
		activity.noDataContainer.setVisibility(View.VISIBLE);
		activity.contentContainer.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_group_view);
		context = this;
		inflater = LayoutInflater.from(context);
		// The width left for the head row is the screen's short side minus the label column.
		// Example: with icons 40 px, margins 8 px and 300 px available, 7 heads need 328 px and
		// fail, and 6 heads need 280 px, so memberMaxCount becomes 6.
		int availableWidth = GJApplication.getShortSide()
				- context.getResources().getDimensionPixelSize(R.dimen.pub_lable_width);
		int iconSize = context.getResources().getDimensionPixelSize(R.dimen.group_item_group_icon);
		int iconMargin = context.getResources().getDimensionPixelSize(R.dimen.group_item_margin_horizontal);
		// take the largest head count (up to 7) whose row fits into the available width
		int count = 7;
		while (true) {
			if (count <= 0) {
				if (memberMaxCount == 1) {
					memberMaxCount = 5;
				}
				break;
			}
			if (iconSize * count + (count - 1) * iconMargin < availableWidth) {
				memberMaxCount = count;
				break;
			}
			count--;
		}
		// initViews must run before any bind or show call, because those calls use the views it
		// looks up.
		initViews();
		setCenterText("群资料");
		leftImageButton.setVisibility(View.VISIBLE);
		// A missing or empty group id ends the screen with a toast, and no request is sent.
		groupId = getIntent().getStringExtra("groupId");
		if (TextUtils.isEmpty(groupId)) {
			showToast("对不起，不存在该群。");
			finish();
		} else {
			// The avatar is loaded into a throwaway ImageView that is never attached to the
			// layout.
			AvatarLoader.getInstance().displayGroupAvatarForced(groupId, new ImageView(this), true, null, null);
			GroupInfo info = loadGroupInfo(context, groupId);
			// A null local row keeps groupInfo as it was, which is null on first creation, so
			// isGroupMember below is false and the loading view is shown.
			if (info != null) {
				groupInfo = info;
			}
			if (isGroupMember()) {
				showContent();
				bindGroupInfo();
			} else {
				showLoading();
			}
			// The fresh request is sent even when cached content is already displayed.
			requestGroupInfo(groupId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		contentContainer = findViewById(R.id.group_view_content);
		loadingContainer = findViewById(R.id.loading_container);
		loadingProgressBar = (ImageView) findViewById(R.id.loading_progressbar);
		noDataContainer = findViewById(R.id.nodata_container);
		// The retry button in the no-data view has its own listener; every other row shares
		// clickListener.
		noDataContainer.findViewById(R.id.nodata_btn)
				.setOnClickListener(new GroupHeaderClickListener(this));

		accountItem = (ShowTextItem) findViewById(R.id.group_view_account_item);
		accountItem.setOnClickListener(clickListener);

		levelItem = (ShowCustomItem) findViewById(R.id.group_view_level_item);
		// Each ShowCustomItem gets an inflated content layout, and its child views are then looked
		// up inside that item, because the layouts reuse the same ids (item_tv, item_iv).
		levelItem.addContentView(inflater.inflate(R.layout.item_custom_level_text, null));
		levelText = (TextView) levelItem.findViewById(R.id.item_tv);
		levelItem.setOnClickListener(clickListener);

		localItem = (ShowCustomItem) findViewById(R.id.group_view_local_item);
		localItem.addContentView(inflater.inflate(R.layout.item_custom_text_image, null));
		localText = (TextView) localItem.findViewById(R.id.item_tv);
		localIcon = (ImageView) localItem.findViewById(R.id.item_iv);
		localIcon.setImageResource(R.drawable.ic_group_input_local);
		localItem.setOnClickListener(clickListener);

		adminItem = (ShowCustomItem) findViewById(R.id.group_view_admin_item);
		adminItem.addContentView(inflater.inflate(R.layout.item_custom_icon_text, null));
		adminName = (TextView) adminItem.findViewById(R.id.item_tv);
		adminHead = (CircleImageView) adminItem.findViewById(R.id.item_civ);
		adminHead.setImageResource(R.drawable.ic_group_default_head);
		adminItem.setOnClickListener(clickListener);

		ownerShowItem = (ShowTextItem) findViewById(R.id.group_view_owner_show_item);
		ownerShowItem.setContentText("暂无群主");

		groupItem = (ShowCustomItem) findViewById(R.id.group_view_group_item);
		groupItem.addContentView(inflater
				.inflate(R.layout.item_custom_group_number, null));
		groupNumberText = (TextView) groupItem.findViewById(R.id.item_tv);
		groupArrow = (ImageView) groupItem.findViewById(R.id.item_iv);
		memberHeads[0] = (CircleImageView) groupItem.findViewById(R.id.item_civ1);
		memberHeads[1] = (CircleImageView) groupItem.findViewById(R.id.item_civ2);
		memberHeads[2] = (CircleImageView) groupItem.findViewById(R.id.item_civ3);
		memberHeads[3] = (CircleImageView) groupItem.findViewById(R.id.item_civ4);
		memberHeads[4] = (CircleImageView) groupItem.findViewById(R.id.item_civ5);
		memberHeads[5] = (CircleImageView) groupItem.findViewById(R.id.item_civ6);
		groupItem.setOnClickListener(clickListener);
		// The arrow has its own listener, separate from the rest of the group row; bindGroupInfo
		// shows it only to members.
		groupArrow.setOnClickListener(new SelectContactsClickListener(this));

		tagItem = (ShowTagTextItem) findViewById(R.id.group_view_tag_item);
		timeItem = (ShowTextItem) findViewById(R.id.group_view_time_item);
		descItem = (ShowTextItem) findViewById(R.id.group_view_desc_item);

		photoGrid = (MyGridView) findViewById(R.id.group_photo_item_gv);
		// A transparent ColorDrawable removes the grid's default selection highlight.
		photoGrid.setSelector(new ColorDrawable(0));
		photoNameText = (TextView) findViewById(R.id.group_photo_name_tv);
		photoLocalText = (TextView) findViewById(R.id.group_photo_local_tv);
		actionButton = (Button) findViewById(R.id.input_component_one_button);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first start follows onCreate, which has already loaded and bound the data, so only
		// later starts reload from the database. The membership check here uses the groupInfo held
		// before the reload.
		if (!isFirstStart) {
			if (isGroupMember()) {
				GroupInfo info = loadGroupInfo(context, groupId);
				if (info != null) {
					groupInfo = info;
				}
				if (groupInfo != null) {
					showContent();
					bindGroupInfo();
				}
			}
		}
		isFirstStart = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Authorities 1 through 4 count as membership; any other value, or a null groupInfo, means
	 * non-member.
	 */
	final boolean isGroupMember() {
		return
			groupInfo != null && (
				groupInfo.authority == 1
				|| groupInfo.authority == 2
				|| groupInfo.authority == 3
				|| groupInfo.authority == 4);
	}

	final void bindGroupInfo() {
		if (groupInfo != null) {
			if (isGroupMember()) {
				setRightText("更多");
				setRightClickListener(clickListener);
				actionButton.setText("聊天");
				actionButton.setOnClickListener(new GroupInfoClickListener(this));
				groupArrow.setVisibility(View.VISIBLE);
			} else {
				groupArrow.setVisibility(View.GONE);
				hideRightText();
				actionButton.setText("申请加入该群");
				actionButton.setOnClickListener(new JoinGroupClickListener(this));
			}

			// Full URLs go only to the click listener; the adapter receives the raw picUrls.
			Vector<String> fullUrls = new Vector<String>();
			if (groupInfo.picUrls != null) {
				for (String url : groupInfo.picUrls) {
					fullUrls.add(ImageUrls.toFullUrl(url));
				}
			}

			// The adapter is created once and then reused; later binds only swap its paths and
			// notify it.
			if (photoAdapter == null) {
				photoAdapter = new PhotoGridAdapter(this, groupInfo.picUrls);
				photoGrid.setAdapter(photoAdapter);
			}
			photoGrid.setOnItemClickListener(new GroupMemberItemClickListener(this, fullUrls));
			photoAdapter.setPhotoPaths(groupInfo.picUrls);
			photoAdapter.notifyDataSetChanged();
			photoNameText.setText(groupInfo.name);

			double myLongitude = IMManager.getInstance().getHeartbeatManager().getAccount().longitude;
			double myLatitude = IMManager.getInstance().getHeartbeatManager().getAccount().latitude;
			// A zero coordinate on either side is treated as unknown, and the distance text is
			// cleared instead of being computed.
			if (myLongitude == 0 || myLatitude == 0 || groupInfo.latitude == 0 || groupInfo.longitude == 0) {
				photoLocalText.setText("");
			} else {
				photoLocalText.setText(GeoDistanceFormatter.formatDistance(myLatitude, myLongitude,
						groupInfo.latitude, groupInfo.longitude));
			}

			accountItem.setContentText(groupInfo.groupId);
			levelText.setText(String.valueOf(groupInfo.level));
			localText.setText(groupInfo.location);
			PMember owner = groupInfo.owner;
			// A null owner, an empty id or the id "0" all show the "no owner" placeholder row in
			// place of the admin row.
			if (owner == null || TextUtils.isEmpty(owner.getUserId()) || "0".equals(owner.getUserId())) {
				ownerShowItem.setVisibility(View.VISIBLE);
				adminItem.setVisibility(View.GONE);
			} else {
				ownerShowItem.setVisibility(View.GONE);
				adminItem.setVisibility(View.VISIBLE);
				adminName.setText(owner.getNickName());
				AvatarLoader.getInstance().displayFriendAvatar(owner.getUserId(),
						adminHead, R.drawable.ic_group_default_head,
						R.drawable.ic_group_default_head);
			}

			groupNumberText.setText(groupInfo.currentCount + "人");
			if (groupInfo.members != null) {
				// members holds a JSON string that Gson parses into a PMember list using the type
				// from PMemberListTypeToken.
				List<PMember> mems = new Gson().fromJson(groupInfo.members,
						new PMemberListTypeToken(this).getType());
				if (mems != null) {
					// One slot fewer is used when isGroupMember is true, where the arrow is
					// visible. With memberMaxCount 6, that gives 5 heads beside the arrow, or 6
					// without it.
					if (isGroupMember()) {
						showMemberHeads(mems, memberMaxCount - 1);
					} else {
						showMemberHeads(mems, memberMaxCount);
					}
				}
			}

			if (groupInfo.labels != null && groupInfo.labels.size() > 0) {
				// Each label gets a three-space prefix, and the first three characters are then
				// removed. Example: ["a","b"] becomes "   a   b" and then "a   b".
				StringBuffer typeBuffer = new StringBuffer();
				for (String type : groupInfo.labels) {
					typeBuffer.append("   " + type);
				}
				typeBuffer.delete(0, 3);
				tagItem.setContentText(typeBuffer.toString());
			} else {
				tagItem.setContentText(null);
			}
			// createTime is treated as seconds; the 1000L literal makes the multiplication use
			// long, so the millisecond value cannot overflow int.
			timeItem.setContentText(DateUtil.formatDate(groupInfo.createTime * 1000L));
			descItem.setContentText(groupInfo.introduction);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request code 0 returns the selected contact ids; an empty or missing list sends no
			// invite and records no event.
			case 0:
				if (resultCode == RESULT_OK) {
					ArrayList<Integer> members = data.getIntegerArrayListExtra("selected_contact");
					if (members != null && members.size() > 0) {
						Intent request = new Intent();
						request.setAction("com.oblalor.im.logic.ClusterLogic.action.inviteJoinGroup");
						request.putExtra("groupId", groupId);
						request.putIntegerArrayListExtra("members", members);
						registerAction(request, new GroupInviteCallback(this));
						// The event records the number of invited contacts as a string.
						recordEvent(12016, new String[]{"" + members.size()});
					}
				}
				break;
			default:
				break;
		}
	}

	private final int initialFlag = 0;
	/**
	 * Field initializers run during construction, so this listener already exists when initViews
	 * attaches it in onCreate.
	 */
	private View.OnClickListener clickListener = new GroupViewClickListener(this);

	/**
	 * Slots below min(list size, maxCount) show avatars and the rest are hidden, so a shorter list
	 * also clears heads left over from an earlier bind. The loop over memberHeads.length caps the
	 * result at six even if maxCount is 7.
	 */
	private void showMemberHeads(List<PMember> mems, int maxCount) {
		if (mems != null) {
			int showCount = Math.min(mems.size(), maxCount);
			for (int i = 0; i < memberHeads.length; i++) {
				if (i < showCount) {
					memberHeads[i].setVisibility(View.VISIBLE);
					AvatarLoader.getInstance().displayFriendAvatar(mems.get(i).getUserId(),
							memberHeads[i], R.drawable.ic_group_default_head,
							R.drawable.ic_group_default_head);
				} else {
					memberHeads[i].setVisibility(View.GONE);
				}
			}
		}
	}

	private static GroupInfo loadGroupInfo(final Context context, String groupId) {
		// Only member authorities get their owner replaced with the manager read from MemberDao;
		// other rows keep whatever owner the group query returned, and a missing row returns null.
		GroupInfo gi = GroupDao.queryGroup(context, groupId);
		if (gi != null && (
				gi.authority == 1
				|| gi.authority == 2
				|| gi.authority == 3
				|| gi.authority == 4)) {
			gi.owner = MemberDao.queryManager(context, groupId);
		}
		return gi;
	}

	/**
	 * Sends the getGroupInfo action for the given id; GroupInfoCallback receives the result.
	 */
	final void requestGroupInfo(String groupId) {
		Intent intent = new Intent();
		intent.setAction("com.oblalor.im.logic.ClusterLogic.action.getGroupInfo");
		intent.putExtra("groupId", groupId);
		registerAction(intent, new GroupInfoCallback(this));
	}

	/**
	 * 退群或解散后删除本地的群
	 */
	final void removeGroup(String groupId) {
		// Deletes every pgroup row whose group_id equals groupId.
		getContentResolver().delete(ImContentUris.pgroupUri, "group_id =?", new String[]{groupId});
	}

	final void showLoading() {
		loadingContainer.setVisibility(View.VISIBLE);
		noDataContainer.setVisibility(View.GONE);
		contentContainer.setVisibility(View.GONE);
		// The cast assumes the progress view's background is an AnimationDrawable; starting it
		// makes the spinner animate.
		if (loadingProgressBar != null) {
			((AnimationDrawable)loadingProgressBar.getBackground()).start();
		}
	}

	final void showContent() {
		loadingContainer.setVisibility(View.GONE);
		noDataContainer.setVisibility(View.GONE);
		contentContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 分享到微信
	 */
	public final void shareToWeixin(boolean isTimeline, String subject, String description,
			String pageUrl, Bitmap thumbnail) {
		// When WeChat is installed but not supported, nothing happens and no toast is shown; the
		// toast appears only when it is not installed.
		if (WeixinShareHelper.getInstance(context).isInstalled()) {
			if (WeixinShareHelper.getInstance(context).isSupported()) {
				// WXEntryActivity is started before the share call.
				Intent intent = new Intent(context, WXEntryActivity.class);
				context.startActivity(intent);

				// A null thumbnail falls back to the app icon resource, and shareToWeibo does the
				// same.
				Bitmap wbm = thumbnail == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.icon) : thumbnail;

				WeixinShareHelper.getInstance(context).share(subject, description, wbm, pageUrl,
						isTimeline);
			}
		} else {
			AppDataManager.showToastWithDuration(context, "您还未安装微信，请先安装", 1);
		}
	}

	public final void shareToWeibo(String subject, String description, String pageUrl,
			Bitmap thumbnail) {
		WeiboShareHelper.initApi(context);
		// The cast works only while context is this activity and the activity is a GJActivity;
		// otherwise it throws ClassCastException.
		WeiboShareHelper weiboShareHelper = new WeiboShareHelper((GJActivity) context);
		weiboShareHelper.description = description;
		weiboShareHelper.pageUrl = pageUrl;
		weiboShareHelper.title = subject;

		if (thumbnail == null) {
			final Bitmap sourceImage = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon);
			weiboShareHelper.thumbnail = sourceImage;
		} else {
			weiboShareHelper.thumbnail = thumbnail;
		}
		weiboShareHelper.share();
	}

	public final void shareText(String subject, String pageUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, subject + "，点击查看>>" + pageUrl + " （来自@示例应用）");
		// NEW_TASK is set on the send intent, which is then wrapped in a system chooser titled
		// "分享".
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
