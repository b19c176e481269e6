package com.oblalor.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 长连接服务：每次启动时让ImSocketManager按当前账号建立或保持长连接
 */
public class OpenSocketService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service is only started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ImSocketManager.getInstance().connect();
		// Sticky: after a kill the system restarts the service and calls connect again, with a
		// null intent.
		return START_STICKY;
	}
}
