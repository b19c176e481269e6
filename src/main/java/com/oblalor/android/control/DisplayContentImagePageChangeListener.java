package com.oblalor.android.control;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Updates the counter, the download button and the title bar when the viewer moves to another
 * page.
 */
final class DisplayContentImagePageChangeListener implements ViewPager.OnPageChangeListener {
    final DisplayContentImageActivity activity;

    DisplayContentImagePageChangeListener(DisplayContentImageActivity activity) {
        this.activity = activity;
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageSelected(int position) {
        // position is the new zero-based page index. The label is one-based: index 0 of 5 images reads
        // "第1张 (共5张)".
        this.activity.currentIndex = position;
        this.activity.centerText.setText("第" + (this.activity.currentIndex + 1) + "张  (共" + this.activity.imageUrls.size() + "张)");
        Boolean isDownloaded = this.activity.savedStates.get(this.activity.imageUrls.get(position));
        // A missing map entry hides downloadButton just like true. Only an explicit false shows it.
        if (isDownloaded == null || isDownloaded.booleanValue()) {
            this.activity.downloadButton.setVisibility(View.GONE);
        } else {
            this.activity.downloadButton.setVisibility(View.VISIBLE);
        }
        // The page change caused by the initial scroll only clears that flag; later ones hide the
        // title bar.
        // updateIndicatorDots runs either way.
        if (this.activity.pendingScroll) {
            DisplayContentImageActivity.resetPendingScroll(this.activity, false);
        } else if (this.activity.titleBar.getVisibility() == View.VISIBLE) {
            this.activity.titleBar.setVisibility(View.GONE);
        }
        this.activity.updateIndicatorDots();
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int arg0) {
    }
}
