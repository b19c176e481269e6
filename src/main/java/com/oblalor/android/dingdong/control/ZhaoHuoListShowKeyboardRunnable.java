/*
 * Gives the search box focus, then asks the input method to show the keyboard for it; flag 1 is
 * InputMethodManager.SHOW_IMPLICIT.
 */
package com.oblalor.android.dingdong.control;

final class ZhaoHuoListShowKeyboardRunnable implements Runnable {
    final ZhaoHuoListActivity activity;

    ZhaoHuoListShowKeyboardRunnable(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.searchEdit.requestFocus();
        activity.inputMethodManager.showSoftInput(activity.searchEdit, 1);
    }
}
