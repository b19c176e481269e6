/*
 * Confirms deletion of one visitor row. It reads the row at the position captured when the dialog
 * opened and passes its user and post to VisitorManager.countVisitorsForPost. It then removes the
 * row, updates the fragment's empty view and redraws the list.
 */
package com.oblalor.android.dingdong.ui2;

import android.content.DialogInterface;

import com.oblalor.android.dingdong.visitor.VisitorManager;
import com.oblalor.android.dingdong.visitor.VisitorMessage;

final class DeleteClickListener implements DialogInterface.OnClickListener {
	
	final VisitorAdapter adapter;
	final int position;	
	
    DeleteClickListener(VisitorAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
        VisitorMessage visitor = adapter.visitors.get(this.position);
        VisitorManager.getInstance().countVisitorsForPost(visitor.toUserId, visitor.postId);
        adapter.visitors.remove(position);
        adapter.visitorController.updateEmptyView();
        adapter.notifyDataSetChanged();
    }
}
