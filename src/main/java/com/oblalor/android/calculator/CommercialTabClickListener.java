package com.oblalor.android.calculator;

import android.view.View;

/** Tab 0 of the loan calculator: shows its page. */
final class CommercialTabClickListener implements View.OnClickListener {
    private final CalculateActivity activity;

    CommercialTabClickListener(CalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Page and tab index must equal CommercialLoanFragment's loan type, 0.
        activity.pager.setCurrentItem(0);
        activity.selectTab(0);
    }
}
