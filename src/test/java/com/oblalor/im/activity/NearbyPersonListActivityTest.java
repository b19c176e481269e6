package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.oblalor.android.GJApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class NearbyPersonListActivityTest {

    @Test
    public void theListShowsAUserNearby() throws Exception {
        ImTestLogin login = new ImTestLogin().withImProfile();
        login.friendProfile("李四");
        login.asFriend("/friend/ImUpdateGps?longitude=116.40&latitude=39.91");

        // the device is located here (the Baidu stand-in reads these)
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        System.setProperty("baidu.location.latitude", "39.90");
        System.setProperty("baidu.location.longitude", "116.40");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyPersonListActivity.class);
        NearbyPersonListActivity activity = Robolectric.buildActivity(NearbyPersonListActivity.class, intent).setup().get();

        ImTestLogin.waitFor(() -> activity.adapter.getCount() > 0);
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        assertEquals(1, activity.adapter.getCount());
    }
}
