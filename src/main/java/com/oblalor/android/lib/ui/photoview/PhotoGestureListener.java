/*
 * Handles taps for a PhotoViewAttacher, reading and changing the attacher's scale, matrix and
 * listeners. A single tap inside the displayed image rectangle goes to the view-tap listener.
 * Otherwise the outside-tap listener gets it, including when no view-tap listener is set. A double
 * tap steps the zoom through minimum, medium and maximum, centred on the tap point.
 */
package com.oblalor.android.lib.ui.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class PhotoGestureListener
        implements
            GestureDetector.OnDoubleTapListener {
    private PhotoViewAttacher attacher;

    public PhotoGestureListener(PhotoViewAttacher viewAttacher){
        attacher = viewAttacher;
    }
    
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        boolean handled = false;
        if (attacher != null) {
            // The matrix is refreshed before the display rectangle is read for the hit test.
            attacher.updateMatrix();

            if (null != attacher.getOnViewTapListener()) {
                final RectF displayRect = attacher.getDisplayRect();
                if (null != displayRect && displayRect.contains(e.getX(), e.getY())) {
                    float left = displayRect.left;
                    displayRect.width();
                    float top = displayRect.top;
                    displayRect.height();
                    attacher.getOnViewTapListener().onViewTap();
                    return true;
                }
            }

            if (null != attacher.getOutsideTapListener()) {
                attacher.getOutsideTapListener().onViewTap();
                e.getX();
                e.getY();
            }
        }

        return handled;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent ev) {
        boolean handled;

        if (attacher == null) {
            handled = false;
        } else {
            try {
                final float scale = attacher.getScale();
                final float x = ev.getX();
                final float y = ev.getY();

                // Zoom step, with min 1, medium 1.75 and max 3 as an example: a scale of 0.8 goes
                // to 1, 1.2 goes to 1.75, and 2 or 3 goes to 3.
                if (scale < attacher.getMinimumScale()) {
                    attacher.setScale(attacher.getMinimumScale(), x, y, true);
                } else if (scale >= attacher.getMinimumScale()
                        && scale < attacher.getMediumScale()) {
                    attacher.setScale(attacher.getMediumScale(), x, y, true);
                } else {
                    attacher.setScale(attacher.getMaximumScale(), x, y, true);
                }
            } catch (final ArrayIndexOutOfBoundsException e) {
            }
            // Marked handled even when scaling threw, so with an attacher present every double tap
            // is consumed.
            handled = true;
        }

        return handled;
    }

    /**
     * Returns false, so the events inside a double-tap gesture are not consumed here.
     */
    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
