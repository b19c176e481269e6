package com.oblalor.android.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class CalledCommentActivityTest {

    private static CalledCommentActivity open(int ownerId) {
        CommentUtils owner = new CommentUtils();
        owner.id = ownerId;
        owner.puid = "5001";
        String key = DataCore.newKey();
        DataCore.put(key, owner);
        return Robolectric.buildActivity(CalledCommentActivity.class, new Intent().putExtra("key", key)).setup().get();
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(50);
        }
    }

    /** J91: rating a call sends it, closes with success, and the owner's comment detail lists it. */
    @Test
    public void ratesACallAndTheOwnerDetailListsIt() throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        CalledCommentActivity activity = open(77);
        activity.findViewById(R.id.submitBtn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("success", false));

        CommentUtils owner = new CommentUtils();
        owner.id = 77;
        String key = DataCore.newKey();
        DataCore.put(key, owner);
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent().putExtra("key", key)).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.record_list);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** A bad rating needs a reason of ten characters; a short one is refused before sending. */
    @Test
    public void aShortBadRatingIsRefused() {
        GJApplication.sharedObject = new Object();
        CalledCommentActivity activity = open(78);
        activity.findViewById(R.id.badTab).performClick();
        ((EditText) activity.findViewById(R.id.commentEditText)).setText("太差了");
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals("为防止恶意差评，请输入至少10个字符的差评理由",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textview)).getText().toString());
        assertTrue(!activity.isFinishing());
    }
}
