package com.oblalor.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A layout whose pages are flipped; the listener hears which page was left. */
public class FlipperLayout extends FrameLayout {

    /**
     * Implemented by whoever listens to the page flips.
     */
    public interface OnFlipListener {
        /** pageFrom: -1 or 1, the side of the page that was left. */
        void onFlipPageChanged(int pageFrom);
    }

    /**
     * This is the only constructor, so the layout is created from a layout file.
     */
    public FlipperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
