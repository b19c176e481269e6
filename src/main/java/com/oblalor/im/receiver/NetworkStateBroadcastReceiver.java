/*
 * On each broadcast it scans every network the ConnectivityManager reports. If one is connected,
 * it rebroadcasts ACTION_NETWORK_CONNECTED and calls logout on the socket manager. Otherwise it
 * rebroadcasts ACTION_NETWORK_DISCONNECTED and stops the socket connection.
 */
package com.oblalor.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblalor.im.ImSocketManager;

public class NetworkStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] networkInfos = connectivityManager
					.getAllNetworkInfo();
			// The first connected network ends the method via return. The disconnected branch
			// below therefore runs only when no network is connected or no ConnectivityManager is
			// available.
			for (int i = 0; i < networkInfos.length; i++) {
				if (NetworkInfo.State.CONNECTED == networkInfos[i].getState()) {
					context.sendBroadcast(new Intent("ACTION_NETWORK_CONNECTED"));
                    ImSocketManager.getInstance().logout();
					System.out.println("------------> Network is ok");
					return;
				}
			}
		}
		
		context.sendBroadcast(new Intent("ACTION_NETWORK_DISCONNECTED"));
        ImSocketManager.getInstance().stopConnection();
	}
}
