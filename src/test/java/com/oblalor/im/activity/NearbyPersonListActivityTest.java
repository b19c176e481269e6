package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class NearbyPersonListActivityTest {

    @Test
    public void theListShowsAUserNearby() throws Exception {
        // This creates a logged-in IM account with a profile, plus a friend account that acts
        // through asFriend.
        ImTestLogin login = new ImTestLogin().withImProfile();
        login.friendProfile("李四");
        // The friend reports 116.40, 39.91. That is 0.01 degrees of latitude, about 1.1 km, north
        // of the device position set below, so the list should hold exactly this one person.
        login.asFriend("/friend/ImUpdateGps?longitude=116.40&latitude=39.91");

        // the device is located here (the Baidu stand-in reads these)
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        System.setProperty("baidu.location.latitude", "39.90");
        System.setProperty("baidu.location.longitude", "116.40");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyPersonListActivity.class);
        NearbyPersonListActivity activity = Robolectric.buildActivity(NearbyPersonListActivity.class, intent).setup().get();

        // The list fills only after the location callback and a server reply, so the count is
        // polled before it is checked.
        ImTestLogin.waitFor(() -> activity.adapter.getCount() > 0);
        assertEquals(1, activity.adapter.getCount());

        // the title's 筛选 opens the gender filter; 只看男 reloads without the woman nearby
        activity.findViewById(R.id.right_text_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("筛选", ((TextView) dialog.findViewById(R.id.center_text)).getText().toString());
        ListView items = (ListView) dialog.findViewById(R.id.listView);
        // Item 0 sets gender 1, as asserted below. The reload then finds no one, so the no-data
        // view is shown.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ImTestLogin.waitFor(() -> activity.noDataView.getVisibility() == View.VISIBLE);
        // These properties belong to the whole process, so they are cleared before other tests in
        // the same JVM read them.
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        assertEquals(1, activity.gender);
        assertEquals("你附近的人有点少，去群里找找大家吧", ((TextView) activity.findViewById(R.id.nodata_txt)).getText().toString());
    }
}
