/*
 * Turns any connectivity broadcast it receives into one of two app-level broadcasts, connected or
 * disconnected, depending on whether any network reports CONNECTED; isConnectedAction maps those
 * actions back to a boolean for their receivers.
 */
package com.oblalor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_NETWORK_CONNECTED = "ACTION_NETWORK_CONNECTED";
	public static final String ACTION_NETWORK_DISCONNECTED = "ACTION_NETWORK_DISCONNECTED";

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isConnected = false;
		ConnectivityManager cManager = (ConnectivityManager)context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service the state stays disconnected.
		if (cManager != null) {
			final NetworkInfo[] infoArray = cManager.getAllNetworkInfo();

			// The first network in CONNECTED state is enough; the rest are not checked.
			for (int i = 0; i < infoArray.length; i++) {
				NetworkInfo.State s = infoArray[i].getState();
				if (NetworkInfo.State.CONNECTED == s) {
					isConnected = true;
					break;
				}
			}
		}

		Intent networkStateBroadcast;
		if (isConnected) {
			networkStateBroadcast = new Intent(ACTION_NETWORK_CONNECTED);
		} else {
			networkStateBroadcast = new Intent(ACTION_NETWORK_DISCONNECTED);
		}
		context.sendBroadcast(networkStateBroadcast);	
		if (isConnected) {
			System.out.println("------------> Network is ok");
		}
	}

	/**
	 * Returns true only for the connected action; a null intent or any other action gives false.
	 */
	public static boolean isConnectedAction(Intent intent) {
		boolean connected = false;
		if (intent != null) {
			String action = intent.getAction();
			
			if (ACTION_NETWORK_CONNECTED.equals(action)) {
				connected = true;
			} else if (ACTION_NETWORK_DISCONNECTED.equals(action)) {
				connected = false;
			}
		}
		return connected;
	}
}
