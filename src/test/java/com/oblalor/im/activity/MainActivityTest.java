/*
 * Opens the IM MainActivity after preparing an ImTestLogin withImProfile. The first test checks
 * that the tab host starts on nearby, that the talk_list and contact tabs hold ChatListFragment
 * and ContactsFragment, and that the contacts tab ends up showing the profile name. The second
 * test checks that the contacts fragment is an IMManager listener while shown and is no longer one
 * after the activity is paused, stopped and destroyed.
 */
package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.im.IMManager;
import com.oblalor.im.chatlist.ChatListFragment;
import com.oblalor.im.chatlist.ContactsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class MainActivityTest {

    @Test
    public void theTabsShowTheTalksAndMyProfile() throws Exception {
        new ImTestLogin().withImProfile();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = (TabHost) activity.findViewById(R.id.tabhost);

        // the first visit opens the nearby tab
        assertEquals("nearby", tabHost.getCurrentTabTag());
        // Each tab's fragment is looked up under the tab's own tag after switching to that tab.
        tabHost.setCurrentTabByTag("talk_list");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("talk_list") instanceof ChatListFragment);

        tabHost.setCurrentTabByTag("contact");
        ContactsFragment contacts = (ContactsFragment) activity.getSupportFragmentManager().findFragmentByTag("contact");
        // The name is filled in later, so the test polls until the text view reads 张三 before
        // asserting it.
        ImTestLogin.waitFor(() -> "张三".equals(((TextView) contacts.getView().findViewById(R.id.tv_personal_info_name)).getText().toString()));
        assertEquals("张三", ((TextView) contacts.getView().findViewById(R.id.tv_personal_info_name)).getText().toString());
    }

    @Test
    public void aDestroyedTabNoLongerReceivesActions() throws Exception {
        new ImTestLogin().withImProfile();
        // The controller is kept so the test can drive the later lifecycle steps itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TabHost tabHost = (TabHost) controller.get().findViewById(R.id.tabhost);
        tabHost.setCurrentTabByTag("contact");
        ContactsFragment contacts = (ContactsFragment) controller.get().getSupportFragmentManager().findFragmentByTag("contact");
        assertTrue(IMManager.getInstance().getListeners().contains(contacts));

        // Pause, stop and destroy run in lifecycle order, and once destroy has run the fragment
        // must be gone from the shared listener list.
        controller.pause().stop().destroy();
        assertFalse(IMManager.getInstance().getListeners().contains(contacts));
    }
}
