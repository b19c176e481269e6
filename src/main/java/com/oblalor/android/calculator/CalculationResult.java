package com.oblalor.android.calculator;

/**
 * One loan calculation, handed from a loan fragment to CalculateResultActivity through DataCore.
 * Amounts are in ten thousand yuan, rates are yearly fractions.
 */
public class CalculationResult {
    /** 0 商业贷款, 1 公积金贷款, 2 组合贷款 */
    public int loanType;

    /** 0 等额本息, 1 等额本金 */
    public int paymentWay;

    /** 0 按房价总额计算, 1 按贷款总额计算 */
    public int calculateBy;

    public double totalPrice;

    public double downPayment;

    public double loanAmount;

    public double businessRate;

    public double fundRate;

    public double totalRepayment;

    public double totalInterest;

    public int months;

    public double monthlyPayment;

    public double firstMonthPayment;

    public double lastMonthPayment;

    /** Adds the repayment of one loan part of the given amount and yearly rate. */
    final void addLoan(double amount, double rate) {
        // Monthly rate from the yearly fraction, e.g. 0.049 / 12 ≈ 0.00408. Called once per loan
        // part, so a combined loan sums both parts.
        double r = rate / 12;
        // months must be set and positive before this call.
        double principal = amount / months;
        double repayment;
        if (paymentWay == 0) {
            // Annuity formula; with r = 0 it falls back to amount / months. E.g. 100 at r = 0.004
            // over 12 months ≈ 8.55 a month.
            double monthly = r == 0 ? principal
                    : amount * r * Math.pow(1 + r, months) / (Math.pow(1 + r, months) - 1);
            monthlyPayment += monthly;
            repayment = monthly * months;
        } else {
            // The first month pays interest on the whole amount, the last only on one month's
            // principal.
            firstMonthPayment += principal + amount * r;
            lastMonthPayment += principal + principal * r;
            // Interest falls linearly, so the total is amount·r·(n+1)/2; e.g. 120 over 12 months
            // at r = 0.01 repays 127.8.
            repayment = amount + amount * r * (months + 1) / 2;
        }
        loanAmount += amount;
        totalRepayment += repayment;
        totalInterest += repayment - amount;
    }
}
