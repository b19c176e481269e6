package com.oblalor.android.calculator;

import android.support.v4.view.ViewPager;

/** Keeps the tab highlight on the shown page, hides the keyboard and refreshes that page. */
final class LoanPageChangeListener implements ViewPager.OnPageChangeListener {
    private final CalculateActivity activity;

    LoanPageChangeListener(CalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step when the page changes by swipe, not only by tab tap.
        activity.selectTab(position);
        activity.hideKeyboard();
        CalculateActivity.refreshFragment(activity, position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
