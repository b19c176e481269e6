/*
 * Callback with no arguments, called on completion.
 */
package com.oblalor.android.dingdong.filter;

public interface VoidCallback {
    void onDone();
}
