package com.oblalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.usertrace.UserTracer;
import com.oblalor.gatsdk.GatSDK;
import com.oblalor.gatsdk.GatSDKConfig;
import com.oblalor.gatsdk.sender.HttpSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Startup reads the agency settings, points every server URL at one host and installs crash
 * reporting before any test method runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class GJApplicationTest {

    @Test
    public void startReadsAgencyFileAndStartsCrashReporting() {
        GJApplication app = (GJApplication) RuntimeEnvironment.getApplication();

        assertEquals("dingdong", GJApplication.getAgencyId());
        assertEquals("705", GJApplication.customerId);
        assertEquals("1.0", GJApplication.versionName);
        // the "server" key points every API and the crash collector at this machine
        assertEquals("http://127.0.0.1:8090", GJApplication.serverUrl);
        assertEquals("http://127.0.0.1:8090/users/", ApiRequestFactory.usersUrl);
        assertEquals("http://127.0.0.1:8090/booster/index.php", HttpSender.serverUrl);
        // User traces are sent to the same client-log endpoint that ApiRequestFactory uses.
        assertEquals(ApiRequestFactory.clientLogUrl, UserTracer.userTraceType);
        assertNotNull(GJApplication.getCrashReporter());
        // Crash reporting has to replace the default handler, or uncaught exceptions would never
        // reach the collector.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof com.oblalor.gatsdk.crash.CrashHandler);
        assertEquals(app.getPackageName(), GatSDKConfig.APP_PKG);
    }

    @Test
    public void showToastShowsTheCustomToastView() {
        GJApplication.showToast(RuntimeEnvironment.getApplication(), "网络不给力", Toast.LENGTH_SHORT);

        Toast toast = ShadowToast.getLatestToast();
        TextView text = (TextView) toast.getView().findViewById(R.id.toast_text);
        assertEquals("网络不给力", text.getText().toString());

        // An empty message must not overwrite the text of the toast already shown.
        GJApplication.showToast(RuntimeEnvironment.getApplication(), "", Toast.LENGTH_SHORT);
        assertEquals("网络不给力", text.getText().toString());
    }
}
