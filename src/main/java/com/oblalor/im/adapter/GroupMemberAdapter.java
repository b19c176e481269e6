/*
 * Binds a cursor of group members to list rows, reading user_id, nick_name, sort_key and authority
 * for each row. Rows are grouped into sections by authority and sort letter, and a pinned header
 * shows the current section. The activity's sort mode decides two things: whether a row shows age,
 * gender and zodiac or the last login time, and whether members are split by letter or kept in one
 * block. The viewer's own authority decides which manage button appears. That button leads to
 * showManagerMenu or showMemberMenu and then to the confirm and result classes. Several methods
 * move the shared cursor to look at neighbouring rows.
 */
package com.oblalor.im.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.common.DateUtil;
import com.oblalor.im.activity.GroupMemberListActivity;
import com.oblalor.im.dialog.ListDialog;
import com.oblalor.im.view.pinnedheader.PinnedHeaderListView;

import java.util.LinkedHashMap;

public class GroupMemberAdapter extends ContactCursorAdapter {

	public static final String TAG = GroupMemberAdapter.class.getSimpleName();

	/**
	 * When false, every row is view type 1 and bindView sets no section titles.
	 */
	private boolean sectioned;

	/**
	 * Kept so that header view counts can be subtracted when list positions are mapped to cursor
	 * rows.
	 */
	private PinnedHeaderListView listView3;
	/**
	 * Set by setLoadImages and forced to true when pending avatars are flushed.
	 */
	private boolean loadImages = true;

	/**
	 * Avatar views waiting for a load, each mapped to the id passed to loadAvatar; insertion order
	 * is kept, and loadPendingImages uses the map as its own lock.
	 */
	private final LinkedHashMap<ImageView, String> pendingImages = new LinkedHashMap<ImageView, String>();

	/**
	 * Package-visible so that the menu, confirm and result helper classes reach dialogs, toasts
	 * and registerAction through the adapter.
	 */
	GroupMemberListActivity activity;
	/**
	 * Sent as the groupId extra in every management intent and as the first report argument.
	 */
	String groupId;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param cursor
	 */
	public GroupMemberAdapter(GroupMemberListActivity context, Cursor cursor,
			PinnedHeaderListView mListView, boolean sectioned, String groupId) {
		super(context, cursor, mListView);
		this.listView3 = mListView;
		this.sectioned = true;
		this.activity = context;
		this.groupId = groupId;
	}

	/**
	 * Type 0 marks a row that opens a section and shows its separator; type 1 marks a row that
	 * continues a section.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		int result = 0;
		if (!sectioned) {
			result = 1;
		} else {
			String preLetter = null;
			String nowLetter = "";
			int preAuthority = -1;
			int nowAuthority = -1;
			Cursor cursor = getCursor();

			// For position 0, moveToPosition(-1) fails, so preLetter stays null and preAuthority
			// stays -1.
			if (cursor.moveToPosition(position - 1)) {
				preLetter = getSortLetter(cursor.getString(cursor
						.getColumnIndex("sort_key")));
				preAuthority = cursor.getInt(cursor
						.getColumnIndex("authority"));
			}
			if (cursor.moveToPosition(position)) {
				nowLetter = getSortLetter(cursor.getString(cursor
						.getColumnIndex("sort_key")));
				nowAuthority = cursor.getInt(cursor
						.getColumnIndex("authority"));
			}

			// Example: the owner (1) always opens a section, and executive owners and admins (2,
			// 3) continue it. A member (4) after an admin returns 0 because it opens the member
			// block. In sort mode 1, later members return 1 because they share one block. In sort
			// mode 0, a member whose letter matches the previous row returns 1, and a changed
			// letter returns 0.
			if (position == 0) {
				result = 0;
			} else if (nowAuthority == 1) {
				result = 0;
			} else if (nowAuthority == 2) {
				result = 1;
			} else if (nowAuthority == 3) {
				result = 1;
			} else if (nowAuthority == 4 && preAuthority != 4) {
				result = 0;
			} else if (activity.getSortMode() == 1) {
				result = 1;
			} else if (preLetter != null && preLetter.equals(nowLetter)) {
				result = 1;
			} else {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * 绑定每一行内容
	 * 
	 * @param view
	 * @param context
	 * @param cursor
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The holder was attached in newView; recycled views keep old values unless they are set
		// again here.
		ViewHolder holder = (ViewHolder) view.getTag();

		String clusterUserid = cursor.getString(cursor
				.getColumnIndex("user_id"));
		String nickName = cursor.getString(cursor
				.getColumnIndex("nick_name"));
		holder.nameView.setText(nickName);
		loadAvatar(clusterUserid, holder.avatarView,
				R.drawable.icon_contact_default);

		// Sort mode 0 shows the age, gender and zodiac line; any other mode hides it and shows the
		// last login time instead.
		if (activity.getSortMode() == 0) {
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.loginDateView.setVisibility(View.GONE);
			String birthday = cursor.getString(cursor
					.getColumnIndex("birthday"));
			String gender = cursor.getString(cursor
					.getColumnIndex("gender"));

			holder.ageView.setText(DateUtil.getAge(birthday));
			// Any other gender value, including null, gets the female icon and colour, because
			// equals is called on the literal.
			if ("男".equals(gender)) {
				holder.genderView.setBackgroundResource(R.drawable.icon_gender_man);
				holder.ageView.setTextColor(context.getResources().getColor(R.color.gender_man));
			} else {
				holder.genderView.setBackgroundResource(R.drawable.icon_gender_woman);
				holder.ageView.setTextColor(context.getResources().getColor(R.color.gender_women));
			}

			holder.astroView.setText(DateUtil.getZodiac(birthday));
			holder.marginView.setVisibility(View.VISIBLE);
		} else {
			holder.marginView.setVisibility(View.GONE);
			holder.infoLayout.setVisibility(View.GONE);
			holder.loginDateView.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			sb.append("最后登录：");
			// The value is multiplied by 1000, treating the column as seconds and passing
			// milliseconds to formatDate.
			long loginTime = cursor.getLong(cursor.getColumnIndex("update_time"));
			sb.append(DateUtil.formatDate(loginTime * 1000));
			holder.loginDateView.setText(sb.toString());
		}

		// 1 群主 2 执行群主 3 管理员 4 普通成员
		int clusterAuthority = cursor.getInt(cursor.getColumnIndex("authority"));
		// 管理根据类型判断，不放到单击中判断
		switch (activity.getAuthority()) {
		// 登录用户为群主或执行群主，所有群成员、管理员可显示管理按钮
		case 2:
		// Owner and executive-owner viewers: the button is hidden on owner and executive-owner
		// rows. The listener carries the row's authority so that showManagerMenu can offer
		// remove-admin for admins and set-admin for others.
		case 1:
			if (clusterAuthority == 1
					|| clusterAuthority == 2) {
				holder.manageButton.setVisibility(View.GONE);
			} else {
				holder.manageButton.setVisibility(View.VISIBLE);
			}
			holder.manageButton.setOnClickListener(new ManageButtonListener(this, clusterAuthority, clusterUserid, nickName));
			break;

		// 登录用户为管理员，只能管理普通成员
		case 3:
			// Admin viewers can act only on ordinary members, and their menu has no role change.
			if (clusterAuthority == 1
					|| clusterAuthority == 2
					|| clusterAuthority == 3) {
				holder.manageButton.setVisibility(View.GONE);
			} else {
				holder.manageButton.setVisibility(View.VISIBLE);
			}
			holder.manageButton.setOnClickListener(new MemberButtonListener(this, clusterUserid, nickName));
			break;

		// 登录用户为普通成员，无任何权限
		default:
			// Ordinary members, and any unlisted authority value, get a hidden button, so any
			// listener left from a recycled row cannot be clicked.
			holder.manageButton.setVisibility(View.GONE);
			break;
		}

		switch (clusterAuthority) {
		case 1:
			holder.roleView.setVisibility(View.VISIBLE);
			holder.roleView.setText("群主");
			break;
		case 2:
			holder.roleView.setVisibility(View.VISIBLE);
			holder.roleView.setText("执行群主");
			break;
		case 3:
			holder.roleView.setVisibility(View.VISIBLE);
			holder.roleView.setText("管理员");
			break;
		default:
			holder.roleView.setVisibility(View.GONE);
			break;
		}

		// 保存userId到view中，单击时用
		view.setTag(R.id.contact_userid_tag, clusterUserid);

		if (!sectioned) {
			return;
		}

		// getCursor() is the cursor CursorAdapter passes to bindView, so moving tempC moves that
		// cursor too; the last move returns it to the current row.
		int position = cursor.getPosition();
		TextView tvSort = holder.sectionTitle;
		String preLetter = null;
		String nowLetter = "";
		// These defaults are 4, while getItemViewType uses -1. For position 0, preAuthority
		// therefore stays 4, so in sort mode 0 a leading ordinary member reaches the letter
		// branch, where the null preLetter still gives it its letter.
		int preAuthority = 4;
		int nowAuthority = 4;
		Cursor tempC = getCursor();
		if (tempC.moveToPosition(position - 1)) {
			preLetter = getSortLetter(tempC.getString(tempC
					.getColumnIndex("sort_key")));
			preAuthority = tempC.getInt(tempC
					.getColumnIndex("authority"));
		}
		if (tempC.moveToPosition(position)) {
			nowLetter = getSortLetter(tempC.getString(tempC
					.getColumnIndex("sort_key")));
			nowAuthority = tempC.getInt(tempC
					.getColumnIndex("authority"));
		}

		// Titles follow getItemViewType: the owner row titles the owner-and-admin section, and
		// executive owners and admins add no title. The first member after them gets its letter,
		// or the member label in sort mode 1. Later members get a title in sort mode 0 only when
		// the letter changes.
		if (nowAuthority == 1) {
			tvSort.setText(activity.getString(R.string.group_owner_and_admin));
		} else if (nowAuthority == 2
				|| nowAuthority == 3) {
			tvSort.setText(null);
		} else if (nowAuthority == 4
				&& preAuthority != 4) {
			tvSort.setText(nowLetter);
			if (activity.getSortMode() == 1) {
				tvSort.setText("群成员");
			}
		} else if (activity.getSortMode() == 1) {
			tvSort.setText(null);
		} else {
			if (preLetter == null || !preLetter.equals(nowLetter)) {
				tvSort.setText(nowLetter);
			} else {
				tvSort.setText(null);
			}
		}
	}

	/**
	 * 创建新的view,绑定之前调用，加入listView时调用
	 * 
	 * @param context
	 * @param cursor
	 * @param parent
	 * 
	 * @return new View
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Separator visibility is fixed here from the view type, and bindView only sets its text,
		// so this depends on ListView reusing a view only for rows of the same type.
		int position = cursor.getPosition();
		int viewType = getItemViewType(position);
		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_contact, null);
		holder.sectionTitle = (TextView) view.findViewById(R.id.tv_separator);
		// 如果需要显示分隔符
		holder.sectionLayout = (LinearLayout) view
				.findViewById(R.id.layout_separator);
		switch (viewType) {
		case 0:
			holder.sectionLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.sectionLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// 按钮
		holder.manageButton = (Button) view.findViewById(R.id.layout_contact_manager_btn);
		holder.roleView = (TextView) view.findViewById(R.id.tv_contact_role);
		// base info
		holder.infoLayout = (LinearLayout) view.findViewById(R.id.layout_contact_base_info);
		holder.loginDateView = (TextView) view.findViewById(R.id.tv_contact_login_date);
		holder.nameView = (TextView) view.findViewById(R.id.tv_contact_name);
		holder.ageView = (TextView) view.findViewById(R.id.tv_contact_age);
		holder.astroView = (TextView) view.findViewById(R.id.tv_contact_astro);
		holder.avatarView = (ImageView) view.findViewById(R.id.img_contact_avator);
		holder.genderView = (ImageView) view.findViewById(R.id.img_contact_gender);
		holder.marginView = view.findViewById(R.id.layout_contact_margin2);
		// The holder takes the plain tag, and bindView stores the user id under a separate key, so
		// both are kept.
		view.setTag(holder);
		return view;
	}

	@Override
	protected void onContentChanged() {
		// runOnUiThread runs the task at once when already on the UI thread and queues it
		// otherwise, so the count it reads may come before or after the base class reacts.
		activity.runOnUiThread(new ContentRefreshTask(this));
		super.onContentChanged();
	}

	/**
	 * Admin rows (3) get a menu that starts with remove-admin, handled by ManagerMenuListener; any
	 * other role gets set-admin through MemberMenuListener. Both menus put kick at index 1 and
	 * report at index 2, and the listeners' switches depend on that.
	 */
	public final void showManagerMenu(int role, String userId, String nickName) {
		if (role == 3) {
			ListDialog dialog = new ListDialog(activity, "管理", new String[] { "取消管理员", "踢出该群", "举报" }, new ManagerMenuListener(this, userId, nickName));
			dialog.show();
		} else {
			ListDialog dialog = new ListDialog(activity, "管理", new String[] { "设为管理员", "踢出该群", "举报" }, new MemberMenuListener(this, userId, nickName));
			dialog.show();
		}
	}

	/**
	 * Menu for admin viewers with kick at index 0 and report at index 1, matching
	 * ManagerMenuCallback's switch.
	 */
	public final void showMemberMenu(String clusterUserid, String nickName) {
		ListDialog listDlg = new ListDialog(activity, "管理", new String[] {
				"踢出该群", "举报" }, new ManagerMenuCallback(this,
				clusterUserid, nickName));
		listDlg.show();
	}

	public final void setLoadImages(boolean loadImages) {
		this.loadImages = loadImages;
	}

	/**
	 * Under the map's lock, this turns loading back on, starts an avatar load for each waiting
	 * view and then empties the map, so each view is loaded once per flush.
	 */
	public final void loadPendingImages() {
		synchronized (pendingImages) {
			loadImages = true;
			for (ImageView view : pendingImages.keySet()) {
				String groupId = pendingImages.get(view);
				loadAvatar(groupId, view, R.drawable.icon_contact_default);
			}
			pendingImages.clear();
		}
	}

	@Override
	public final int getPinnedHeaderState(int position) {
		// Returns 0 when no cursor is bound, and also for positions inside the list's header
		// views.
		Cursor tempC = super.getCursor();
		if (tempC == null) {
			return 0;
		}
		String nowLetter = null;
		int nowAuthority = 4;
		String nextLetter = null;
		int nextAuthority = 4;

		if (tempC.moveToPosition(position)) {

			nowLetter = getSortLetter(tempC.getString(tempC
					.getColumnIndex("sort_key")));
			nowAuthority = tempC.getInt(tempC
					.getColumnIndex("authority"));
		}

		// pos + 1
		if (tempC.moveToNext()) {
			nextLetter = getSortLetter(tempC.getString(tempC
					.getColumnIndex("sort_key")));
			nextAuthority = tempC.getInt(tempC
					.getColumnIndex("authority"));
		}

		switch (activity.getSortMode()) {

		/*
		 * 0 = 位于列表头部 1 = 其他 2 = 下一项属于新的分组
		 */
		case 0:

			// Example in sort mode 0: an admin followed by a member returns 2, pushing the header
			// away. The owner followed by an admin returns 1. Members with letters A then B return
			// 2, and A then A return 1. A last row for an ordinary member returns 2 unless its
			// letter is null.
			if (position < listView3.getHeaderViewsCount()) {
				return 0;
			} else if (nextAuthority != nowAuthority) {
				if (nextAuthority == 4) {
					return 2;
				} else {
					return 1;
				}
			} else if (nowLetter == null || nowLetter.equals(nextLetter)) {
				return 1;
			} else {
				return 2;
			}

		case 1:
			// Sort mode 1 has only the owner-and-admin block and one member block, so only the
			// step into members returns 2.
			if (position < listView3.getHeaderViewsCount()) {
				return 0;
			} else if (nextAuthority != nowAuthority) {
				if (nextAuthority == 4) {
					return 2;
				} else {
					return 1;
				}
			} else {
				return 1;
			}

		}
		// Any other sort mode reports 0.
		return 0;
	}

	@Override
	public final void configurePinnedHeader(View view, int position) {
		// The separator TextView is cached in a tag holder on first use, so later calls skip
		// findViewById.
		SeparatorViewHolder mSeparatorViewHolder = (SeparatorViewHolder) view
				.getTag();
		if (mSeparatorViewHolder == null) {
			mSeparatorViewHolder = new SeparatorViewHolder();
			mSeparatorViewHolder.separatorView = (TextView) view
					.findViewById(R.id.tv_separator);
			view.setTag(mSeparatorViewHolder);
		}
		// List positions include header views; subtracting their count gives the cursor row, so
		// position 3 with one header reads row 2.
		position = position - listView3.getHeaderViewsCount();
		Cursor tempC = super.getCursor();
		String separatorView = null;
		// If the row does not exist, for example a negative row at a header position, the text is
		// left unchanged.
		if (tempC.moveToPosition(position)) {
			int authority = tempC.getInt(tempC
					.getColumnIndex("authority"));
			// 群主和管理员
			if (authority == 1
					|| authority == 2
					|| authority == 3) {
				// Owner, executive owner and admin all show the owner-and-admin label, matching
				// the single section getItemViewType forms for them.
				separatorView = activity
						.getString(R.string.group_owner_and_admin);
			} else {
				// Any other sort mode leaves separatorView null, which clears the text.
				switch (activity.getSortMode()) {

				case 0:
					separatorView = getSortLetter(tempC.getString(tempC
							.getColumnIndex("sort_key")));
					break;

				case 1:
					separatorView = "群成员";
					break;

				}
			}
			mSeparatorViewHolder.separatorView.setText(separatorView);
		}
	}

	/**
	 * One holder is created per inflated row in newView and stored as the view's tag, so views are
	 * not looked up again when the row is rebound.
	 */
	private final class ViewHolder {

		TextView sectionTitle;

		LinearLayout sectionLayout;

		Button manageButton;

		TextView roleView;

		TextView loginDateView;

		TextView nameView;

		TextView ageView;

		TextView astroView;

		ImageView avatarView;

		ImageView genderView;

		View marginView;

		LinearLayout infoLayout; // 第二行信息含年龄，星座，性别
	}

}
