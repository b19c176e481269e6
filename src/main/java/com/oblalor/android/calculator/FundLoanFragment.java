package com.oblalor.android.calculator;

/** 公积金贷款页。 */
public class FundLoanFragment extends LoanFragment {
    /**
     * Loan type 1: only the fund rate is used.
     */
    public FundLoanFragment() {
        super(1);
    }
}
