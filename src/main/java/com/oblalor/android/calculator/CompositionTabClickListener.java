package com.oblalor.android.calculator;

import android.view.View;

/** Tab 2 of the loan calculator: shows its page. */
final class CompositionTabClickListener implements View.OnClickListener {
    private final CalculateActivity activity;

    CompositionTabClickListener(CalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Page and tab index must equal CompositionLoanFragment's loan type, 2.
        activity.pager.setCurrentItem(2);
        activity.selectTab(2);
    }
}
