package com.oblalor.android.lib.ui;

/**
 * onRefresh is called when the soft keyboard shows (the layout shrinks), and onCancel when it hides.
 */
public interface PullCallback {

    void onRefresh();

    void onCancel();
}
