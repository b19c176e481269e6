/*
 * Confirm button handler for the rating prompt: it opens the market rating page through the main
 * activity, then saves app_rated_in_market as true in the given preferences with a synchronous
 * commit.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class MainRateDialogListener implements DialogInterface.OnClickListener {

    final SharedPreferences prefs;

    // todo 去掉默认引用
    final MainActivity activity;

    MainRateDialogListener(final MainActivity mainActivity,
            final SharedPreferences preferences) {
        this.activity = mainActivity;
        this.prefs = preferences;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.openMarketRating();
        prefs.edit().putBoolean("app_rated_in_market", true).commit();
    }

}
