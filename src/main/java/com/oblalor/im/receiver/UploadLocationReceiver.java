/*
 * Schedules and handles a repeating wake-up alarm that uploads the current account's location
 * every ten minutes. startUpload sets the alarm with a broadcast PendingIntent carrying the user
 * id. onReceive checks that the id still matches an account for which isGroupAccountLogin holds;
 * if so it requests a fix through UploadLocationCallback, otherwise it cancels the alarm. Both
 * methods share the alarm manager and pending intent through static fields.
 */
package com.oblalor.im.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.IMManager;
import com.oblalor.im.constant.ImAccountLogic;
import com.oblalor.model.UserProfile;

public class UploadLocationReceiver extends BroadcastReceiver {

	private static AlarmManager alarmManager;

	/**
	 * Holds the last pending intent created. cancelAlarm reuses it, or builds an equal one, since
	 * PendingIntent matching ignores extras; either way the cancel hits the same alarm.
	 */
	private static PendingIntent pendingIntent;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Broadcasts with any other action, or none, are ignored.
		if (ImageUrlBuilder.isEmpty(action)||!"com.oblalor.im.action.UPLOAD_LOCATION".equals(action)) {
			return;
		}
		final String userId = intent.getStringExtra("userId");
		ImAccountLogic accountLogic = IMManager.getInstance()
				.getHeartbeatManager();
		// Each failed check cancels the alarm, which stops further repeats. This covers a missing
		// id, no login, or an id that is no longer the current account.
		if (ImageUrlBuilder.isEmpty(userId)) {
			cancelAlarm();
		} else if (!accountLogic.isGroupAccountLogin()) {
			cancelAlarm();
		} else if (!userId.equals(accountLogic.getAccount().userId)) {
			cancelAlarm();
		} else {
			PositionManager.getInstance().locate(
					new UploadLocationCallback(this, userId));
		}
	}

	public static void startUpload() {
		if (!IMManager.getInstance().getHeartbeatManager()
				.isGroupAccountLogin()) {
			Logger.debug("kkk", "UploadLocationReceiver startAlarm() unlogin return.");
			return;
		}
		UserProfile account = IMManager.getInstance().getHeartbeatManager()
				.getAccount();
		String userId = account.userId;
		long lastUploadTime = account.gpsUpdateTime;
		// Ten minutes in milliseconds (600000). If the last upload was recent, the first trigger
		// is pushed back. For example, a last upload at 1,000,000 with now at 1,200,000 gives a
		// trigger of 1,600,000; otherwise the alarm fires now.
		long interval = 10 * 60 * 1000;
		long trigger = System.currentTimeMillis();
		if(trigger-lastUploadTime<interval){
			trigger = lastUploadTime + interval;
		}
		Logger.debug("kkk", "UploadLocationReceiver startAlarm() userId="+userId+",lastUploadTime="+lastUploadTime+",trigger="+trigger+",interval="+interval);
		Intent intent = new Intent("com.oblalor.im.action.UPLOAD_LOCATION");
		intent.putExtra("userId", userId);
		// FLAG_CANCEL_CURRENT discards any earlier pending intent for this action, so the new user
		// id extra takes effect.
		pendingIntent = PendingIntent.getBroadcast(
				GJApplication.getInstance(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		if (alarmManager == null) {
			alarmManager = (AlarmManager) GJApplication.getInstance()
					.getSystemService(Context.ALARM_SERVICE);
		}
		// RTC_WAKEUP counts in wall-clock time, matching currentTimeMillis, and wakes the device.
		// setRepeating replaces any existing alarm for an equal pending intent.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, trigger, interval, pendingIntent);
	}

	public static void cancelAlarm() {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) GJApplication.getInstance()
					.getSystemService(Context.ALARM_SERVICE);
		}
		if (pendingIntent == null) {
			Intent intent = new Intent("com.oblalor.im.action.UPLOAD_LOCATION");
			pendingIntent = PendingIntent.getBroadcast(GJApplication.getInstance(),
					0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		}
		alarmManager.cancel(pendingIntent);
	}
}
