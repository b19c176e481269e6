/*
 * Supplies a View on demand.
 */
package com.oblalor.android.dingdong.filter;

import android.view.View;

public interface ViewProvider {
    View getView();
}
