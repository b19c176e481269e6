/*
 * Runs on the UI thread after a greeting succeeds: it dismisses the progress dialog, records the
 * greeting for the visitor's user and post through VisitorDao, sets isSayHello to 1, redraws the
 * list and shows a success toast.
 */
package com.oblalor.android.dingdong.ui2;

import com.oblalor.android.dingdong.visitor.VisitorDao;

final class SayHelloSuccessTask implements Runnable {
	
    final SayHelloCallback callback;
    
    SayHelloSuccessTask(SayHelloCallback callback) {
		super();
		this.callback = callback;
	}
	
    @Override
    public final void run() {
        this.callback.adapter.activity.dismissProgressDialog();
        VisitorDao.getInstance().markSayHello(this.callback.visitor.toUserId, this.callback.visitor.postId);
        this.callback.visitor.isSayHello = 1;
        this.callback.adapter.notifyDataSetChanged();
        this.callback.adapter.activity.showToast("打招呼成功");
    }
}
