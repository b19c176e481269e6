/*
 * Checks the data-saving row of the display settings screen through the mode it stores under
 * infoListDisplayModel in GJSetInfoList. Building the screen stores 0. Each tap on check_radio
 * flips the mode between 0 and 2 and swaps which of the openid and closeid views is shown.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class DisplaySettingActivityTest {

    /**
     * This returns -1 when the key is absent, so a missing write is told apart from every real
     * mode.
     */
    private static int storedMode() {
        return GJApplication.getInstance().getSharedPreferences("GJSetInfoList", Context.MODE_PRIVATE)
                .getInt("infoListDisplayModel", -1);
    }

    /** An unset mode (1) opens as saving-on (0); a tap on the row turns it off (2) and back on. */
    @Test
    public void rowTogglesDataSavingMode() {
        GJApplication.sharedObject = new Object();
        DisplaySettingActivity screen = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        // Nothing was stored before the screen was built, so the 0 here was written by opening the
        // screen.
        assertEquals(0, storedMode());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.openid).getVisibility());

        screen.findViewById(R.id.check_radio).performClick();
        assertEquals(2, storedMode());
        assertEquals(View.GONE, screen.findViewById(R.id.openid).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.closeid).getVisibility());

        // A second tap returns the mode to 0, so the toggle goes both ways.
        screen.findViewById(R.id.check_radio).performClick();
        assertEquals(0, storedMode());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.openid).getVisibility());
    }
}
