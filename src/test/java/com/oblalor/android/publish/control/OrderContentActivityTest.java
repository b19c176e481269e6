/*
 * Tests the order details screen against the in-process ApiServer. The logged-in account has a
 * balance of 10 and owns one stored order, 8001, priced 30. Each test opens the screen through
 * open(), which passes the order id and display extras and waits until the progress view stops
 * showing before any field is read. A known order is shown and hands payment to PayWebActivity. An
 * id the server holds no order for brings up a prompt whose button closes the screen.
 */
package com.oblalor.android.publish.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.PayWebActivity;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class OrderContentActivityTest {
    private ServerData.Account zhangsan;

    @Before
    public void logInWithAnOrder() throws Exception {
        PublishTestSupport.startApp();
        zhangsan = PublishTestSupport.logIn();
        // A balance of 10 is shown below as "10.0元".
        zhangsan.balance = 10;
        // Order fields as the server stores them; status "0" is shown as 待支付.
        Map<String, String> order = new HashMap<String, String>();
        order.put("owner", zhangsan.id);
        order.put("price", "30");
        order.put("description", "置顶7天");
        order.put("notice_url", "http://notice/1");
        order.put("status", "0");
        ApiServer.data.orders.put("8001", order);
    }

    private OrderContentActivity open(String orderId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderContentActivity.class)
                .putExtra("order_id", orderId).putExtra("notice_url", "http://notice/1")
                .putExtra("tc_cate", "二手物品").putExtra("tc_type", "列表置顶").putExtra("tc_time", "7天");
        OrderContentActivity activity = Robolectric.buildActivity(OrderContentActivity.class, intent).setup().get();
        // Polls at most 600 rounds of 50 ms, idling the main looper so the load's result is
        // delivered. A hidden progress view marks the end of the load, whether or not it
        // succeeded.
        for (int i = 0; i < 600 && activity.progressView.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the order still loads", activity.progressView.getVisibility() != View.VISIBLE);
        return activity;
    }

    /** The order is shown with the balance, and paying opens its pay page (which stays unpaid). */
    @Test
    public void theOrderIsConfirmedAndPaidOnItsPayPage() throws Exception {
        OrderContentActivity activity = open("8001");
        assertEquals(View.VISIBLE, activity.contentScroll.getVisibility());
        assertEquals("8001", activity.orderIdText.getText().toString());
        assertEquals("30元", activity.priceText.getText().toString());
        assertEquals("待支付", activity.statusText.getText().toString());
        assertEquals("10.0元", activity.remainSumText.getText().toString());
        // The lv_tc_address row stays hidden for this order.
        assertEquals(View.GONE, activity.findViewById(R.id.lv_tc_address).getVisibility());

        activity.payButton.performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), pay.getComponent().getClassName());
        // The pay URL under pay_rul_key carries the order's price of 30 and the alipay type.
        assertTrue(pay.getStringExtra("pay_rul_key").endsWith("/pay/order?amount=30&type=alipay"));
        // PayWebActivity is only started, never run, so its static paySuccess is still false.
        assertEquals(false, PayWebActivity.paySuccess);
    }

    /** An order the server does not give out is not shown; the prompt closes the page. */
    @Test
    public void anUnknownOrderIsRefused() throws Exception {
        // No order 8002 was stored on the server.
        OrderContentActivity activity = open("8002");
        assertEquals(View.GONE, activity.contentScroll.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("获取支付信息不成功！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button click posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
