package com.oblalor.android.data.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class UserStatusServiceTest {
    /**
     * The action the service broadcasts when statuses change; it must match the sender's string
     * exactly.
     */
    private static final String ACTION = "com.oblalor.android.webim.ACTION_WEB_IM_USER_STATUS_CHANGE";

    /**
     * Scans every broadcast sent so far, because other broadcasts may come before this one.
     */
    private static boolean broadcastSent(Application app) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ACTION.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theServicePollsTheStatusesAndBroadcastsTheChange() throws Exception {
        ApiServer.start();
        // One account with an open session and one without, so the poll sees two different
        // statuses.
        ServerData.Account online = ApiServer.data.addAccount("li", "secret1", "13800000002");
        ApiServer.data.openSession(online);
        ServerData.Account offline = ApiServer.data.addAccount("wang", "secret1", "13800000003");
        Application app = RuntimeEnvironment.getApplication();

        ServiceController<UserStatusService> controller = Robolectric.buildService(UserStatusService.class).create();
        UserStatusService service = controller.get();
        // Sets the ids to poll directly and opens the condition the poll waits on, rather than
        // going through a start intent.
        service.userIds = new String[] {online.id, offline.id};
        service.pollCondition.open();
        // The poll answers off the test thread, so this checks up to 100 times at 50 ms, about 5
        // s.
        for (int i = 0; i < 100 && !broadcastSent(app); i++) {
            Thread.sleep(50);
        }
        assertTrue(broadcastSent(app));

        controller.destroy();
        // Destroying the service must stop its polling.
        assertTrue(service.stopped);
    }

    @Test
    public void parseStatusesReadsEachUsersStatusFromTheDataObject() {
        // Entry "9" is not an object and is skipped. Entry "8" has no status and counts as 0.
        Hashtable<String, Integer> map = UserStatusManager.parseStatuses(
                "{\"params\":{\"errorno\":0,\"data\":{\"7\":{\"status\":1},\"8\":{},\"9\":\"x\"}}}");
        assertEquals(2, map.size());
        assertEquals(Integer.valueOf(1), map.get("7"));
        assertEquals(Integer.valueOf(0), map.get("8"));

        // data as an array, a missing params wrapper and an empty string all give null, not an
        // empty map.
        assertNull(UserStatusManager.parseStatuses("{\"params\":{\"data\":[1,2]}}"));
        assertNull(UserStatusManager.parseStatuses("{\"data\":{}}"));
        assertNull(UserStatusManager.parseStatuses(""));
    }
}
