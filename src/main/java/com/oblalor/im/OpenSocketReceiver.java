package com.oblalor.im;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.oblalor.android.GJApplication;

/**
 * 收到START_ALARM时定时唤起长连接服务，闹钟到时重新启动OpenSocketService
 */
public class OpenSocketReceiver extends BroadcastReceiver {

	static final String ACTION_OPEN_SOCKET = "com.oblalor.im.action.OPEN_SOCKET";

	// 五分钟检查一次长连接
	private static final long INTERVAL = 5 * 60 * 1000;

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.oblalor.im.action.START_ALARM".equals(intent.getAction())) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// The first run comes one interval after the broadcast and repeats every five minutes.
			// ELAPSED_REALTIME_WAKEUP keeps counting through sleep and wakes the device. The same
			// PendingIntent replaces an earlier alarm instead of stacking.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL,
					pendingIntent());
		} else if (ACTION_OPEN_SOCKET.equals(intent.getAction())) {
			ImSocketManager.startSocketService();
		}
	}

	private static PendingIntent pendingIntent() {
		// Request code 0 and the same action always give a matching PendingIntent. That match is
		// what lets stopAlarm cancel the alarm set above.
		return PendingIntent.getBroadcast(GJApplication.getInstance(), 0, new Intent(ACTION_OPEN_SOCKET),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 服务端要求下线：不再定时重连
	 */
	static void cancel() {
		stopAlarm();
	}

	/**
	 * Cancels only the alarm; a service already running is not stopped.
	 */
	static void stopAlarm() {
		AlarmManager alarmManager = (AlarmManager) GJApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent());
	}
}
