package com.oblalor.android.usertrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblalor.android.GJApplication;
import com.oblalor.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTracerTest {

    private UserTracer tracer;

    @Before
    public void setUp() throws Exception {
        // the manifest's application (GJDdApplication) has started and turned tracing on
        ApiServer.start();
        tracer = GJApplication.getCrashReporter();
        // With a batch size of two, the first test's two traces make one upload and the second
        // test's single trace makes none.
        tracer.setMaxRecordNumber(2);
    }

    @Test
    public void tracesAreSavedAndUploadedToTheClientLog() throws Exception {
        tracer.logCode(101);
        tracer.logCodeMessage(102, "打开页面");

        // Uploading is asynchronous, so this waits up to about ten seconds (100 × 100 ms).
        for (int i = 0; i < 100 && ApiServer.data.clientLogs.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, ApiServer.data.clientLogs.size());
        String log = ApiServer.data.clientLogs.get(0);
        assertTrue(log, log.startsWith("/ClientLog.ashx "));
        // Traces are joined by '|' in the order they were logged. Each is its code and a number,
        // plus the message when one was given.
        assertTrue(log, log.matches("(?s).*Log=101,\\d+\\|102,\\d+,打开页面.*"));
        assertTrue(log, log.contains("customerId=705"));
    }

    @Test
    public void tracesBelowTheBatchSizeWaitInTheDatabase() throws Exception {
        tracer.logCode(103);
        // A fixed wait is used, since nothing signals that no upload will come.
        Thread.sleep(1000);

        assertTrue(ApiServer.data.clientLogs.isEmpty());
    }
}
