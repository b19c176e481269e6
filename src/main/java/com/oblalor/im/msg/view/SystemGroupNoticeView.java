/*
 * Draws one group notice row, covering requests to join, review results, admin changes,
 * dissolution and similar events. After bind stores the GroupAssistMessage, initView inflates the
 * notice layout. updateStatusViews then picks a visibility preset by eventType (user info, group
 * info or title only) and fills it with bindUserInfo or bindGroupInfo. The agree and refuse
 * buttons lead to submitRequest, whose ApplyResultCallback writes requestState and reason back
 * into groupMessage and refreshes the adapter, so the next draw shows the handled state. A long
 * press opens a delete menu, and tapping the info row opens a user or group page.
 */
package com.oblalor.im.msg.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.common.DateUtil;
import com.oblalor.im.ImAccount;
import com.oblalor.im.IMManager;
import com.oblalor.im.constant.ImAccountLogic;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.data.GroupAssistMessage;
import com.oblalor.im.util.AvatarLoader;
import com.oblalor.model.UserProfile;

/**
 * Item view for group notices; the layout is chosen by eventType, and requestState marks the request as
 * handled (1) or refused/invalid (-1).
 */
public final class SystemGroupNoticeView extends AbstractChatItemView {

	/*数据*/
	GroupAssistMessage groupMessage;
	/*年龄*/
	private TextView ageView;
	/*星座*/
	private TextView constellationView;
	/*头像*/
	private ImageView headImage;
	/*昵称*/
	private TextView nameView;
	/*申请标题*/
	private TextView applyTitleView;
	/*申请内容*/
	private TextView applyContentView;
	/*性别*/
	private ImageView sexIcon;
	/*同意*/
	private TextView agreeButton;
	/*拒绝*/
	private TextView refuseButton;
	/*同意和拒绝布局*/
	private View agreeRefuseLayout;
	/*用户个人信息显示布局*/
	private View userInfoLayout;
	/*群等级*/
	private TextView levelView;
	/*群人数*/
	private TextView memberNumView;
	/*底线*/
	private TextView bottomLineView;
	/*去聊天*/
	private TextView toChatView;

	@Override
	protected final void onBindMessage(final ChatMessage item) {
		// Only a GroupAssistMessage is kept. For any other type groupMessage keeps its previous
		// value, and when that is null updateStatusViews draws nothing of its own.
		if (item instanceof GroupAssistMessage) {
			groupMessage = (GroupAssistMessage) item;
		}
	}

	@Override
	protected final View initView(final LayoutInflater inflater) {

		// A new view is inflated on each call. super.initView is not called, so failedSendIcon and
		// progressView are not looked up here and the base class's null checks skip them.
		itemView = inflater.inflate(R.layout.item_system_msg_list_item_confirm_group, null);
		headImage = (ImageView) itemView.findViewById(R.id.head);
		nameView = (TextView) itemView.findViewById(R.id.name);
		sexIcon = (ImageView) itemView.findViewById(R.id.sex);
		ageView = (TextView) itemView.findViewById(R.id.age);
		constellationView = (TextView) itemView.findViewById(R.id.xingzuo);
		applyContentView = (TextView) itemView.findViewById(R.id.apply_content);
		applyTitleView = (TextView) itemView.findViewById(R.id.apply_title);
		agreeButton = (TextView) itemView.findViewById(R.id.agree);
		refuseButton = (TextView) itemView.findViewById(R.id.refuse);
		levelView = (TextView) itemView.findViewById(R.id.level);
		memberNumView = (TextView) itemView.findViewById(R.id.member_num);
		agreeRefuseLayout = itemView.findViewById(R.id.agree_refuse_layout);
		userInfoLayout = itemView.findViewById(R.id.user_info_layout);
		bottomLineView = (TextView) itemView.findViewById(R.id.tv_buttom_line);
		toChatView = (TextView) itemView.findViewById(R.id.to_chat);
		// The info row reports to this object's onClick, which opens either a user or a group
		// page.
		userInfoLayout.setOnClickListener(this);
		itemView.setOnLongClickListener(new GroupItemLongClickListener(this));
		return itemView;
	}

	@Override
	public final void updateStatusViews() {
		// The base pass runs first for the tag and send-status views; the eventType dispatch below
		// then sets this layout's own views.
		super.updateStatusViews();
		if (groupMessage != null) {
			// Each branch sets a visibility preset, then binds data and the title. bindGroupInfo
			// may still change the content line's visibility after the preset.
			if (groupMessage.eventType == 1) {
				//审核结果通知在此
				bottomLineView.setVisibility(View.VISIBLE);
				((View) agreeButton.getParent()).setVisibility(View.GONE);
				((View) toChatView.getParent()).setVisibility(View.VISIBLE);
				userInfoLayout.setVisibility(View.VISIBLE);
				((View) constellationView.getParent()).setVisibility(View.GONE);
				((View) levelView.getParent()).setVisibility(View.VISIBLE);

				applyContentView.setVisibility(View.GONE);
				applyTitleView.setVisibility(View.VISIBLE);
				// Type 1 fills the info row with group data under the review-success title. The
				// invite row's parent takes the click that opens the contact picker.
				bindGroupInfo(groupMessage);
				applyTitleView.setText(activity.getString(R.string.group_review_success));
				((ViewGroup) toChatView.getParent()).setOnClickListener(new InviteMembersClickListener(this));
			} else if (groupMessage.eventType == 2) {
				// Types 2 to 4 show only a title, built from the group name and, for 2 and 4, the
				// reason.
				hideActionState();
				applyTitleView.setText(activity.getString(R.string.group_review, groupMessage.groupName, groupMessage.reason));
			} else if (groupMessage.eventType == 3) {
				hideActionState();
				applyTitleView.setText(
						activity.getString(R.string.group_update_success, groupMessage.groupName));
			} else if (groupMessage.eventType == 4) {
				hideActionState();
				applyTitleView.setText(
						"您的群" + groupMessage.groupName + "资料修改未通过审核！" + groupMessage.reason);
			} else if (groupMessage.eventType == 5) {
				// requestState 1 or -1 means already handled; any other value shows the agree/refuse
				// buttons.
				if (groupMessage.requestState == 1) {
					// Both handled values share one preset; the reason text that
					// ApplyResultCallback stored then tells which outcome it was.
					showDoneState();
				} else if (groupMessage.requestState == -1) {
					showDoneState();
				} else {
					bottomLineView.setVisibility(View.VISIBLE);
					((View) agreeButton.getParent()).setVisibility(View.VISIBLE);
					((View) toChatView.getParent()).setVisibility(View.GONE);
					userInfoLayout.setVisibility(View.VISIBLE);
					((View) constellationView.getParent()).setVisibility(View.VISIBLE);
					((View) levelView.getParent()).setVisibility(View.GONE);
					applyContentView.setVisibility(View.VISIBLE);
					applyTitleView.setVisibility(View.VISIBLE);
					// New listeners are attached on each redraw. Both call submitRequest, which
					// sends the notice's userId because eventType is 5.
					agreeButton.setOnClickListener(new AgreeButtonClickListener(this));
					refuseButton.setOnClickListener(new RefuseButtonClickListener(this));
				}
				// User data is bound after the preset in every state, so the profile and reason
				// are filled in whether the request is handled or pending.
				bindUserInfo(groupMessage);
				applyTitleView.setText(activity.getString(R.string.request_group, groupMessage.groupName));
			} else if (groupMessage.eventType == 6) {
				// Type 6 shows group info. For a handled request the reason is replaced with a
				// fixed agreed or refused text before bindGroupInfo displays it; a pending one
				// gets the accept and reject listeners.
				if (groupMessage.requestState == 1) {
					showAcceptedState();
					/*已同意*/
					groupMessage.reason = "已同意";
				} else if (groupMessage.requestState == -1) {
					showAcceptedState();
					groupMessage.reason = "已拒绝";
				} else {
					bottomLineView.setVisibility(View.VISIBLE);
					((View) agreeButton.getParent()).setVisibility(View.VISIBLE);
					((View) toChatView.getParent()).setVisibility(View.GONE);
					userInfoLayout.setVisibility(View.VISIBLE);
					((View) constellationView.getParent()).setVisibility(View.GONE);
					((View) levelView.getParent()).setVisibility(View.VISIBLE);
					applyContentView.setVisibility(View.VISIBLE);
					applyTitleView.setVisibility(View.VISIBLE);
					agreeButton.setOnClickListener(new AcceptButtonClickListener(this));
					refuseButton.setOnClickListener(new RejectButtonClickListener(this));
				}
				bindGroupInfo(groupMessage);
				applyTitleView.setText(
						activity.getString(R.string.add_request_group, groupMessage.nickName, groupMessage.groupName));
			} else if (groupMessage.eventType == 7) {
				// noticeType "3" is drawn as a handled request approved by the current account's
				// nickname. "1" is drawn as group info with an empty reason, so bindGroupInfo
				// hides the content line that showAcceptedState had made visible. Any other value,
				// null included, shows only miniMessage.
				if ("3".equals(groupMessage.noticeType)) {
					//群主处理ok本地逻辑
					showDoneState();
					// The nickname is written into groupMessage.reason, so it stays on the object
					// across redraws.
					final UserProfile profile = IMManager.getInstance().getHeartbeatManager().getAccount();
					groupMessage.reason = profile.nickName + "已通过该申请";
					bindUserInfo(groupMessage);
					applyTitleView.setText(activity.getString(R.string.request_group, groupMessage.groupName));
				} else if ("1".equals(groupMessage.noticeType)) {
					showAcceptedState();
					groupMessage.reason = "";
					bindGroupInfo(groupMessage);
					applyTitleView.setText("管理员已通过您的申请");
				} else {
					hideActionState();
					applyTitleView.setText(groupMessage.miniMessage);
				}
			} else if (groupMessage.eventType == 8) {
				hideActionState();
				applyTitleView.setText(groupMessage.nickName + "已同意加入群！");
			} else if (groupMessage.eventType == 15) {
				// For authority 3 no preset runs, and visibility stays as the layout or an earlier
				// pass left it. Otherwise the row is shown as handled, and an empty reason becomes
				// the two-day expiry text.
				if (groupMessage.authority != 3) {
					showDoneState();
					if (TextUtils.isEmpty(groupMessage.reason)) {
						/*过期时间*/
						groupMessage.reason = "已过期（审核时间为2天）";
					}
				}
				bindUserInfo(groupMessage);
				applyTitleView.setText(
						activity.getString(R.string.request_group, groupMessage.groupName));
			} else if (groupMessage.eventType == 10) {
				/*群被解散*/
				hideActionState();
				// hideActionState hid the content line, but bindGroupInfo shows it again when
				// reason is non-empty; type 14 behaves the same way.
				bindGroupInfo(groupMessage);
				applyTitleView.setText(activity.getString(R.string.disslove_group, groupMessage.groupName));
			} else if (groupMessage.eventType == 11) {
				//群主委托
				if (!"0".equals(groupMessage.noticeType)) {
					// Any noticeType other than "0", null included, shows group info with the
					// admin text; "0" shows only miniMessage.
					showAcceptedState();
					bindGroupInfo(groupMessage);
					applyTitleView.setText(activity.getString(R.string.add_admin));
				} else {
					hideActionState();
					applyTitleView.setText(groupMessage.miniMessage);
				}
			} else if (groupMessage.eventType == 12) {
				// Types 12 and 13 always use the group-info preset, titled by the removal strings
				// with the group name.
				showAcceptedState();
				bindGroupInfo(groupMessage);
				applyTitleView.setText(activity.getString(R.string.remove_admin, groupMessage.groupName));
			} else if (groupMessage.eventType == 13) {
				showAcceptedState();
				bindGroupInfo(groupMessage);
				applyTitleView.setText(activity.getString(R.string.remove_member, groupMessage.groupName));
			} else if (groupMessage.eventType == 14) {
				hideActionState();
				bindGroupInfo(groupMessage);
				applyTitleView.setText(activity.getString(R.string.exit_group, groupMessage.groupName));
			} else if (groupMessage.eventType == 21) {
				// Same split as type 11: anything other than "0" shows group info with the fixed
				// group-owner text.
				if (!"0".equals(groupMessage.noticeType)) {
					showAcceptedState();
					bindGroupInfo(groupMessage);
					applyTitleView.setText("您已成为群主，快来管理你的群吧！");
				} else {
					hideActionState();
					applyTitleView.setText(groupMessage.miniMessage);
				}
			} else {
				// Fallback for every eventType not listed above, for example 9 or 16.
				hideActionState();
			/*Unknow msg!*/
				applyTitleView.setText("未知的消息类型！");
			}
		}
	}

	/*状态 已处理，显示用户信息*/
	private void showDoneState() {
		//审核结果通知在此处显示
		bottomLineView.setVisibility(View.GONE);
		((View) agreeButton.getParent()).setVisibility(View.GONE);
		((View) toChatView.getParent()).setVisibility(View.GONE);
		// Shows the info row with the constellation line and hides the level line; onClick reads
		// that constellation visibility to open the user page.
		userInfoLayout.setVisibility(View.VISIBLE);
		((View) constellationView.getParent()).setVisibility(View.VISIBLE);
		((View) levelView.getParent()).setVisibility(View.GONE);

		applyContentView.setVisibility(View.VISIBLE);
		applyTitleView.setVisibility(View.VISIBLE);

	}

	/*状态 已处理，显示群信息*/
	private void showAcceptedState() {
		bottomLineView.setVisibility(View.GONE);
		((View) agreeButton.getParent()).setVisibility(View.GONE);
		((View) toChatView.getParent()).setVisibility(View.GONE);
		// Opposite of showDoneState: the level line is shown and the constellation line hidden, so
		// a tap on the info row opens the group page.
		userInfoLayout.setVisibility(View.VISIBLE);
		((View) constellationView.getParent()).setVisibility(View.GONE);
		((View) levelView.getParent()).setVisibility(View.VISIBLE);

		applyContentView.setVisibility(View.VISIBLE);
		applyTitleView.setVisibility(View.VISIBLE);
	}

	/*状态 只显示标题*/
	private void hideActionState() {
		bottomLineView.setVisibility(View.GONE);
		((View) agreeButton.getParent()).setVisibility(View.GONE);
		((View) toChatView.getParent()).setVisibility(View.GONE);
		// Hides the info row and the content line; the constellation and level lines keep whatever
		// visibility they last had.
		userInfoLayout.setVisibility(View.GONE);
		applyContentView.setVisibility(View.GONE);
		applyTitleView.setVisibility(View.VISIBLE);
	}

	/**
	 * 绑定用户信息
	 *
	 * @param groupMessage 群组消息数据
	 */
	private void bindUserInfo(final GroupAssistMessage groupMessage) {
		AvatarLoader.getInstance().displayFriendAvatar(groupMessage.userId, headImage, R.drawable.icon_contact_default, R.drawable.icon_contact_default);
		nameView.setText(groupMessage.nickName);
		// Any gender other than exactly 男, null included, gets the female icon and colour.
		if ("男".equals(groupMessage.gender)) {
			sexIcon.setBackgroundResource(R.drawable.icon_gender_man);
			ageView.setTextColor(activity.getResources().getColor(R.color.gender_man));
		} else {
			sexIcon.setBackgroundResource(R.drawable.icon_gender_woman);
			ageView.setTextColor(activity.getResources().getColor(R.color.gender_women));
		}
		// Age and zodiac are both derived from birthday by DateUtil.
		ageView.setText(DateUtil.getAge(groupMessage.birthday));
		constellationView.setText(DateUtil.getZodiac(groupMessage.birthday));
		// Sets the reason text without touching visibility, which the preset has already decided.
		applyContentView.setText(groupMessage.reason);
	}

	/**
	 * 绑定群信息
	 *
	 * @param groupMessage 群数据
	 */
	private void bindGroupInfo(final GroupAssistMessage groupMessage) {
		AvatarLoader.getInstance().displayGroupAvatar(groupMessage.groupId, headImage, R.drawable.icon_contact_default, R.drawable.icon_contact_default);
		// The member count gets a unit suffix; for example, currentCount 12 shows as 12位.
		memberNumView.setText(groupMessage.currentCount + "位");
		nameView.setText(groupMessage.groupName);
		levelView.setText(groupMessage.level);
		// An empty or null reason hides the content line, overriding the preset.
		if (TextUtils.isEmpty(groupMessage.reason)) {
			applyContentView.setVisibility(View.GONE);
		} else {
			applyContentView.setVisibility(View.VISIBLE);
			applyContentView.setText(groupMessage.reason);
		}
	}

	@Override
	public final void onClick(final View v) {
		/*同意*/
		if (v.getId() == R.id.agree) {
			submitRequest(true);
			/*拒绝*/
		} else if (v.getId() == R.id.refuse) {
			submitRequest(false);
		} else if (v.getId() == R.id.user_info_layout || v == itemView) {
		/*用户信息*/
			if (((View) constellationView.getParent()).getVisibility() == View.VISIBLE) {
				// A visible constellation line means a user preset is on screen, so the user page
				// opens; otherwise the group page opens.
				ActivityLauncher.startUserInfo(activity, groupMessage.userId);
				/*其他类型*/
			} else {
				ActivityLauncher.startGroupView(activity, groupMessage.groupId);
			}
		}
		// Always passes the click on to the base handler, which reacts only to the failed-send
		// icon.
		super.onClick(v);
	}

	/**
	 * 提交同意或者拒绝
	 *
	 * @param agree 同意或者拒绝
	 */
	void submitRequest(final boolean agree) {
		// With no activity nothing is sent and no progress is shown. groupMessage must be set
		// before this is called.
		if (activity == null) {
			return;
		}
		/*正在提交数据*/
		activity.showCancelableProgress("正在提交数据...");
		final Intent intent = new Intent();
		// The action decides agree or refuse; ApplyResultCallback receives the same flag to choose
		// the reason text.
		if (agree) {
			intent.setAction(ImAccountLogic.ACTION_AGREE_ADD_GROUP);
		} else {
			intent.setAction(ImAccountLogic.ACTION_REFUSE_ADD_GROUP);
		}
		// eventType 5 sends the notice's userId; every other type sends the current account id.
		// Example: agreeing on type 6 sends ACTION_AGREE_ADD_GROUP with this user's id and the
		// group id.
		if (groupMessage.eventType == 5) {
			intent.putExtra(ImAccountLogic.EXTRA_USER_ID, groupMessage.userId);
		} else {
			intent.putExtra(ImAccountLogic.EXTRA_USER_ID, ImAccount.getAccountId(GJApplication.getInstance()));
		}
		intent.putExtra(ImAccountLogic.EXTRA_GROUP_ID, groupMessage.groupId);
		// The callback registered with the intent dismisses the progress dialog and applies the
		// reply to groupMessage.
		activity.registerAction(intent, new ApplyResultCallback(this, agree));
	}
}
