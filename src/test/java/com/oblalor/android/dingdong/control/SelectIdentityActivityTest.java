package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.district.City;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectIdentityActivityTest {

    /** Picks a row as the login screen's identity step opens it (action with the login's source). */
    private Intent pick(int row) {
        // The action and extra_from 8 match what the login screen sends.
        Intent intent = new Intent("com.oblalor.android.dingdong.action.SelectIdentityActivity").putExtra("extra_from", 8);
        // setClass makes the intent explicit, so building the activity does not rely on resolving
        // the action.
        intent.setClass(RuntimeEnvironment.getApplication(), SelectIdentityActivity.class);
        SelectIdentityActivity identity = Robolectric.buildActivity(SelectIdentityActivity.class, intent).setup().get();
        // A row click stores the identity, starts the next screen and finishes. The returned
        // intent is that next screen.
        shadowOf((ListView) identity.findViewById(R.id.lv_sel_login_user)).performItemClick(row);
        assertTrue(identity.isFinishing());
        return shadowOf(identity).getNextStartedActivity();
    }

    @Test
    public void theIdentityIsStoredAndTheCityIsAskedForUntilOneIsSaved() throws Exception {
        ApiServer.start();
        // its own next screen is awaited, so it is not taken for the next screen asked about below
        StartScreenshotTest.nextStarted(Robolectric.buildActivity(LaunchActivity.class).setup().get());

        // row 1: 我是车商
        Intent next = pick(1);
        // Row 1 is stored as identity type 2.
        assertEquals(2, LoginUtil.getIdentityType(RuntimeEnvironment.getApplication()));
        assertEquals(CityActivity.class.getName(), next.getComponent().getClassName());
        // With no city saved yet, the city screen opens with extra_from_type_exit set.
        assertTrue(next.getBooleanExtra("extra_from_type_exit", false));

        // Saving a city before the second pick sends the identity step straight to MainActivity.
        City city = new City();
        city.cityName = "北京";
        city.cityIdText = "12";
        AppDataManager.saveCityInfo(RuntimeEnvironment.getApplication(), city);
        // row 0: 我要招人
        next = pick(0);
        // Row 0 is stored as identity type 1.
        assertEquals(1, LoginUtil.getIdentityType(RuntimeEnvironment.getApplication()));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The login's source, 8, is passed on to the main screen.
        assertEquals(8, next.getIntExtra("extra_from", -1));
    }
}
