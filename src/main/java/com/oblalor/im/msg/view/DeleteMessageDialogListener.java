/*
 * Handles the choice made in the long-press menu built by GroupItemLongClickListener. Index 0, the
 * menu's only entry, deletes the holder's message and logs an analytics event; any other index
 * does nothing.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.im.dialog.ListDialog;
import com.umeng.analytics.MobclickAgent;

/** 消息长按删除事件处理器 */
final class DeleteMessageDialogListener implements ListDialog.ItemSelectListener {

	final GroupItemLongClickListener parent;

	DeleteMessageDialogListener(final GroupItemLongClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onItemSelected(final int index, final String item, final View v) {
		switch (index) {
		case 0:
			parent.holder.deleteMessage();
			MobclickAgent.onEvent(GJApplication.getInstance(), "im_ganjidetail_delete");
		default:
			break;
		}
	}
}
