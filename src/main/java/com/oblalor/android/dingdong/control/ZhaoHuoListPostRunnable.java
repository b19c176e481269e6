/*
 * Runnable that delivers one loader result to the list screen's onLoadResult, passing the data
 * object on unchanged.
 */
package com.oblalor.android.dingdong.control;

final class ZhaoHuoListPostRunnable implements Runnable {
    final ZhaoHuoListDataCallback owner;
    final Object data;

    ZhaoHuoListPostRunnable(ZhaoHuoListDataCallback callback, Object data) {
        owner = callback;
        this.data = data;
    }

    @Override
    public final void run() {
        owner.activity.onLoadResult(data);
    }
}
