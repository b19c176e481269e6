package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshCustom;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class SlideFeatureActivityTest {

    /** The feature tour shows its first section's icons after the intro animation; start leads a logged-out user to login. */
    @Test
    public void showsTheTourAndStartsWithLogin() {
        GJApplication.sharedObject = new Object();
        SlideFeatureActivity a = Robolectric.buildActivity(SlideFeatureActivity.class).setup().get();
        // Runs 2 s of main-looper time so the intro animation is over before visibilities are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.brand0).getVisibility());
        // INVISIBLE keeps the container's space in the layout, while the title bar is GONE during
        // the tour.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.resume_container).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.titlebar).getVisibility());
        // the pull-up label stays below the tour until it is pulled
        PullToRefreshCustom pull = (PullToRefreshCustom) a.findViewById(R.id.pulltorefresh);
        // A footer whose top is at or below the view's height lies outside the visible area.
        assertTrue(pull.getFooterLayout().getTop() >= pull.getHeight());

        // Nobody is logged in here, so start goes to the login screen and the tour finishes.
        a.findViewById(R.id.start_btn).performClick();
        assertEquals(GJLifeLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
