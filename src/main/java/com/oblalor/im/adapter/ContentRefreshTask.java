/*
 * Runs on the UI thread after content changes: shows the row count in the title and reveals a
 * non-empty member list.
 */
package com.oblalor.im.adapter;

final class ContentRefreshTask implements Runnable {

	final GroupMemberAdapter adapter;

	ContentRefreshTask(GroupMemberAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.activity.updateTitleCount(adapter.getCount());
		if (adapter.getCount() > 0) {
			adapter.activity.showMemberList();
		}
	}

}
