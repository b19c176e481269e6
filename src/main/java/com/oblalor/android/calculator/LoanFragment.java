package com.oblalor.android.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;

/**
 * The input page of one loan type: price or loan amount, years, rates and payment way. The
 * calculate button stores a CalculationResult and opens CalculateResultActivity, with the tab
 * index as request code.
 */
abstract class LoanFragment extends Fragment implements View.OnClickListener {
    /**
     * 0 commercial, 1 fund, 2 combined; also the request code for the result screen.
     */
    private final int loanType;

    private RadioGroup calculateByGroup, paymentWayGroup;

    private EditText priceInput, ratioInput, loanInput, fundLoanInput, yearsInput, rateInput,
            fundRateInput;

    LoanFragment(int loanType) {
        this.loanType = loanType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calculator_loan_fragment, container, false);
        calculateByGroup = (RadioGroup) view.findViewById(R.id.calculate_by_group);
        paymentWayGroup = (RadioGroup) view.findViewById(R.id.payment_way_group);
        priceInput = (EditText) view.findViewById(R.id.house_price_input);
        ratioInput = (EditText) view.findViewById(R.id.down_ratio_input);
        loanInput = (EditText) view.findViewById(R.id.loan_amount_input);
        fundLoanInput = (EditText) view.findViewById(R.id.fund_loan_amount_input);
        yearsInput = (EditText) view.findViewById(R.id.loan_years_input);
        rateInput = (EditText) view.findViewById(R.id.business_rate_input);
        fundRateInput = (EditText) view.findViewById(R.id.fund_rate_input);
        // 组合贷款只按贷款额计算：商业部分和公积金部分各一栏
        if (loanType == 2) {
            calculateByGroup.setVisibility(View.GONE);
            view.findViewById(R.id.house_price_layout).setVisibility(View.GONE);
            loanInput.setHint("商业贷款额（万元）");
        } else {
            view.findViewById(R.id.fund_loan_layout).setVisibility(View.GONE);
            // Single-type pages keep only their own rate: commercial hides the fund rate, fund
            // hides the business rate.
            view.findViewById(loanType == 0 ? R.id.fund_rate_layout : R.id.business_rate_layout)
                    .setVisibility(View.GONE);
        }
        view.findViewById(R.id.calculate_btn).setOnClickListener(this);
        // Prefill the house price as soon as the fields exist.
        refresh();
        return view;
    }

    /** Puts the caller's house price into the price field. */
    final void refresh() {
        CalculateActivity activity = (CalculateActivity) getActivity();
        // priceInput is null before onCreateView and the activity null when detached; a price of 0
        // or less leaves the field untouched.
        if (priceInput != null && activity != null && activity.getHousePrice() > 0) {
            priceInput.setText(String.valueOf(activity.getHousePrice()));
        }
    }

    /** An amount must fit the screen's input pattern (five digits, one decimal); -1 when it does not. */
    private double readAmount(EditText input) {
        // Unlike read, text that fails the activity's pattern also gives -1.
        return ((CalculateActivity) getActivity()).inputPattern.matcher(input.getText().toString().trim()).matches()
                ? read(input) : -1;
    }

    private double read(EditText input) {
        String text = input.getText().toString().trim();
        // Empty or unparsable text gives -1, which callers treat as invalid.
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        CalculateActivity activity = (CalculateActivity) getActivity();
        activity.hideKeyboard();
        CalculationResult result = new CalculationResult();
        result.loanType = loanType;
        result.paymentWay = paymentWayGroup.getCheckedRadioButtonId() == R.id.equal_principal ? 1 : 0;
        // Combined loans are always by loan amount, since their radio group is hidden.
        result.calculateBy = loanType == 2 || calculateByGroup.getCheckedRadioButtonId() == R.id.by_loan_amount ? 1 : 0;
        double years = read(yearsInput);
        double businessRate = read(rateInput);
        double fundRate = read(fundRateInput);
        // Rates are entered as percents: 4.9 becomes 0.049.
        result.businessRate = businessRate / 100;
        result.fundRate = fundRate / 100;
        // Only the rates this loan type uses must be present; 0 is allowed, and a hidden field's
        // -1 is ignored.
        if (years <= 0 || (loanType != 1 && businessRate < 0) || (loanType != 0 && fundRate < 0)) {
            Toast.makeText(activity, "请输入正确的贷款年限和利率", Toast.LENGTH_SHORT).show();
            return;
        }
        // Years may be fractional: 2.5 years gives 30 months.
        result.months = (int) Math.round(years * 12);
        double amount;
        if (result.calculateBy == 0) {
            double ratio = read(ratioInput);
            result.totalPrice = readAmount(priceInput);
            // Down ratio is a percent in [0, 100); 100 would leave nothing to borrow.
            if (result.totalPrice <= 0 || ratio < 0 || ratio >= 100) {
                Toast.makeText(activity, "请输入正确的房价和首付比例", Toast.LENGTH_SHORT).show();
                return;
            }
            // E.g. price 100 at ratio 30: down payment 30, loan 70.
            result.downPayment = result.totalPrice * ratio / 100;
            amount = result.totalPrice - result.downPayment;
        } else {
            amount = readAmount(loanInput);
        }
        // Only combined loans read a fund amount; 0 means no fund part, -1 is rejected below.
        double fundAmount = loanType == 2 ? readAmount(fundLoanInput) : 0;
        if (amount <= 0 || fundAmount < 0) {
            Toast.makeText(activity, "请输入正确的贷款额", Toast.LENGTH_SHORT).show();
            return;
        }
        // The first part takes the fund rate only for fund loans; combined loans put the business
        // rate here.
        result.addLoan(amount, loanType == 1 ? result.fundRate : result.businessRate);
        if (fundAmount > 0) {
            result.addLoan(fundAmount, result.fundRate);
        }
        // Only the key travels in the intent; the result itself waits in DataCore under it.
        String key = DataCore.nextId();
        DataCore.putToCache(key, result);
        Intent intent = new Intent(activity, CalculateResultActivity.class);
        intent.putExtra("RESULT_KEY", key);
        // Started from the activity, so the result returns to CalculateActivity with the loan type
        // as request code.
        activity.startActivityForResult(intent, loanType);
    }
}
