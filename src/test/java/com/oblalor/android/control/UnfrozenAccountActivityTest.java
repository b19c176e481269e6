/*
 * Builds UnfrozenAccountActivity with no extras, clicks the freeze button and checks the
 * ACTION_SENDTO intent it fires, with the smsto address, "JS" as sms_body, and the screen
 * finishing right after.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class UnfrozenAccountActivityTest {

    /** The unfreeze button opens the SMS app with "JS" to the service number and closes the screen. */
    @Test
    public void sendsTheUnfreezeSms() {
        GJApplication.sharedObject = new Object();
        UnfrozenAccountActivity activity = Robolectric.buildActivity(UnfrozenAccountActivity.class).setup().get();

        activity.findViewById(R.id.frozenBtn).performClick();

        // Robolectric records started intents instead of resolving them, so no SMS app is needed
        // to read this one.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:106900000000", sms.getDataString());
        assertEquals("JS", sms.getStringExtra("sms_body"));
        assertTrue(activity.isFinishing());
    }
}
