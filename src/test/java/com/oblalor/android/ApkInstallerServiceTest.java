package com.oblalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.oblalor.android.data.model.UpdateInfo;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.server.ApiServer;
import com.oblalor.server.LibApis;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ApkInstallerServiceTest {

    private static Intent downloadIntent(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApkInstallerService.class);
        intent.setAction("com.oblalor.android.ApkInstallerService.action.DOWNLOAD_APK");
        intent.putExtra("extra_apk_name", "示例助手V9.0");
        intent.putExtra("extra_apk_url", url);
        return intent;
    }

    @Test
    public void anOfferedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        String server = ApiServer.start();
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        LibApis.release(server, "9.0", apk);
        Application app = RuntimeEnvironment.getApplication();

        // the version check answers with an update
        final BlockingQueue<String> replies = new ArrayBlockingQueue<String>(1);
        DataCore.checkVersion(app, new HttpListener() {
            public void onHttpComplete(NetRequest request) {
                replies.add(StreamUtils.readString((InputStream) request.body));
            }
        }, 0, false);
        UpdateInfo info = UpdateInfo.parse(replies.poll(10, TimeUnit.SECONDS));
        assertEquals(1, info.getStatus());
        assertEquals("9.0", info.getVersion());

        Intent intent = downloadIntent(info.getUrl());
        ApkInstallerService service = Robolectric.buildIntentService(ApkInstallerService.class, intent).create().get();
        service.onHandleIntent(intent);

        assertEquals("正在下载示例助手V9.0...", shadowOf(shadowOf(service).getLastForegroundNotification())
                .getContentTitle().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals(apk.length, file.length());
    }

    @Test
    public void aFailedDownloadIsToldAndNothingIsInstalled() throws Exception {
        String server = ApiServer.start();
        Intent intent = downloadIntent(server + "/download/app-0.1.apk");
        ApkInstallerService service = Robolectric.buildIntentService(ApkInstallerService.class, intent).create().get();
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("示例助手V9.0下载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }
}
