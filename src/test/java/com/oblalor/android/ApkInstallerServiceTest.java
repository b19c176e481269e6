/*
 * Robolectric tests of the in-app update flow, each run against a local test server started for
 * that test. Two tests drive the UI: they open the third tab of MainActivity, click
 * check_version_layout and read the resulting dialog through dialogText. The first of these
 * confirms an offered release, then runs the started ApkInstallerService on the test thread and
 * checks its notification and the install activity it starts. The last test starts the service
 * directly with a download intent and expects a failure toast and no started activity.
 */
package com.oblalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.dingdong.control.LaunchActivity;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.dingdong.control.StartScreenshotTest;
import com.oblalor.server.ApiServer;
import com.oblalor.server.LibApis;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartScreenshotTest.RealTabHost.class, StartScreenshotTest.RealTabSpec.class})
public class ApkInstallerServiceTest {

    private static Intent downloadIntent(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApkInstallerService.class);
        intent.setAction("com.oblalor.android.ApkInstallerService.action.DOWNLOAD_APK");
        intent.putExtra("extra_apk_name", "示例助手V9.0");
        intent.putExtra("extra_apk_url", url);
        return intent;
    }

    /** Tools → 检查新版本 offers the published release; its confirm downloads the package and hands it to the installer. */
    @Test
    public void anOfferedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        String server = ApiServer.start();
        // The bytes count from 0 to 255 and wrap, giving a 5000-byte package whose full size is
        // checked after the download.
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        LibApis.release(server, "9.0", apk);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        // Runs the work the tab click posted to the main looper before the tab's views are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.check_version_layout).performClick();
        // The assert repeats the condition with the current dialog text as its message, so a
        // failure reports the text actually shown.
        DingdongTestLogin.waitFor(() -> dialogText().startsWith("发现最新版本V9.0"));
        assertTrue(dialogText(), dialogText().startsWith("发现最新版本V9.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        // Robolectric only records started services, so the test builds the service from the
        // recorded intent and calls onHandleIntent itself, which makes the download run
        // synchronously.
        Intent intent = shadowOf(main).getNextStartedService();
        assertEquals(ApkInstallerService.class.getName(), intent.getComponent().getClassName());

        ApkInstallerService service = Robolectric.buildIntentService(ApkInstallerService.class, intent).create().get();
        service.onHandleIntent(intent);

        assertEquals("正在下载示例助手V9.0...", shadowOf(shadowOf(service).getLastForegroundNotification())
                .getContentTitle().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data path is the downloaded file; a length of 5000 bytes shows the
        // whole body was written.
        File file = new File(install.getData().getPath());
        assertEquals(apk.length, file.length());
    }

    /** A second 检查新版本 in the same session asks the server again: none at first, the release published since then next. */
    @Test
    public void aSecondCheckAsksTheServerAgain() throws Exception {
        String server = ApiServer.start();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.check_version_layout).performClick();
        DingdongTestLogin.waitFor(() -> dialogText().startsWith("未发现新版本"));
        assertEquals("未发现新版本，当前安装的是最新版本", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // Published only after the first check, so the second dialog can offer V9.0 only if the
        // check asks the server again.
        LibApis.release(server, "9.0", new byte[10]);

        main.findViewById(R.id.check_version_layout).performClick();
        DingdongTestLogin.waitFor(() -> dialogText().startsWith("发现最新版本V9.0"));
        assertTrue(dialogText(), dialogText().startsWith("发现最新版本V9.0"));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string while no dialog is showing, so the wait conditions stay false
        // instead of failing, and a dismissed dialog is never read.
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void aFailedDownloadIsToldAndNothingIsInstalled() throws Exception {
        String server = ApiServer.start();
        // No release is published in this test, so this URL names a package the server was never
        // given.
        Intent intent = downloadIntent(server + "/download/app-0.1.apk");
        ApkInstallerService service = Robolectric.buildIntentService(ApkInstallerService.class, intent).create().get();
        service.onHandleIntent(intent);
        // Lets anything the service posted to the main looper, such as the failure toast, run
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("示例助手V9.0下载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }
}
