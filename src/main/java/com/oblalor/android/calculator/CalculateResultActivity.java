/*
 * Fills a result screen from a stored loan calculation. onCreate looks the result up in DataCore
 * and closes the screen when nothing is found. Otherwise it binds the name and value views of
 * twelve rows, writes every value from the result, and then hides rows based on loanType,
 * paymentWay and calculateBy. Totals are shown in ten-thousand-yuan units, monthly figures are
 * converted to yuan, and rates are shown as percentages.
 */
package com.oblalor.android.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;

import java.text.DecimalFormat;

/**
 * Shows one loan calculation taken from DataCore under the key passed as "RESULT_KEY". Rows
 * that do not apply to the loan type, payment way and calculation basis are hidden.
 */
public class CalculateResultActivity extends GJLifeActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculator_result_activity);
        needLeftButtonSetup = true;
        TextView titleTV = (TextView) findViewById(R.id.title).findViewById(
                R.id.center_text);
        titleTV.setText("房贷计算器");
        final String resultKey = getIntent().getStringExtra("RESULT_KEY");
        final CalculationResult result = (CalculationResult) DataCore
                .getFromCache(resultKey, true);
        // finish() does not end this method, so all view setup sits in the else branch and never
        // runs with a null result.
        if (null == result) {
            this.finish();
        } else {
            // Each row view contains an item_name label and a value text view. The labels are set
            // from code just below.
            payMethodRow = findViewById(R.id.ret_way_payment);
            totalPriceRow = findViewById(R.id.ret_total_price);
            firstPaymentRow = findViewById(R.id.ret_first_payment);
            totalLoanRow = findViewById(R.id.ret_total_loan);
            businessRateRow = findViewById(R.id.ret_rate_businiss_loan);
            fundRateRow = findViewById(R.id.ret_rate_fund_loan);
            totalRepaymentRow = findViewById(R.id.ret_total_payment);
            interestRow = findViewById(R.id.ret_interest_payment);
            monthsRow = findViewById(R.id.ret_months_loan);
            monthlyPaymentRow = findViewById(R.id.ret_payment_a_month);
            firstMonthPaymentRow = findViewById(R.id.ret_payment_first_a_month);
            lastMonthPaymentRow = findViewById(R.id.ret_payment_last_a_month);
            ((TextView) payMethodRow.findViewById(R.id.item_name))
                    .setText("还款方式");
            ((TextView) totalPriceRow.findViewById(R.id.item_name))
                    .setText("房款总额");
            ((TextView) firstPaymentRow.findViewById(R.id.item_name))
                    .setText("首  付  额");
            ((TextView) totalLoanRow.findViewById(R.id.item_name))
                    .setText("贷款总额");
            ((TextView) businessRateRow.findViewById(R.id.item_name))
                    .setText("贷款利率");
            ((TextView) fundRateRow.findViewById(R.id.item_name))
                    .setText("贷款利率");
            ((TextView) totalRepaymentRow.findViewById(R.id.item_name))
                    .setText("还款总额");
            ((TextView) interestRow.findViewById(R.id.item_name))
                    .setText("支付利息");
            ((TextView) monthsRow.findViewById(R.id.item_name))
                    .setText("贷款月数");
            ((TextView) monthlyPaymentRow.findViewById(R.id.item_name))
                    .setText("月均还款");
            ((TextView) firstMonthPaymentRow.findViewById(R.id.item_name))
                    .setText("首月还款");
            ((TextView) lastMonthPaymentRow.findViewById(R.id.item_name))
                    .setText("末月还款");
            payMethodValue = (TextView) payMethodRow.findViewById(R.id.value);
            totalPriceValue = (TextView) totalPriceRow.findViewById(R.id.value);
            firstPaymentValue = (TextView) firstPaymentRow
                    .findViewById(R.id.value);
            totalLoanValue = (TextView) totalLoanRow.findViewById(R.id.value);
            businessRateValue = (TextView) businessRateRow
                    .findViewById(R.id.value);
            fundRateValue = (TextView) fundRateRow.findViewById(R.id.value);
            totalRepaymentValue = (TextView) totalRepaymentRow
                    .findViewById(R.id.value);
            interestValue = (TextView) interestRow.findViewById(R.id.value);
            monthsValue = (TextView) monthsRow.findViewById(R.id.value);
            monthlyPaymentValue = (TextView) monthlyPaymentRow
                    .findViewById(R.id.value);
            // Only the three monthly-payment values get the orange text color.
            monthlyPaymentValue.setTextColor(getResources().getColorStateList(
                    R.color.g_orange));
            firstMonthValue = (TextView) firstMonthPaymentRow
                    .findViewById(R.id.value);
            firstMonthValue.setTextColor(getResources().getColorStateList(
                    R.color.g_orange));
            lastMonthValue = (TextView) lastMonthPaymentRow
                    .findViewById(R.id.value);
            lastMonthValue.setTextColor(getResources().getColorStateList(
                    R.color.g_orange));

            // Always prints exactly one decimal place and at least one integer digit. For example
            // 123.456 becomes "123.5" and 0 becomes "0.0".
            final DecimalFormat d = new DecimalFormat("##########0.0");
            // 1 is shown as equal principal (等额本金) and 0 as equal installments (等额本息). Any other
            // value leaves the text empty.
            payMethodValue
                    .setText(result.paymentWay == 1 ? "等额本金"
                            : result.paymentWay == 0 ? "等额本息"
                                    : "");
            totalPriceValue.setText(d.format(result.totalPrice) + "（万元）");
            firstPaymentValue.setText(d.format(result.downPayment) + "（万元）");
            totalLoanValue.setText(d.format(result.loanAmount) + "（万元）");
            // Rates are stored as fractions. For example 0.049 × 100 is shown as "4.9%".
            businessRateValue.setText(d.format(result.businessRate * 100) + "%（商业贷款）");
            fundRateValue.setText(d.format(result.fundRate * 100) + "%（公积金贷款）");
            totalRepaymentValue.setText(d.format(result.totalRepayment) + "（万元）");
            interestValue.setText(d.format(result.totalInterest) + "（万元）");
            monthsValue.setText(result.months + "（月）");
            // Monthly amounts are stored in ten-thousand-yuan units and converted to yuan here.
            // For example 0.35 becomes "3500.0（元）".
            monthlyPaymentValue.setText(d.format(result.monthlyPayment * 10000) + "（元）");
            firstMonthValue.setText(d.format(result.firstMonthPayment * 10000) + "（元）");
            lastMonthValue.setText(d.format(result.lastMonthPayment * 10000) + "（元）");
            // loanType 0 shows only the business rate and loanType 1 shows only the fund rate.
            // loanType 2 keeps both rates and always hides total price and down payment. Within
            // each type, paymentWay 0 hides the first- and last-month rows, and paymentWay 1 hides
            // the monthly average row. Any other loanType or paymentWay leaves every row visible.
            if (result.loanType == 0) {
                fundRateRow.setVisibility(View.GONE);
                if (result.paymentWay == 0) {// 等额本息
                    if (result.calculateBy == 0) {
                        firstMonthPaymentRow.setVisibility(View.GONE);
                        lastMonthPaymentRow.setVisibility(View.GONE);

                    } else if (result.calculateBy == 1) {
                        // With calculateBy 1, the house total and down payment rows are also
                        // hidden, leaving the loan amount as the starting figure.
                        totalPriceRow.setVisibility(View.GONE);
                        firstPaymentRow.setVisibility(View.GONE);
                        firstMonthPaymentRow.setVisibility(View.GONE);
                        lastMonthPaymentRow.setVisibility(View.GONE);
                    }
                } else if (result.paymentWay == 1) {// 等额本金
                    // With calculateBy 0, the total price and down payment rows stay visible.
                    if (result.calculateBy == 0) {
                        monthlyPaymentRow.setVisibility(View.GONE);

                    } else if (result.calculateBy == 1) {
                        totalPriceRow.setVisibility(View.GONE);
                        firstPaymentRow.setVisibility(View.GONE);
                        monthlyPaymentRow.setVisibility(View.GONE);
                    }
                }
            } else if (result.loanType == 1) {
                // Mirrors the loanType 0 branch, but here the business rate row is the one hidden.
                businessRateRow.setVisibility(View.GONE);
                if (result.paymentWay == 0) {// 等额本息
                    if (result.calculateBy == 0) {
                        firstMonthPaymentRow.setVisibility(View.GONE);
                        lastMonthPaymentRow.setVisibility(View.GONE);

                    } else if (result.calculateBy == 1) {
                        totalPriceRow.setVisibility(View.GONE);
                        firstPaymentRow.setVisibility(View.GONE);
                        firstMonthPaymentRow.setVisibility(View.GONE);
                        lastMonthPaymentRow.setVisibility(View.GONE);
                    }
                } else if (result.paymentWay == 1) {// 等额本金
                    if (result.calculateBy == 0) {
                        monthlyPaymentRow.setVisibility(View.GONE);

                    } else if (result.calculateBy == 1) {
                        totalPriceRow.setVisibility(View.GONE);
                        firstPaymentRow.setVisibility(View.GONE);
                        monthlyPaymentRow.setVisibility(View.GONE);
                    }
                }
            } else if (result.loanType == 2) {
                // No calculateBy check is made here, so total price and down payment are hidden
                // for either payment way.
                if (result.paymentWay == 0) {// 等额本息
                    totalPriceRow.setVisibility(View.GONE);
                    firstPaymentRow.setVisibility(View.GONE);
                    firstMonthPaymentRow.setVisibility(View.GONE);
                    lastMonthPaymentRow.setVisibility(View.GONE);
                } else if (result.paymentWay == 1) {// 等额本金
                    totalPriceRow.setVisibility(View.GONE);
                    firstPaymentRow.setVisibility(View.GONE);
                    monthlyPaymentRow.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Row containers, assigned in onCreate only when a result was found. They are the views that
     * get hidden.
     */
    private View payMethodRow, totalPriceRow, firstPaymentRow, totalLoanRow,
            businessRateRow, fundRateRow, totalRepaymentRow, interestRow,
            monthsRow, monthlyPaymentRow, firstMonthPaymentRow,
            lastMonthPaymentRow;

    /**
     * Value text views inside the matching rows, in the same order as the row fields above.
     */
    private TextView payMethodValue, totalPriceValue, firstPaymentValue,
            totalLoanValue, businessRateValue, fundRateValue,
            totalRepaymentValue, interestValue, monthsValue,
            monthlyPaymentValue, firstMonthValue, lastMonthValue;
}
