package com.oblalor.android.calculator;

/** 组合贷款页。 */
public class CompositionLoanFragment extends LoanFragment {
    /**
     * Loan type 2: two amounts, no house price, both rates.
     */
    public CompositionLoanFragment() {
        super(2);
    }
}
