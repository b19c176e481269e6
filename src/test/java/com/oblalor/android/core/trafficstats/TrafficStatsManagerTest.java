package com.oblalor.android.core.trafficstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.server.ApiServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class TrafficStatsManagerTest {

    private String server;
    /**
     * Completed requests land here from the request queue's thread, and send takes them off one at
     * a time.
     */
    private final LinkedBlockingQueue<NetRequest> done = new LinkedBlockingQueue<NetRequest>();
    private final HttpListener listener = new HttpListener() {
        @Override
        public void onHttpComplete(NetRequest response) {
            done.add(response);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Robolectric gives each test a new application and data folder in the same process: the
        // manager, a process-wide singleton, is made again for it
        Field instance = TrafficStatsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the field cleared, the next use builds a manager for this test's application.
        instance.set(null, null);
    }

    private NetRequest send(NetRequest request) throws InterruptedException {
        request.setListener(listener);
        RequestQueue.getInstance().add(request);
        // Waits up to 20 seconds. On timeout poll returns null, and the caller's first field
        // access fails.
        return done.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void requestTrafficIsCountedPerUriAndInTotal() throws Exception {
        SharedPreferences prefs = GJApplication.getInstance().getSharedPreferences("TrafficStats", 0);
        HttpPost post = new HttpPost(server + "/ClientLog.ashx?from=test");
        // The form body is 16 characters long.
        StringEntity entity = new StringEntity("Log=1,1700000000", "UTF-8");
        entity.setContentType("application/x-www-form-urlencoded");
        post.setEntity(entity);

        NetRequest request = send(new NetRequest(0, post));

        assertEquals(0, request.errorCode);
        // The totals may be stored after the reply is delivered, so the preferences are polled up
        // to 300 × 100 ms, 30 seconds.
        for (int i = 0; i < 300 && prefs.getLong("receiveBytes", 0) == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue("no traffic counted", prefs.getLong("receiveBytes", 0) != 0);
        // The row's uri is the address without the query string "?from=test".
        List<UriUsageEntity> rows = new TrafficStatsDbHelper().query(UriUsageEntity.class, "uri = ?", new String[] {server + "/ClientLog.ashx"});
        UriUsageEntity usage = rows.get(0);
        assertEquals(1, usage.requestCount);
        // The counted sent bytes must exceed the 16-byte body alone.
        assertTrue(usage.sendBytes > "Log=1,1700000000".length());
        assertEquals(usage.sendBytes + usage.receiveBytes, usage.totalBytes);
        // After this single request, the per-URI totals and the overall totals in preferences must
        // agree.
        assertEquals(usage.totalBytes, prefs.getLong("totalBytes", 0));
        assertEquals(1, prefs.getInt("requestCount", 0));
    }

    @Test
    public void serverAndConnectionFailuresGiveTheirErrorCodes() throws Exception {
        // For an unknown path the server still answers, and the request gets error code 2.
        NetRequest missing = send(new NetRequest(0, new HttpGet(server + "/no-such-api")));
        assertEquals(2, missing.errorCode);
        // the error answer stays readable, and readable again after a reset
        InputStream body = (InputStream) missing.body;
        String first = StreamUtils.readString(body);
        body.reset();
        assertEquals(first, StreamUtils.readString(body));
        assertTrue(first.contains("没有此接口"));

        // Nothing listens on port 1 of the loopback address, so the connection is refused: error
        // code 1.
        NetRequest refused = send(new NetRequest(0, new HttpGet("http://127.0.0.1:1/")));
        assertEquals(1, refused.errorCode);
    }
}
