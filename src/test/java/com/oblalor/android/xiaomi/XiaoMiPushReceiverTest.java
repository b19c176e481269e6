/*
 * Follows Xiaomi push through the app against ApiServer. It covers registration at start-up and
 * the regId reaching the server, and the alias set after a login. It also covers a pushed message
 * that either opens the main screen on visitors and restarts the IM socket service, or is dropped
 * when it has another type. The IM manager singleton is stopped after each test so its connection
 * does not carry into the next one. No @Config names an application, so the application comes from
 * the manifest and is cast to GJDdApplication.
 */
package com.oblalor.android.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblalor.android.dingdong.GJDdApplication;
import com.oblalor.im.IMManager;
import com.oblalor.im.IMManagerTest;
import com.oblalor.im.OpenSocketService;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiPushReceiverTest {

    @After
    public void tearDown() {
        IMManager.getInstance().stop();
    }

    /**
     * The app registers for push at start and reports its regId; after a login the alias is
     * the login id; a pushed visitor alert opens the main screen on visitors and reconnects the IM socket.
     */
    @Test
    public void registersReportsAliasAndOpensVisitors() throws Exception {
        GJDdApplication app = (GJDdApplication) RuntimeEnvironment.getApplication();
        String url = ApiServer.start();
        // The IM client is pointed at the server URL that start returned.
        IMManagerTest.pointImAt(url);
        // Registration completes asynchronously after start-up. The wait polls until the receiver
        // holds a regId and the server has recorded that device.
        IMManagerTest.await(() -> XiaoMiPushReceiver.hasRegister()
                && ApiServer.data.pushDevices.containsKey(XiaoMiPushReceiver.getRegId()));

        ServerData.Account me = IMManagerTest.login(app, "zhangsan");
        // broadcastLaunch leads to the alias step. The wait scans every broadcast for a set-alias
        // command whose first argument is the logged-in account's id.
        app.broadcastLaunch();
        IMManagerTest.await(() -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("set-alias".equals(sent.getStringExtra("command"))
                        && me.id.equals(sent.getStringArrayListExtra("arguments").get(0))) {
                    return true;
                }
            }
            return false;
        });

        // Clearing the services started so far means the service read at the end is the one this
        // push started.
        shadowOf(app).clearStartedServices();
        // Type 13 with the account's userId and passThrough 0 is the visitor alert. The main
        // screen is expected to answer it with extra_from 9.
        Intent push = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("content", "{\"type\":13,\"userId\":\"" + me.id + "\"}").putExtra("passThrough", 0);
        app.sendBroadcast(push);
        IMManagerTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY", main.getAction());
        assertEquals(9, main.getIntExtra("extra_from", 0));
        assertEquals(OpenSocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** A message of another category is dropped. */
    @Test
    public void otherCategoriesAreDropped() throws Exception {
        GJDdApplication app = (GJDdApplication) RuntimeEnvironment.getApplication();
        ApiServer.start();
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("content", "{\"type\":1}").putExtra("passThrough", 1));
        // Idling lets the receiver handle the message. Type 1 with passThrough 1 starts no
        // activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);
    }
}
