package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.comment.GJPhoneService;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.publish.control.PublishTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class GuaziWaimaiDetailActivityTest {

    private static GuaziWaimaiDetailActivity start(String phone) throws Exception {
        // Each call restarts the app in Beijing and binds the phone service, then opens the detail
        // of one post with the given phone.
        PublishTestSupport.startApp();
        PublishTestSupport.inBeijing(GJApplication.getInstance(), true);
        // the call-tracking service the detail screens bind to
        shadowOf(GJApplication.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(GJApplication.getInstance(), GJPhoneService.class),
                Robolectric.setupService(GJPhoneService.class).onBind(null));
        PostInfo post = new PostInfo(new JSONObject().put("puid", "w1").put("title", "川味小炒外卖")
                .put("phone", phone).put("category_id", "5"));
        // The post is not an extra itself. It is stored in AppDataManager under a generated key,
        // and only the key travels in the intent.
        Intent intent = new Intent(GJApplication.getInstance(), GuaziWaimaiDetailActivity.class)
                .putExtra("extra_post", AppDataManager.putWithGeneratedKey(post));
        return Robolectric.buildActivity(GuaziWaimaiDetailActivity.class, intent).setup().get();
    }

    /** A takeaway post's detail: its text shows, "打电话" asks and then dials the post's phone. */
    @Test
    public void showsThePostAndCallsItsPhone() throws Exception {
        GuaziWaimaiDetailActivity a = start("13800001111");
        assertEquals("川味小炒外卖", ((TextView) a.findViewById(R.id.waimai_title)).getText().toString());

        a.findViewById(R.id.waimai_call).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Dialling happens only after the confirm dialog's positive button. Idling afterwards lets
        // the started intent be recorded.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial string is "tel:" plus the phone exactly as given in the post.
        assertEquals("tel:13800001111", call.getDataString());
    }

    /** SMS goes to a mobile number only; a landline gets no SMS screen. */
    @Test
    public void smsOnlyToMobiles() throws Exception {
        GuaziWaimaiDetailActivity a = start("010-62345678");
        a.findViewById(R.id.waimai_sms).performClick();
        // A number with an area code and dash starts no activity at all.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        GuaziWaimaiDetailActivity b = start("13800001111");
        b.findViewById(R.id.waimai_sms).performClick();
        Intent sms = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body carries the post's title.
        assertTrue(sms.getStringExtra("sms_body").contains("川味小炒外卖"));
    }
}
