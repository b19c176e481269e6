/*
 * Switches the title bar to plain-title mode with the given text, hiding the search input; run on
 * the UI thread for titles that the page sends.
 */
package com.oblalor.android.html5;

import android.view.View;

final class TitleUpdateTask implements Runnable {
    final Html5Activity activity;
    final String text;

    TitleUpdateTask(Html5Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        activity.centerTextContainer.setVisibility(View.VISIBLE);
        activity.centerText.setText(this.text);
        // Asks for a new layout so the container is measured again for the new title's width.
        activity.centerText.requestLayout();
        activity.centerInputContainer.setVisibility(View.GONE);
    }
}
