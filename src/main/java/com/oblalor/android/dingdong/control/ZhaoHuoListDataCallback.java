/*
 * Passes each loader result to the list screen through runOnUiThread, so onLoadResult runs on the
 * UI thread whatever thread delivered the result.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.data.loader.DataLoader;

final class ZhaoHuoListDataCallback implements DataLoader.ResultListener {
    ZhaoHuoListDataCallback(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    final ZhaoHuoListActivity activity;

    @Override
    public final void onResult(final Object data) {
        activity.runOnUiThread(new ZhaoHuoListPostRunnable(this, data));
    }
}
