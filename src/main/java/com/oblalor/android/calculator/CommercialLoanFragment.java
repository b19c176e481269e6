package com.oblalor.android.calculator;

/** 商业贷款页。 */
public class CommercialLoanFragment extends LoanFragment {
    /**
     * Loan type 0 is also its tab index and request code.
     */
    public CommercialLoanFragment() {
        super(0);
    }
}
