package com.oblalor.android.calculator;

import android.view.View;

/** Tab 1 of the loan calculator: shows its page. */
final class FundTabClickListener implements View.OnClickListener {
    private final CalculateActivity activity;

    FundTabClickListener(CalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Page and tab index must equal FundLoanFragment's loan type, 1.
        activity.pager.setCurrentItem(1);
        activity.selectTab(1);
    }
}
