package com.oblalor.android.control;

import android.support.v4.view.ViewPager;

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
    public void onPageSelected(int arg0) {
        // arg0 is the new zero-based page index. The label is one-based: index 0 of 5 images reads
        // "第1张 (共5张)".
        this.activity.currentIndex = arg0;
        this.activity.centerText.setText("第" + (this.activity.currentIndex + 1) + "张  (共" + this.activity.imageUrls.size() + "张)");
        Boolean isDownloaded = (Boolean) this.activity.savedStates.get(this.activity.imageUrls.get(arg0));
        // A missing map entry hides rightButton3 just like true. Only an explicit false shows it.
        if (isDownloaded == null || isDownloaded.booleanValue()) {
            this.activity.rightButton3.setVisibility(8);
        } else {
            this.activity.rightButton3.setVisibility(0);
        }
        // The page change caused by the initial scroll only clears that flag; later ones hide the
        // title bar.
        // applyCloseAnimation runs either way.
        if (this.activity.pendingScroll) {
            DisplayContentImageActivity.resetPendingScroll(this.activity, false);
        } else if (this.activity.titleBar.getVisibility() == 0) {
            this.activity.titleBar.setVisibility(8);
        }
        this.activity.applyCloseAnimation();
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int arg0) {
    }
}
