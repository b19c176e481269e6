/*
 * Checks the mortgage calculator. A house price of 125 (万元) is passed in, and the commercial-loan
 * page is filled with a 20 percent down payment, 20 years and a 4.9 percent rate. The result
 * screen is then built from the intent the calculate button starts. The asserted figures follow
 * from those inputs: 125 × 20% = 25 down and 100 borrowed, and the equal-installment formula with
 * a monthly rate of 0.049 / 12 ≈ 0.0040833 over 240 months gives about 6544.4 a month.
 */
package com.oblalor.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class CalculateActivityTest {

    /** A commercial loan by house price, equal installment, shows its monthly payment. */
    @Test
    public void calculatesACommercialLoanAndShowsTheResult() {
        GJApplication.sharedObject = new Object();
        CalculateActivity activity = Robolectric.buildActivity(CalculateActivity.class,
                new Intent().putExtra("housePrice", 125f)).setup().get();
        // The fragment's view is not there until the main looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.commercialFragment.getView();
        assertEquals("125.0", ((EditText) page.findViewById(R.id.house_price_input)).getText().toString());
        ((EditText) page.findViewById(R.id.down_ratio_input)).setText("20");
        ((EditText) page.findViewById(R.id.loan_years_input)).setText("20");
        ((EditText) page.findViewById(R.id.business_rate_input)).setText("4.9");
        page.findViewById(R.id.calculate_btn).performClick();

        Intent shown = shadowOf(activity).getNextStartedActivity();
        CalculateResultActivity result = Robolectric.buildActivity(CalculateResultActivity.class, shown).setup().get();
        assertEquals("100.0（万元）", value(result, R.id.ret_total_loan));
        assertEquals("25.0（万元）", value(result, R.id.ret_first_payment));
        assertEquals("6544.4（元）", value(result, R.id.ret_payment_a_month));
        // With equal installments, the first-month row and the housing-fund rate row are hidden.
        assertEquals(View.GONE, result.findViewById(R.id.ret_payment_first_a_month).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.ret_rate_fund_loan).getVisibility());
    }

    /**
     * Each result row is an included layout, and its text sits in a child with the id value.
     */
    private static String value(CalculateResultActivity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.value)).getText().toString();
    }
}
