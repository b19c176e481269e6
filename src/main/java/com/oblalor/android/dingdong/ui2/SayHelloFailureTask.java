/*
 * On the UI thread, resets the visitor's isSayHello to 0, redraws the list and shows a failure
 * toast.
 */
package com.oblalor.android.dingdong.ui2;

final class SayHelloFailureTask implements Runnable {
	
    final SayHelloCallback callback;    
    
    SayHelloFailureTask(SayHelloCallback callback) {
		super();
		this.callback = callback;
	}

	
	@Override
    public final void run() {
        this.callback.visitor.isSayHello = 0;
        this.callback.adapter.notifyDataSetChanged();
        this.callback.adapter.activity.showToast("打招呼失败");
    }
}
