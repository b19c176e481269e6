/*
 * Tests buying a refresh pack for a post against the local ApiServer. Before each test, the server
 * gets an account and a post "p1" owned by it, and the client logs in as that account. Each test
 * then sets the account's balance, and start() opens the purchase screen for p1 and waits until
 * its panel is shown. One test follows a paid order through PayBalanceActivity to the web pay
 * page; the other checks that a low balance starts no screen.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class BuyRefreshActivityTest {
    /**
     * This is the server's own account record, so changing its balance after login changes what
     * the server reports when the screens load.
     */
    private ServerData.Account account;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of 50 ms, about ten seconds of real time, idling the main looper
        // each round.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void logIn() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        account = ApiServer.data.addAccount("zhangsan", "abc123", "");
        ServerData.Post post = new ServerData.Post();
        post.puid = "p1";
        post.ownerId = account.id;
        ApiServer.data.posts.put(post.puid, post);
        CountDownLatch done = new CountDownLatch(1);
        // The login reply is handled on another thread, and the latch lets the test wait up to 20
        // seconds for it.
        LoginHelper.userLogin("zhangsan", "abc123", null, 1,
                request -> LoginHelper.handleLoginResponse(request, null, false, (ok, r) -> done.countDown()));
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private BuyRefreshActivity start() throws Exception {
        // userid is the server-side account id, so the screen asks about the post owned by the
        // logged-in user.
        Intent intent = new Intent(GJApplication.getInstance(), BuyRefreshActivity.class)
                .putExtra("puid", "p1").putExtra("categoryid", "7").putExtra("cityid", "12").putExtra("userid", account.id);
        BuyRefreshActivity a = Robolectric.buildActivity(BuyRefreshActivity.class, intent).setup().get();
        // The panel becomes visible only once the server's reply has been applied, so the tests
        // can read the options straight away.
        waitFor(() -> a.findViewById(R.id.buy_refresh_panel).getVisibility() == View.VISIBLE);
        return a;
    }

    /** A refresh pack is ordered and paid from the balance on the pay page, which stays unpaid. */
    @Test
    public void refreshPackIsPaidFromTheBalance() throws Exception {
        account.balance = 30;
        BuyRefreshActivity a = start();
        LinearLayout options = (LinearLayout) a.findViewById(R.id.lv_msg_container);
        // There are three pack options, and with no choice made the price shown is 18元.
        assertEquals(3, options.getChildCount());
        assertEquals("18元", ((TextView) a.findViewById(R.id.tv_pay_money)).getText().toString());

        a.findViewById(R.id.ui_component_one_button).performClick();
        // The order request goes to the server on another thread, so the next screen is awaited
        // with peek. peek leaves the intent queued for getNextStartedActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayBalanceActivity.class.getName(), next.getComponent().getClassName());

        PayBalanceActivity pay = Robolectric.buildActivity(PayBalanceActivity.class, next).setup().get();
        // The balance of 30 is shown as 30.0.
        assertEquals("账户余额：您的悦市账户余额30.0元", ((TextView) pay.findViewById(R.id.tv_msg)).getText().toString());
        pay.findViewById(R.id.ui_component_one_button).performClick();
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(MineWebCommonActivity.class.getName(), web.getComponent().getClassName());
        // Paying from the balance opens the order page with amount 18 and type balance, while the
        // pay screen stays open underneath.
        assertTrue(web.getDataString().contains("/pay/order?amount=18&type=balance"));
        assertTrue(!pay.isFinishing());
    }

    /** A balance below the pack's price is refused by the server and no pay screen opens. */
    @Test
    public void lowBalanceIsRefused() throws Exception {
        account.balance = 1;
        BuyRefreshActivity a = start();
        a.findViewById(R.id.ui_component_one_button).performClick();
        // The refusal produces no event to wait for, so the test gives the server 800 ms of real
        // time and then runs the looper once.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        // Null here means no activity was started.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
