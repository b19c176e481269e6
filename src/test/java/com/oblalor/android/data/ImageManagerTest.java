/*
 * Checks that ImageManager answers every request for a picture whose server refuses connections. A
 * loopback port is bound and then closed to get an address with nothing listening. The same URL is
 * then requested 150 times in a row, each request waiting up to 20 seconds on a latch that either
 * callback releases.
 */
package com.oblalor.android.data;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.oblalor.android.GJApplication;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ImageManagerTest {

    /**
     * A picture whose server is down fails at once; asked for again and again (as
     * a list shows it anew), it is answered each time, so no finished download stays active.
     */
    @Test
    public void aPictureThatFailsAtOnceIsAnsweredEachTimeItIsAskedFor() throws Exception {
        ServerSocket down = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        // Closing the socket leaves a port that was free a moment ago, so connections to it are
        // refused at once rather than timing out.
        down.close();
        String url = "http://" + down.getInetAddress().getHostAddress() + ":" + down.getLocalPort() + "/im/files/pic";
        // Each round is waited on before the next starts, so a request that hangs is named by its
        // round number in the failure message.
        for (int i = 1; i <= 150; i++) {
            CountDownLatch answered = new CountDownLatch(1);
            ImageTask task = new ImageTask();
            task.imageUrl = url;
            // Success and error both release the latch; the test only needs some answer to arrive.
            task.callback = new ImageManager.ImageCallback() {
                public void onSuccess(Bitmap bitmap, ImageTask imageTask) {
                    answered.countDown();
                }

                public void onError() {
                    answered.countDown();
                }
            };
            ImageManager.getInstance().resolveTask(task);
            assertTrue("ask " + i + " got no answer", answered.await(20, TimeUnit.SECONDS));
        }
    }
}
