/*
 * Re-applies the view's stored htmlText to itself; TextImageCallback posts this after an image
 * loads.
 */
package com.oblalor.android.lib.ui;

final class PostTextRunnable implements Runnable {
    final TextImageCallback owner;

    PostTextRunnable(TextImageCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.textView.setHtmlText(owner.textView.htmlText);
    }
}
