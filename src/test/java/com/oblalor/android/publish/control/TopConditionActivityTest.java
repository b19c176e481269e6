/*
 * Drives the top-placement ordering screen under Robolectric against the in-process ApiServer.
 * Setup logs an account in and stores one Beijing post it owns. Each test then opens
 * TopConditionActivity for that post and waits for the conditions to load. It works the screen's
 * controls and checks the server-computed price, the order saved in ApiServer.data, the refusal
 * toast, the back dialog and the description page's call flow. Setup must run before open, because
 * the intent's extras name the post and user that setup creates.
 */
package com.oblalor.android.publish.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.PayWebActivity;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class TopConditionActivityTest {
    private ServerData.Account zhangsan;

    @Before
    public void logInWithAPost() throws Exception {
        PublishTestSupport.startApp();
        // logIn returns the account whose id becomes both the post's owner and the user_id extra
        // that open sends.
        zhangsan = PublishTestSupport.logIn();
        ServerData.Post p = new ServerData.Post();
        // The post is stored under puid 9001, the same id open passes as post_id. Its district and
        // street ids are what the screen later shows by name.
        p.puid = "9001";
        p.ownerId = zhangsan.id;
        p.categoryId = 14;
        p.subCategoryId = 1401;
        p.cityKey = "bj";
        p.fields.put("title", "九成新手机");
        p.fields.put("district_id", "1");
        p.fields.put("street_id", "101");
        ApiServer.data.posts.put(p.puid, p);
    }

    private TopConditionActivity open() throws InterruptedException {
        // The extras must match the stored post: its id, its owner, and its category 14 and
        // subcategory 1401.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopConditionActivity.class)
                .putExtra("post_id", "9001").putExtra("user_id", zhangsan.id).putExtra("city_id", "12")
                .putExtra("categoryId", 14).putExtra("majorCategoryScriptIndex", 1401);
        // setup runs the whole lifecycle. The wait then covers the asynchronous load that makes
        // contentLayout visible, and idling the main looper runs whatever that load posted, such
        // as the first price.
        TopConditionActivity activity = Robolectric.buildActivity(TopConditionActivity.class, intent).setup().get();
        PublishTestSupport.waitUntil(() -> activity.contentLayout.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String price(TopConditionActivity activity) {
        return ((TextView) activity.findViewById(R.id.tc_price_textview)).getText().toString();
    }

    /** The post's conditions load, each choice changes the server's price, and the order opens its pay page unpaid. */
    @Test
    public void aTopPlacementIsChosenAndOrdered() throws Exception {
        TopConditionActivity activity = open();
        assertEquals("普通置顶", ((RadioButton) activity.typeRadioGroup.getChildAt(0)).getText().toString());
        assertEquals("北京", activity.cityText.getText().toString());
        assertEquals("朝阳", activity.districtText.getText().toString());
        assertEquals("望京", activity.streetText.getText().toString());
        // 7 days, both categories, all three areas: 7 × 2 × (5 + 3 + 2)
        assertEquals("140元", price(activity));

        // Clicking the district row turns that area off. The price becomes 7 × 2 × (5 + 2) = 98.
        activity.districtLayout.performClick();
        assertEquals("98元", price(activity));
        ((RadioButton) activity.typeRadioGroup.getChildAt(1)).performClick();
        assertEquals("196元", price(activity));
        // Spinner position 1 is the 15-day term, and the selection callback only runs once the
        // looper is idled: 15 × 2 × (5 + 2) × 2 = 420.
        activity.timeSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("420元", price(activity));

        // Ordering waits for the server round trip. The pay-confirmation screen is then started
        // for result with request code 10, and the saved order carries the last price shown.
        activity.findViewById(R.id.ui_component_one_button).performClick();
        PublishTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult order = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, order.requestCode);
        Map<String, String> saved = ApiServer.data.orders.get(order.intent.getStringExtra("order_id"));
        assertEquals("420", saved.get("price"));
        // The address lists only the areas still chosen, so the district that was turned off is
        // absent.
        assertEquals("北京 望京", order.intent.getStringExtra("tc_address"));
        assertEquals("15天", order.intent.getStringExtra("tc_time"));

        // Robolectric does not launch the next activity by itself, so the started intent is fed
        // into OrderContentActivity by hand.
        OrderContentActivity confirm = Robolectric.buildActivity(OrderContentActivity.class, order.intent).setup().get();
        PublishTestSupport.waitUntil(() -> confirm.contentScroll.getVisibility() == View.VISIBLE);
        assertEquals("待支付", confirm.statusText.getText().toString());
        // Pressing pay only opens the pay page. With paySuccess still false, the saved order keeps
        // status 0.
        confirm.payButton.performClick();
        assertEquals(PayWebActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, PayWebActivity.paySuccess);
        assertEquals("0", saved.get("status"));
    }

    /** With no category left the order is refused with the category message, and nothing is ordered. */
    @Test
    public void aChoiceWithoutCategoryIsRefused() throws Exception {
        TopConditionActivity activity = open();
        // Both categories start chosen, as the 140 price shows. Clicking each row once leaves none
        // and shows the category error.
        activity.findViewById(R.id.tc_cate_layout1).performClick();
        activity.findViewById(R.id.tc_cate_layout2).performClick();
        assertEquals(View.VISIBLE, activity.cateErrorText.getVisibility());

        activity.findViewById(R.id.ui_component_one_button).performClick();
        // The toast uses a custom view, so its text is read from toast_textview inside that view.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("请至少选择一个置顶类目",
                ((TextView) toast.getView().findViewById(R.id.toast_textview)).getText().toString());
        // No started activity and an empty order map show the order was refused before anything
        // was saved.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ApiServer.data.orders.isEmpty());
    }

    /** Back on the loaded conditions asks whether to give up and keeps the screen open. */
    @Test
    public void backAsksBeforeLeaving() throws Exception {
        TopConditionActivity activity = open();
        // Both halves of a back press are sent. Idling afterwards lets the posted confirmation
        // dialog appear.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.if_giveup_topconditon),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The description page shows its page once loaded and dials the page's number after the confirmation. */
    @Test
    public void theDescriptionPageCallsItsNumber() throws Exception {
        // The description page is built with no extras and starts with its WebView hidden.
        TopConditionDes des = Robolectric.buildActivity(TopConditionDes.class).setup().get();
        assertEquals("自助推广说明", ((TextView) des.findViewById(R.id.center_text)).getText().toString());
        assertEquals(View.GONE, des.webView.getVisibility());
        // Robolectric's WebView does not load pages, so the client's onPageFinished is called by
        // hand with the last loaded URL. This is the call that reveals the WebView.
        shadowOf(des.webView).getWebViewClient().onPageFinished(des.webView, shadowOf(des.webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, des.webView.getVisibility());

        // Returning true means the client took over the tel: link. It asks first with a dialog
        // whose message is the number without its scheme.
        assertTrue(shadowOf(des.webView).getWebViewClient().shouldOverrideUrlLoading(des.webView, "tel:4006001234"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("4006001234", shadowOf(dialog).getMessage().toString());
        // Only the positive button leads to a CALL intent carrying the full tel: URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(des).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals(Uri.parse("tel:4006001234"), call.getData());
    }
}
