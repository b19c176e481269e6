/*
 * Checks the general workbench panel on the main screen against the local ApiServer: its balance,
 * its post counts, its operation banner and the pages its buttons open. Tests seed the account and
 * posts, build the main screen and wait for the panel's data before reading views. The second test
 * swaps the server's banner picture handler, found through reflection, for one that fails. It
 * restores the handler in a finally block and then checks that the retry button brings the banner
 * back.
 */
package com.oblalor.android.dingdong.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.dingdong.control.PostListActivity;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.server.ApiServer;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchContentFragmentTest {

    /** The account panel of a generic poster shows the bench info and the banner, and opens post management, promotion and visitor pages. */
    @Test
    public void accountPanelShowsBenchInfoAndOpensItsPages() throws Exception {
        DingdongTestLogin login = new DingdongTestLogin(0);
        // Set on the server account before the screen is built, so the panel's request returns
        // this balance.
        login.me.balance = 12.5;
        login.post("101", "出租两居室");
        // Only 102 carries "isBang", so the promotion row counts 1 while the first row counts both
        // posts.
        login.post("102", "转让电动车", "isBang");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkbenchContentFragment panel = WorkbenchHostFragment.instance.getContentFragment();
        DingdongTestLogin.waitFor(() -> panel.data != null);

        TextView balance = (TextView) main.findViewById(R.id.tv_workbench_account_balance);
        assertEquals("账户余额：12.5元", balance.getText().toString());
        View bangRow = panel.managementLayout.getChildAt(1).findViewById(R.id.container_managment);
        assertEquals("1", ((TextView) bangRow.findViewById(R.id.tv_workbench_managment_counts)).getText().toString());
        assertEquals("2", ((TextView) panel.managementLayout.getChildAt(0).findViewById(R.id.tv_workbench_managment_counts)).getText().toString());
        // the banner above shows the server's operation
        View banner = main.findViewById(R.id.action_top_all_layout);
        // The banner has its own request, which can finish after panel.data is set, so it needs a
        // separate wait.
        DingdongTestLogin.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("叮咚工作台使用指南", WorkbenchHostFragment.instance.actionData.topItems.get(0).title);

        bangRow.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), next.getComponent().getClassName());
        // The promotion row starts PostListActivity with cur_post_type 1, the same index the row
        // has in managementLayout.
        assertEquals(1, next.getIntExtra("cur_post_type", -1));

        // 刷新购买 (the second service button) opens the refresh page of this account
        Thread.sleep(900);
        View services = main.findViewById(R.id.workbench_item_layout1);
        ((android.view.ViewGroup) services).getChildAt(1).findViewById(R.id.iv_workbench_added_service).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("刷新", next.getStringExtra("extra_title"));
        assertEquals(panel.data.refreshUrl, next.getStringExtra("extra_url"));
        assertTrue(panel.data.refreshUrl.endsWith("/h5/refreshUrl"));

        // today's visitors open the main screen's visitor page
        main.findViewById(R.id.visitor_count_layout).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("main_from_type", -1));
    }

    /** A banner whose picture could not be had shows 重新加载; a tap loads the banner again. */
    @Test
    @SuppressWarnings("unchecked")
    public void bannerLoadsAgainAfterItsPictureFailed() throws Exception {
        new DingdongTestLogin(0);
        // a picture of its own, so that no other test finds it in the image cache
        ApiServer.data.operations.get(0).put("id", "2");
        // apis is a private static map, so reflection is used to read the current "/operate/"
        // handler and put it back later.
        Field apis = ApiServer.class.getDeclaredField("apis");
        apis.setAccessible(true);
        ApiServer.Api picture = ((Map<String, ApiServer.Api>) apis.get(null)).get("/operate/");
        // Every banner picture request now gets a 404 with an empty body.
        ApiServer.answer("/operate/", call -> call.send(404, "text/plain", new byte[0]));
        MainActivity main;
        View failed;
        // The try covers only the build and the wait. The real handler is therefore back before
        // the retry tap, and also back for later tests if the wait fails.
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            failed = main.findViewById(R.id.action_load_fail);
            DingdongTestLogin.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        } finally {
            ApiServer.answer("/operate/", picture);
        }
        // Keeps the retry tap outside the click throttle interval of any earlier tap.
        Thread.sleep(900);
        main.findViewById(R.id.action_load_fail_button).performClick();
        View banner = main.findViewById(R.id.action_top_all_layout);
        DingdongTestLogin.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Once the banner shows again, the failure view must be hidden.
        assertEquals(View.GONE, failed.getVisibility());
    }
}
