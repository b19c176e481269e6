/*
 * Runs on the UI thread when launch data is not initialized: it shows a toast saying
 * initialization failed, then closes the launch screen.
 */
package com.oblalor.android.dingdong.control;

final class InitDataErrorRunnable implements Runnable {

    final InitDataThread owner;

    InitDataErrorRunnable(final InitDataThread ownerThread) {
        owner = ownerThread;
    }

    @Override
    public final void run() {
        owner.activity.showToast("初始化数据失败，请稍后再次启动程序");
        owner.activity.finish();
    }

}
