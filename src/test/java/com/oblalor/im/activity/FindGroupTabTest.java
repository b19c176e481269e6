/*
 * Checks that MainActivity's find tab lists nearby groups. The friend creates one type-3 group at
 * a set location, the network location provider is enabled, and system properties supply the
 * device's latitude and longitude. After the tab host switches to find, the test polls the
 * fragment's expandable list until a group header appears, then expects one type with one group
 * under it.
 */
package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.im.chatlist.FindGroupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The find tab lists the recommended groups near me by type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class FindGroupTabTest {

    @Test
    public void theFindTabListsGroupsNearby() throws Exception {
        ImTestLogin login = new ImTestLogin().withImProfile();
        login.friendProfile("李四");
        // The group sits at 39.91, 116.40, 0.01 degree of latitude (about a kilometre) from the
        // device position set below.
        login.friendPost("/group/ImCreateGroup", "{\"name\":\"同城跑步群\",\"type\":3,\"latitude\":39.91,\"longitude\":116.40}");

        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // These properties give the position the device is located at; finally clears them so
        // later tests start without one.
        System.setProperty("baidu.location.latitude", "39.90");
        System.setProperty("baidu.location.longitude", "116.40");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("find");
            // The fragment is found by the same tag as its tab.
            FindGroupFragment find = (FindGroupFragment) main.getSupportFragmentManager().findFragmentByTag("find");
            ExpandableListAdapter groups = ((ExpandableListView) find.getView().findViewById(R.id.expandlistview_group)).getExpandableListAdapter();
            ImTestLogin.waitFor(() -> groups.getGroupCount() > 0);
            // One header for the single group type, and one child under it for the single group.
            assertEquals(1, groups.getGroupCount());
            assertEquals(1, groups.getChildrenCount(0));
        } finally {
            System.clearProperty("baidu.location.latitude");
            System.clearProperty("baidu.location.longitude");
        }
    }
}
