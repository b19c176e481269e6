/*
 * Argument-free callback for a tap on or outside the photo.
 */
package com.oblalor.android.lib.ui.photoview;

public interface OnViewTapListener {
    void onViewTap();
}
