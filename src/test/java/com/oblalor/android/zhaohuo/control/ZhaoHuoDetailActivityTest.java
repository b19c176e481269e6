/*
 * Checks the owner's store screen against a shop already published on the test server. It loads
 * and shows the shop, and pausing hiring updates both the status text and the server's is_paused
 * flag. The upgrade action starts ZhaoHuoUpgradeStoreActivity with the sales phone as the "phone"
 * extra. Every server effect is checked by asking WantedShopDetail afterwards.
 */
package com.oblalor.android.zhaohuo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ZhaoHuoDetailActivityTest {

    /** My store as the workbench opens it; hiring is paused on the server; upgrade opens with the sales phone. */
    @Test
    public void myStoreShowsThePublishedShopPausesHiringAndOffersTheUpgrade() throws Exception {
        ZhaohuoTestStore store = new ZhaohuoTestStore().publish();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhaoHuoDetailActivity.class);
        ZhaoHuoDetailActivity activity = Robolectric.buildActivity(ZhaoHuoDetailActivity.class, intent).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.zhaohuo_post_detail_item_info_name);
        // The shop arrives asynchronously, so the name text is polled until it matches before
        // anything else is asserted.
        ZhaohuoTestStore.waitFor(() -> "老王面馆".equals(name.getText().toString()));
        assertEquals("老王面馆", name.getText().toString());
        assertEquals("正在招聘", activity.statusText.getText().toString());
        assertEquals("服务员", activity.shopData.jobs.get(0).jobName);

        // The pause toggle calls the server first, and the status text only changes after the
        // reply, hence the wait on the text before the server is queried.
        activity.findViewById(R.id.detail_open_or_pause_layout).performClick();
        ZhaohuoTestStore.waitFor(() -> "暂停招聘".equals(activity.statusText.getText().toString()));
        assertEquals("暂停招聘", activity.statusText.getText().toString());
        assertTrue(store.post("WantedShopDetail", "user_id=" + store.owner.id).contains("\"is_paused\":1"));

        activity.findViewById(R.id.detail_upgrade_layout).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The upgrade screen may start only after a request completes, so the test waits until an
        // activity has been started.
        ZhaohuoTestStore.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent upgrade = shadow.getNextStartedActivity();
        assertEquals(ZhaoHuoUpgradeStoreActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("4006001234", upgrade.getStringExtra("phone"));
    }
}
