/*
 * Handles the reply to a group agree or refuse request sent by
 * SystemGroupNoticeView.submitRequest. On a recognised status code it sets the notice's
 * requestState and reason, saves the message source to ChatDatabase and refreshes the adapter, so
 * the row is drawn as handled on its next render. Any other code only shows the error reason as a
 * toast.
 */
package com.oblalor.im.msg.view;

import android.content.Intent;

import com.oblalor.im.IMManager;
import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.model.UserProfile;

final class ApplyResultCallback implements ActionHandler {

	final SystemGroupNoticeView holder;
	final boolean success;

	ApplyResultCallback(final SystemGroupNoticeView holder, final boolean success) {
		this.holder = holder;
		this.success = success;
	}

	@Override
	public void handleAction(final Intent intent, final Object... objects) {
		// Dismissed first, so the progress dialog opened by submitRequest closes on every outcome.
		holder.activity.dismissProgressDialog();
		// A reply without the code extra reads -1, which matches no branch and ends in the toast.
		final int statusCode = intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		final String data = intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_TEXT");
		final String errorReason = intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
		// On code 0 requestState follows the choice: agree gives 1, refuse gives -1.
		if (statusCode == 0) {
			// Example: agreeing to an eventType 5 request with code 0 gives requestState 1 and a
			// reason made of the account nickname plus 已通过该申请. Other event types use the returned
			// text as the reason.
			final UserProfile profile = IMManager.getInstance().getHeartbeatManager().getAccount();
			if (success) {
				holder.groupMessage.requestState = 1;
				if (holder.groupMessage.eventType == 5) {
					holder.groupMessage.reason = profile.nickName + "已通过该申请";
				} else {
					holder.groupMessage.reason = data;
				}
			} else {
				if (holder.groupMessage.eventType == 5) {
					holder.groupMessage.reason = profile.nickName + "已拒绝该申请";
				} else {
					holder.groupMessage.reason = data;
				}
				holder.groupMessage.requestState = -1;
			}
			//本地数据库
			ChatDatabase.getInstance().updateMessageContent(holder.groupMessage.sender.source);
			// The database write comes before the refresh, so the redrawn row and the stored
			// message carry the same state.
			holder.adapter.notifyDataSetChanged();
		} else if (statusCode == 42308) {
			//已经处理过了，点击无效
			holder.groupMessage.requestState = -1;
			holder.groupMessage.reason = errorReason;
			//本地数据库
			ChatDatabase.getInstance().updateMessageContent(holder.groupMessage.sender.source);
			holder.adapter.notifyDataSetChanged();
		} else if (statusCode == 42309) {
			//已经处理过了，点击无效
			holder.groupMessage.requestState = 1;
			holder.groupMessage.reason = errorReason;
			//本地数据库
			ChatDatabase.getInstance().updateMessageContent(holder.groupMessage.sender.source);
			holder.adapter.notifyDataSetChanged();
		} else if (statusCode == 42310) {
			//申请已过期
			holder.groupMessage.requestState = -1;
			holder.groupMessage.reason = "已过期（审核时间为2天）";
			//本地数据库
			ChatDatabase.getInstance().updateMessageContent(holder.groupMessage.sender.source);
			holder.adapter.notifyDataSetChanged();
		} else {
			holder.activity.showToast(errorReason);
		}
	}
}
