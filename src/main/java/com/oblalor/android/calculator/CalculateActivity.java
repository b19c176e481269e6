/*
 * Hosts a three-page loan calculator: a ViewPager shows the commercial, fund and composition loan
 * fragments, and three tab layouts show which page is current through their selected state. The
 * pager adapter creates the three fragments and stores them in this activity's fields, which
 * refreshFragment and onResume then use. Page changes and tab clicks go to listener objects that
 * each receive this activity. The house price and source read from the starting intent, the input
 * pattern and hideKeyboard are public, so other classes can reach them. onPause and onResume
 * together re-run the current fragment's onResume when the activity comes back from a pause.
 */
package com.oblalor.android.calculator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CalculateActivity extends GJLifeActivity {

    /**
     * Tab header layouts. onCreate starts with only the commercial one selected, and selectTab
     * keeps exactly one of them selected.
     */
    private RelativeLayout commercialLoanLayout, fundLoanLayout,
            compositionLoanLayout;

    TextView titleView;

    ViewPager pager;

    CommercialLoanFragment commercialFragment;

    FundLoanFragment fundFragment;

    CompositionLoanFragment compositionFragment;

    View rootView;

    /**
     * Read from the "housePrice" intent extra. It is 0 when the extra is absent.
     */
    private float housePrice;

    public final float getHousePrice() {
        return housePrice;
    }

    /**
     * Read from the "EXTRA_FROM" intent extra. It is -1 when the extra is absent.
     */
    private int sourceFrom;

    public final int getSourceFrom() {
        return sourceFrom;
    }

    /**
     * The same indices serve as pager positions, as the cases of selectTab and onResume, and as
     * request codes in onActivityResult.
     */
    private final int tabCommercial = 0, tabFund = 1, tabComposition = 2;

    /**
     * Stays -1 until selectTab gets a known tab. Until then, onResume matches no case and resumes
     * no fragment.
     */
    private int currentTab = -1;

    /**
     * Set in onPause and cleared at the end of onResume, so the first resume after onCreate does
     * not touch the fragments.
     */
    private boolean wasPaused = false;

    /**
     * Accepts up to five integer digits, optionally followed by a point and at most one decimal
     * digit. For example "12345.6", "12." and the empty string match, while "123456" and "1.25" do
     * not.
     */
    public final Pattern inputPattern = Pattern
            .compile("^\\d{0,5}(\\.\\d?)?$");

    /**
     * Looked up from the system on the first hideKeyboard call and kept for later calls.
     */
    private InputMethodManager inputMethodManager = null;

    // Asks the fragment of the given tab to refresh itself; any unknown tab falls back to the commercial one.
    static void refreshFragment(final CalculateActivity activity, final int tab) {
        switch (tab) {
            case 1:
                activity.fundFragment.refresh();
                break;
            case 2:
                activity.compositionFragment.refresh();
                break;
            default:
                activity.commercialFragment.refresh();
                break;
        }
    }

    /**
     * When no view has focus, getCurrentFocus() returns null and the resulting exception is
     * caught, so the call does nothing.
     */
    public final void hideKeyboard() {
        try {
            if (null == inputMethodManager) {
                inputMethodManager = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager = inputMethodManager;
            if (inputMethodManager != null) {
                // HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (final Exception e) {
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited flag is set, no layout, views or adapter are set up, so every view
        // and fragment field stays null.
        if (mApplicationStopedUnexpectedly) {
            return;
        }
        setContentView(R.layout.activity_loan_calculator);
        housePrice = this.getIntent().getFloatExtra("housePrice", 0);
        sourceFrom = this.getIntent().getIntExtra("EXTRA_FROM", -1);
        rootView = (View) findViewById(R.id.activityRootView);
        titleView = (TextView) findViewById(R.id.center_text);
        titleView.setText("房贷计算器");
        commercialLoanLayout = (RelativeLayout) findViewById(R.id.commercial_loan_layout);
        // Page 0 is the pager's initial page, so the commercial tab starts highlighted to match
        // it.
        commercialLoanLayout.setSelected(true);
        fundLoanLayout = (RelativeLayout) findViewById(R.id.fund_loan_layout);
        fundLoanLayout.setSelected(false);
        compositionLoanLayout = (RelativeLayout) findViewById(R.id.composition_loan_layout);
        compositionLoanLayout.setSelected(false);
        commercialLoanLayout
                .setOnClickListener(new CommercialTabClickListener(this));
        fundLoanLayout.setOnClickListener(new FundTabClickListener(this));
        compositionLoanLayout
                .setOnClickListener(new CompositionTabClickListener(this));

        pager = (ViewPager) findViewById(R.id.loan_pager);
        // Constructing the adapter is what fills commercialFragment, fundFragment and
        // compositionFragment, so they exist only after this line.
        pager.setAdapter(new LoanPagerAdapter(getSupportFragmentManager()));
        pager.setOnPageChangeListener(new LoanPageChangeListener(this));
    }

    /**
     * Any value other than 0, 1 or 2 changes neither the highlights nor currentTab.
     */
    final void selectTab(final int tab) {
        switch (tab) {
            case tabCommercial:
                commercialLoanLayout.setSelected(true);
                fundLoanLayout.setSelected(false);
                compositionLoanLayout.setSelected(false);
                currentTab = tabCommercial;
                break;
            case tabFund:
                commercialLoanLayout.setSelected(false);
                fundLoanLayout.setSelected(true);
                compositionLoanLayout.setSelected(false);
                currentTab = tabFund;
                break;
            case tabComposition:
                commercialLoanLayout.setSelected(false);
                fundLoanLayout.setSelected(false);
                compositionLoanLayout.setSelected(true);
                currentTab = tabComposition;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasPaused) {
            switch (currentTab) {
                case tabCommercial:
                    // The fragment's onResume is called by hand only when the fragment already
                    // reports itself resumed. A fragment that is not in that state is skipped.
                    if (commercialFragment.isResumed()) {
                        commercialFragment.onResume();
                    }
                    break;
                case tabFund:
                    if (fundFragment.isResumed()) {
                        fundFragment.onResume();
                    }
                    break;
                case tabComposition:
                    if (compositionFragment.isResumed()) {
                        compositionFragment.onResume();
                    }
                    break;
                default:
                    break;
            }
        }
        // Cleared on every resume, so the next fragment re-resume needs another onPause first.
        wasPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is read as a tab index. Codes outside 0 to 2 leave the page and the
        // tabs unchanged.
        switch (requestCode) {
            case tabCommercial:
                // The pager is moved first, then the tab highlight and currentTab are updated to
                // match it.
                pager.setCurrentItem(0);
                selectTab(0);
                break;
            case tabFund:
                pager.setCurrentItem(1);
                selectTab(1);
                break;
            case tabComposition:
                pager.setCurrentItem(2);
                selectTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the three fragments in tab order, so position 0 is commercial, 1 is fund and 2 is
     * composition.
     */
    final class LoanPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        /**
         * The fragments are created once here, and the same instances are both returned to the
         * pager and assigned to the activity's fields.
         */
        public LoanPagerAdapter(final FragmentManager fm) {
            super(fm);
            commercialFragment = new CommercialLoanFragment();
            fundFragment = new FundLoanFragment();
            compositionFragment = new CompositionLoanFragment();
            fragments.add(commercialFragment);
            fragments.add(fundFragment);
            fragments.add(compositionFragment);
        }

        @Override
        public final Fragment getItem(final int position) {
            // Returns the stored instance instead of creating a new one. A position outside 0 to 2
            // throws IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

    }

}
