package com.oblalor.android.lib.ui;

/**
 * onRefresh is called when a pull triggers a refresh, and onCancel when it is abandoned.
 */
public interface PullCallback {

    void onRefresh();

    void onCancel();
}
