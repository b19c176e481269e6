/*
 * Taps SubCategoryListActivity's livingServiceBtn in code when run, firing that button's click
 * listener as if the user had pressed it.
 */
package com.oblalor.android.control;

final class SubCategoryAutoClickRunnable implements Runnable {
    final SubCategoryListActivity activity;

    SubCategoryAutoClickRunnable(SubCategoryListActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.livingServiceBtn.performClick();
    }
}
