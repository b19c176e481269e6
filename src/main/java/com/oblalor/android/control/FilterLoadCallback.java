package com.oblalor.android.control;

import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.data.loader.DataLoader;

/** The gallery's filters have arrived (null when they could not be had): they fill its filter bar. */
final class FilterLoadCallback implements DataLoader.ResultListener {
    final WaterFallAcitivity activity;

    FilterLoadCallback(WaterFallAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object data) {
        // The flag is cleared whatever the outcome, including null data or a finishing screen.
        activity.loading = false;
        if (data != null && !activity.isFinishing()) {
            activity.applyFilterData((CategoryResponse) data);
        }
    }
}
