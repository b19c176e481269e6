/*
 * Checks CrashHandler and CrashRecordFactory under Robolectric. The first test runs a local
 * HttpServer that plays the crash collector, points the app at it, starts BackendThread and feeds
 * one crash straight into a new CrashHandler. It expects three things: the crash passed on to the
 * previously installed default handler, a record with the collected fields arriving within 30
 * seconds, and the local crash file removed afterwards. The second test writes a system setting
 * and looks for it in a fresh record's systemSetting text. tearDown restores the default handler
 * and stops the server.
 */
package com.oblalor.gatsdk.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.oblalor.android.GJApplication;
import com.oblalor.gatsdk.backend.BackendThread;
import com.oblalor.gatsdk.collector.ConfigurationCollector;
import com.oblalor.gatsdk.record.RecordStorage;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class CrashHandlerTest {

    private HttpServer collector;
    /**
     * The handler in place when the test instance is created is saved here, because the tests
     * replace it and tearDown puts it back.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        if (collector != null) {
            collector.stop(0);
        }
    }

    @Test
    public void crashIsStoredWithCollectedInfoAndUploaded() throws Exception {
        // the crash collector: answers errNo 0 and keeps each crash record it receives
        final LinkedBlockingQueue<JSONObject> crashes = new LinkedBlockingQueue<JSONObject>();
        // Port 0 on the loopback address lets the system pick a free port, and a backlog of 0
        // means the system default.
        collector = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        collector.createContext("/booster/index.php", exchange -> {
            // Request bodies are raw deflate data without a zlib header, hence Inflater(true), so
            // they are inflated before anything is parsed.
            byte[] body = readAll(new InflaterInputStream(exchange.getRequestBody(), new Inflater(true)));
            // Only requests whose query ends in postCrash are kept as records, but every request
            // still gets the errNo 0 answer.
            if (exchange.getRequestURI().getQuery().endsWith("postCrash")) {
                try {
                    crashes.add(new JSONObject(new String(body, "UTF-8")));
                } catch (JSONException e) {
                    // The exchange handler may throw only IOException, so a body that is not JSON
                    // is wrapped in one.
                    throw new IOException(e);
                }
            }
            byte[] answer = "{\"errNo\":0}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        collector.start();
        GJApplication.useServer("http://127.0.0.1:" + collector.getAddress().getPort());

        Application app = RuntimeEnvironment.getApplication();
        BackendThread.init(app);
        final Throwable[] handedOn = new Throwable[1];
        // The one-element array lets the lambda keep the throwable it receives. The handler is
        // installed before CrashHandler is created, and the assertSame below shows the crash
        // reaching it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        CrashHandler handler = new CrashHandler(app);

        IllegalStateException crash = new IllegalStateException("boom");
        // Calling uncaughtException directly, instead of throwing, reports the crash on the test
        // thread without ending the test.
        handler.uncaughtException(Thread.currentThread(), crash);

        // after storing the record the crash goes on to the handler that was there before
        assertSame(crash, handedOn[0]);
        // poll waits up to 30 seconds and returns null if no record came, which the next assertion
        // reports.
        JSONObject record = crashes.poll(30, TimeUnit.SECONDS);
        assertNotNull("no crash record was uploaded", record);
        assertEquals("java.lang.IllegalStateException", record.getString("errorType"));
        assertTrue(record.getString("errorTrace").contains("boom"));
        assertEquals(app.getPackageName(), record.getString("pkgName"));
        assertTrue(record.getString("threadStacks").contains(Thread.currentThread().getName()));
        assertTrue(record.getString("memInfo").contains("maxMemory"));
        assertTrue(record.has("netType"));

        // an uploaded record is removed from the local store
        for (int i = 0; i < 50 && !((List<?>) RecordStorage.getStoragedRecordFiles(app).get("crashFiles")).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(((List<?>) RecordStorage.getStoragedRecordFiles(app).get("crashFiles")).isEmpty());
    }

    @Test
    public void crashRecordCarriesTheSystemSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // The test looks for SCREEN_OFF_TIMEOUT=30000 followed by a newline, a name=value line in
        // the record text.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        String settings = (String) CrashRecordFactory.createRecord(app).get("systemSetting");
        assertTrue(settings, settings.contains("SCREEN_OFF_TIMEOUT=30000\n"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // The loop stops when read returns -1 at the end of the inflated stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
