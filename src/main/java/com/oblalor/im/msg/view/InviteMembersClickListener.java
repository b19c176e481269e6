/*
 * Opens the contact picker to invite people into the notice's group. It passes the group's current
 * member ids, read through MemberDao, so the picker can filter them out, together with the group
 * id.
 */
package com.oblalor.im.msg.view;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.im.activity.SelectContactsActivity;
import com.oblalor.im.util.MemberDao;

final class InviteMembersClickListener implements View.OnClickListener {

	final SystemGroupNoticeView holder;

	InviteMembersClickListener(final SystemGroupNoticeView holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(final View view) {
		final Intent intent = new Intent(holder.activity, SelectContactsActivity.class);
		intent.putExtra("com.oblalor.im.activity.SelectContactsActivity.SELECTED_MODE", 2);
        /*构造已有群成员id列表，传给Select Activity到时从改名单中过滤*/
		intent.putIntegerArrayListExtra("selected_contact",
				MemberDao.queryMemberIds(holder.activity, holder.groupMessage.groupId));
		intent.putExtra("groupId", holder.groupMessage.groupId);
		// Started for a result with request code 1001, so the picker's result is delivered to the
		// chat room activity's onActivityResult.
		holder.activity.startActivityForResult(intent, 1001);
		/*邀请好友点击量*/
		GJApplication.getCrashReporter().logCode(12014);
	}
}
