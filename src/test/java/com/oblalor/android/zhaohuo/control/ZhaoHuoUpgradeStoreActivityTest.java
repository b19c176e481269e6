/*
 * Publishes a shop through ZhaohuoTestStore, opens ZhaoHuoUpgradeStoreActivity with the extras its
 * caller passes, and enters one activation code twice. The first try comes before ZhaohuoApis
 * knows the code and expects a refusal toast with the not-upgraded layout still shown. The second
 * comes after the code is issued and expects the upgraded layout, an expiry text and result code
 * 101. ZhaoHuoPreViewActivityTest reuses toastText.
 */
package com.oblalor.android.zhaohuo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.server.ZhaohuoApis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ZhaoHuoUpgradeStoreActivityTest {

    /** showToast shows its text in the custom toast view. */
    static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet, and otherwise reads the text from
        // toast_textview in the toast's own custom view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_textview)).getText().toString();
    }

    /** The upgrade screen as UpgradeStoreCallback opens it; a wrong code is refused, a sold one activates. */
    @Test
    public void aSoldCodeUpgradesTheStoreAndAWrongOneIsRefused() throws Exception {
        new ZhaohuoTestStore().publish();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhaoHuoUpgradeStoreActivity.class)
                .putExtra("phone", "4006001234").putExtra("hasRenew", false).putExtra("feeEndTime", "");
        ZhaoHuoUpgradeStoreActivity activity = Robolectric.buildActivity(ZhaoHuoUpgradeStoreActivity.class, intent).setup().get();
        assertEquals("升级店铺", ((TextView) activity.findViewById(R.id.center_text)).getText().toString());
        View upgrade = activity.findViewById(R.id.bt_upgrade);

        activity.codeEdit.setText("ABC123");
        upgrade.performClick();
        ZhaohuoTestStore.waitFor(() -> "激活失败，请输入正确的激活码".equals(toastText()));
        assertEquals("激活失败，请输入正确的激活码", toastText());
        // The same button serves both attempts, and a refusal leaves the not-upgraded layout on
        // screen.
        assertEquals(View.VISIBLE, activity.notUpgradedLayout.getVisibility());

        // Issuing ABC123 on the server makes the text already in codeEdit valid for the second
        // click.
        ZhaohuoApis.issueUpgradeCode("ABC123");
        upgrade.performClick();
        ZhaohuoTestStore.waitFor(() -> activity.upgradedLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.notUpgradedLayout.getVisibility());
        // Only the prefix 有效期至：20 is checked, so the test holds for any expiry date whose year
        // starts with 20.
        assertTrue(activity.validTimeText.getText().toString().startsWith("有效期至：20"));
        // 101 is the result code the activity hands back to its caller after a successful upgrade.
        assertEquals(101, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }
}
