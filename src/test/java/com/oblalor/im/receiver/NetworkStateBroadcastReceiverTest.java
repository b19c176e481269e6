/*
 * Checks that the IM socket follows connectivity changes. The test logs in, starts the IM client
 * and runs the socket service it requested. It then uses Robolectric's ConnectivityManager shadow
 * to remove the active network and restore it, calling NetworkStateBroadcastReceiver directly each
 * time. ImSocketManager.threadCount shows the result: 1 while connected, 0 after the network is
 * lost. tearDown stops IMManager so the socket thread does not outlive the test.
 */
package com.oblalor.im.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblalor.android.GJApplication;
import com.oblalor.im.IMManager;
import com.oblalor.im.IMManagerTest;
import com.oblalor.im.ImSocketManager;
import com.oblalor.im.OpenSocketService;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ImApis;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Losing the network closes the IM connection; getting it back opens it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class NetworkStateBroadcastReceiverTest {

    @After
    public void tearDown() {
        IMManager.getInstance().stop();
    }

    /**
     * Robolectric only records the start request for OpenSocketService, so this takes the next
     * started service intent, checks that it targets that service, and creates and starts it by
     * hand. If no start was requested, the intent is null and the check fails.
     */
    private static void runStartedSocketService(Application app) {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OpenSocketService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(OpenSocketService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void connectionFollowsTheNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = ApiServer.start();
        // Sets the heartbeat period to one second before the client connects.
        ImApis.heartbeatSeconds = 1;
        IMManagerTest.pointImAt(url);
        IMManagerTest.login(app, "alice");
        IMManager.getInstance().start(app, false, null, null);
        runStartedSocketService(app);
        IMManagerTest.await(() -> ImSocketManager.getInstance().threadCount == 1);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadowCm = shadowOf(cm);
        // The active network info is saved before clearing so it can be restored later.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // With no networks and no active info, the device looks offline when the receiver queries
        // connectivity.
        shadowCm.clearAllNetworks();
        shadowCm.setActiveNetworkInfo(null);
        new NetworkStateBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        IMManagerTest.await(() -> ImSocketManager.getInstance().threadCount == 0);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The receiver is expected to have sent the disconnect action as its latest broadcast.
        assertEquals("ACTION_NETWORK_DISCONNECTED", sent.get(sent.size() - 1).getAction());

        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowCm.addNetwork(ShadowNetwork.newInstance(1), connected);
        // Restores the saved info if there was one; otherwise it uses a new connected Wi-Fi info.
        shadowCm.setActiveNetworkInfo(wifi != null ? wifi : connected);
        new NetworkStateBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Reconnecting requests the socket service again, so it is run by hand as at startup.
        runStartedSocketService(app);
        IMManagerTest.await(() -> ImSocketManager.getInstance().threadCount == 1);
    }
}
