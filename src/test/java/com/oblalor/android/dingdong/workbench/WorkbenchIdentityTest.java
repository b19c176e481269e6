/*
 * Checks that the workbench panel follows the account's identity. Number 1 gets a
 * WorkbenchResumeFragment with resume and micro-recruitment buttons. Number 3 gets a
 * WorkbenchFragment with order pages, a share that refuses an empty shop, and a shop publisher.
 * open builds the main screen and waits for the panel data; tap clicks a button inside one child
 * of a container and returns the activity that click started. Each click comes after a 900 ms
 * sleep, so no two taps are closer than the buttons accept.
 */
package com.oblalor.android.dingdong.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.control.SubCategoryListActivity;
import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.dingdong.ui.ShareDialog;
import com.oblalor.android.html5.Html5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchIdentityTest {

    /**
     * Set by open and read by tap and by the direct clicks, so open must run first in every test.
     */
    private MainActivity main;

    /**
     * The login is already made by its constructor before this call, so the account exists when
     * the activity starts.
     */
    private WorkbenchContentFragment open(DingdongTestLogin login) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkbenchContentFragment panel = WorkbenchHostFragment.instance.getContentFragment();
        DingdongTestLogin.waitFor(() -> panel.data != null);
        return panel;
    }

    /** Taps a view, as the user does after the debounce interval of the workbench buttons. */
    private Intent tap(int id, int child, int button) throws Exception {
        Thread.sleep(900);
        ((ViewGroup) main.findViewById(id)).getChildAt(child).findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The recruiter workbench opens received resumes and the micro-recruitment page, and shares it. */
    @Test
    public void recruiterWorkbenchOpensResumesAndSharesMicroRecruitment() throws Exception {
        DingdongTestLogin login = new DingdongTestLogin(1);
        login.post("101", "招聘店员");
        WorkbenchContentFragment panel = open(login);
        // The recruiter gets the resume variant of the panel; the service shop below gets the
        // plain WorkbenchFragment.
        assertTrue(panel instanceof WorkbenchResumeFragment);

        Intent resumes = tap(R.id.container_jianli_lib, 0, R.id.iv_workbench_receive_jianli);
        assertEquals(Html5Activity.class.getName(), resumes.getComponent().getClassName());
        assertTrue(resumes.getStringExtra("extra_url").endsWith("/h5/receiveResumeUrl"));

        Thread.sleep(900);
        main.findViewById(R.id.weishang_left_bt).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The micro-recruitment URL ends with the account id, so each user has their own page.
        assertTrue(page.getStringExtra("URL").endsWith("/h5/micro/" + login.me.id));

        Thread.sleep(900);
        main.findViewById(R.id.weishang_right_bt).performClick();
        // This account has a post, and the right button opens the share dialog. The service shop
        // below has none and gets a toast instead.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The service-shop workbench opens its order pages, will not share an empty micro shop, publishes a shop. */
    @Test
    public void serviceShopWorkbenchOpensOrdersAndPublishesAShop() throws Exception {
        WorkbenchContentFragment panel = open(new DingdongTestLogin(3));
        assertTrue(panel instanceof WorkbenchFragment);

        Intent orders = tap(R.id.container_store_lib, 0, R.id.iv_workbench_store_img);
        assertEquals(Html5Activity.class.getName(), orders.getComponent().getClassName());
        assertEquals("快速接单", orders.getStringExtra("extra_title"));
        assertTrue(orders.getStringExtra("extra_url").endsWith("/h5/robUrl"));

        Thread.sleep(900);
        main.findViewById(R.id.weishang_right_bt).performClick();
        // The toast uses a custom view, so its text is read from toast_textview in the base app's
        // R, not the dingdong R.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(com.oblalor.android.R.id.toast_textview);
        assertEquals("您的无线站暂无内容，请维护后分享", toast.getText().toString());

        TextView publish = (TextView) main.findViewById(R.id.right_text_btn);
        assertEquals("新增店铺", publish.getText().toString());
        publish.performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(SubCategoryListActivity.class.getName(), shop.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check against -2.
        assertEquals(-2, shop.getIntExtra("EXTRA_CATEGORY_ID", 0));
    }
}
