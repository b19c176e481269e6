/*
 * Tests the service shop management screen with a real login against the local ApiServer. waitFor
 * polls in real time and idles the main looper on each round, since the requests finish on
 * background threads while their results are handled on the main thread. shop stores a post owned
 * by a given account straight into the server data. The test then checks that only the logged-in
 * account's shop is listed, that its refresh reaches the server, and that a row tap opens its
 * price list.
 */
package com.oblalor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.MyServiceShopActivity;
import com.oblalor.android.control.QuotationActivity;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ServiceShopManageFragmentTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // real time: the requests run on the app's own threads
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling runs whatever the worker threads posted to the main thread, such as the list
            // update.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static ServerData.Post shop(String puid, String owner, String title) {
        // Puts the post in ApiServer.data.posts under its puid, replacing any post already stored
        // under that puid.
        ServerData.Post p = new ServerData.Post();
        p.puid = puid;
        p.categoryId = 5;
        p.ownerId = owner;
        p.fields.put("title", title);
        p.fields.put("CanCard", "1");
        ApiServer.data.posts.put(puid, p);
        return p;
    }

    /** My service shops list only the user's own shops; a row refreshes its post and opens its price list. */
    @Test
    public void listsMyShopsRefreshesOneAndOpensItsPrices() throws Exception {
        ApiServer.start();
        ServerData.Account me = ApiServer.data.addAccount("lisi", "abc123", "");
        CountDownLatch loggedIn = new CountDownLatch(1);
        LoginHelper.userLogin("lisi", "abc123", null, 1,
                request -> LoginHelper.handleLoginResponse(request, null, false, (ok, r) -> loggedIn.countDown()));
        assertTrue(loggedIn.await(20, TimeUnit.SECONDS));
        ServerData.Post mine = shop("7001", me.id, "李师傅家电维修");
        // A shop owned by another account, which the list must leave out, giving the count of 1
        // below.
        shop("7002", "someone-else", "别人的店");

        GJApplication.sharedObject = new Object();
        MyServiceShopActivity a = Robolectric.buildActivity(MyServiceShopActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.service_shop_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.service_shop_normal_layout).getVisibility());
        // Gives the list a 480x800 size before a row is built from its adapter.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李师傅家电维修", ((TextView) row.findViewById(R.id.shop_title)).getText().toString());

        row.findViewById(R.id.shop_refresh_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && "刷新成功".equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.toast_textview)).getText().toString()));
        // The refresh tap must have reached the server, not just shown the toast: the stored
        // post's refreshTime has moved above 0.
        assertTrue(mine.refreshTime > 0);

        // Passes the row built above; position 0 is the only listed shop, puid 7001.
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QuotationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7001", next.getStringExtra("extra_post_id"));
    }
}
