package com.oblalor.android.calculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The repayment rules behind the loan calculator's result page (amounts in ten thousand yuan). */
public class CalculationResultTest {

    private static CalculationResult loan(int paymentWay, int months) {
        CalculationResult result = new CalculationResult();
        result.paymentWay = paymentWay;
        result.months = months;
        return result;
    }

    @Test
    public void equalInstallmentPaysTheSameEveryMonth() {
        // Way 0 is equal installments. 240 × 0.654444 gives 157.0666 in total, of which 57.0666 is
        // interest on 100.
        CalculationResult result = loan(0, 240);
        result.addLoan(100, 0.049);
        assertEquals(0.654444, result.monthlyPayment, 1e-5);
        assertEquals(157.0666, result.totalRepayment, 1e-3);
        assertEquals(57.0666, result.totalInterest, 1e-3);
        assertEquals(100, result.loanAmount, 1e-9);
    }

    @Test
    public void equalPrincipalFallsFromTheFirstToTheLastMonth() {
        // Way 1 is equal principal. The first month is 100/240 + 100 × 0.049/12 = 0.416667 +
        // 0.408333 = 0.825. The last month is 0.416667 × (1 + 0.049/12) = 0.418368.
        CalculationResult result = loan(1, 240);
        result.addLoan(100, 0.049);
        assertEquals(0.825, result.firstMonthPayment, 1e-5);
        assertEquals(0.418368, result.lastMonthPayment, 1e-5);
        assertEquals(49.2042, result.totalInterest, 1e-3);
    }

    @Test
    public void aCompositionLoanAddsItsCommercialAndFundParts() {
        // Each addLoan is computed on its own and summed, so a combined loan equals its two parts
        // added together.
        CalculationResult both = loan(0, 120);
        both.addLoan(60, 0.049);
        both.addLoan(40, 0.0325);
        CalculationResult business = loan(0, 120);
        business.addLoan(60, 0.049);
        CalculationResult fund = loan(0, 120);
        fund.addLoan(40, 0.0325);
        assertEquals(100, both.loanAmount, 1e-9);
        assertEquals(business.monthlyPayment + fund.monthlyPayment, both.monthlyPayment, 1e-9);
        assertEquals(business.totalInterest + fund.totalInterest, both.totalInterest, 1e-9);
    }
}
