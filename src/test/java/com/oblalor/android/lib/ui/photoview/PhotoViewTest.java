/*
 * Drives a PhotoView's PhotoViewAttacher through PhotoGestureListener, using a 200x100 bitmap laid
 * out in a 400x800 view. Double taps step the scale up, single taps are reported only when they
 * land on the displayed image, and a tap beside the image reaches the outside tap listener. Both
 * tests count listener calls in the shared taps field.
 */
package com.oblalor.android.lib.ui.photoview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoViewTest {

    /**
     * Counts calls made by every tap listener in a test. JUnit builds a new instance for each
     * test, so it starts at zero each time.
     */
    private int taps;

    @Test
    public void doubleTapZoomsInStepsAndTapReportsOnlyOnTheImage() {
        PhotoView view = new PhotoView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.setOnTapListener(new PhotoViewAttacher.OnTapListener() {
            public void onTap() {
                taps++;
            }
        });
        // The view is measured and laid out before the attacher is built, so updateMatrix has a
        // 400x800 area to fit the bitmap into.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
        PhotoViewAttacher attacher = new PhotoViewAttacher(view);
        attacher.updateMatrix();

        // the image is fitted: 400x200 in the middle of the 400x800 view
        assertEquals(300f, attacher.getDisplayRect().top, 0.5f);

        PhotoGestureListener gestures = new PhotoGestureListener(attacher);
        // A single ACTION_UP event at the view's centre (200,400) is reused for every tap below.
        // The point lies inside the fitted image, which spans rows 300 to 500.
        MotionEvent center = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, 400, 0);
        gestures.onDoubleTap(center);
        assertEquals(attacher.getMediumScale(), attacher.getScale(), 0.01f);
        gestures.onDoubleTap(center);
        assertEquals(attacher.getMaximumScale(), attacher.getScale(), 0.01f);
        // A third double tap at maximum scale stays at maximum rather than going back to the
        // minimum.
        gestures.onDoubleTap(center);
        assertEquals(attacher.getMaximumScale(), attacher.getScale(), 0.01f);
        // Going back to minimum scale restores the fitted rect (top 300), so the tap checks below
        // see the image where it started.
        attacher.setScale(attacher.getMinimumScale(), 200, 400, false);

        attacher.setOnTapListener(new PhotoViewAttacher.OnTapListener() {
            public void onTap() {
                taps++;
            }
        });
        // The centre tap hits the image and counts once. The tap at y=50 is above the image's top
        // of 300, so it is not reported, and taps ends at 1.
        gestures.onSingleTapConfirmed(center);
        gestures.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 50, 0));
        assertEquals(1, taps);
    }

    @Test
    public void aTapBesideTheImageReachesTheOutsideTapListener() {
        PhotoView view = new PhotoView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
        // The anonymous subclass overrides the package-level getOutsideTapListener so that a tap
        // beside the image increments taps. The point (200,50) lies above the image in the 400x800
        // view.
        PhotoViewAttacher attacher = new PhotoViewAttacher(view) {
            @Override
            OnViewTapListener getOutsideTapListener() {
                return () -> taps++;
            }
        };
        new PhotoGestureListener(attacher).onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 50, 0));
        assertEquals(1, taps);
    }
}
