/*
 * Listens, from construction until stopListening, for the authorization broadcast that carries an
 * access token or an error. The receiver is registered with a package permission, so only senders
 * holding it can deliver the broadcast. On receipt it posts AuthUiRunnable to the UI thread and
 * then passes any token, with an AccessTokenCallback built from it, to m_2.a.
 */
package com.oblalor.android.lib.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.oblalor.android.common.GJActivity;
import com.tencent.tauth.m_2;

public final class QQLogin {
	GJActivity activity;

	QQLoginListener listener;

	String token;

	/** QQ授权页把结果(access_token 或 error)以这个广播发回 */
	static final String AUTH_ACTION = "com.tencent.auth.BROWSER";

	public QQLogin(GJActivity activity) {
		this.activity = activity;
		authReceiver = new AuthReceiver();
		authReceiver.login = this;
		activity.registerReceiver(authReceiver, new IntentFilter(AUTH_ACTION),
				activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
	}

	/**
	 * Must be called before the activity goes away, because the constructor registered the
	 * receiver on that activity.
	 */
	public final void stopListening() {
		if (this.authReceiver != null)
			activity.unregisterReceiver(this.authReceiver);
	}

	public interface QQLoginListener {
	}

	private AuthReceiver authReceiver;

	public class AuthReceiver extends BroadcastReceiver {
		QQLogin login;

		@Override
		public void onReceive(Context context, Intent intent) {
			this.login.activity.runOnUiThread(new AuthUiRunnable(this));
			Bundle extras = intent.getExtras();
			String token = extras.getString("access_token");
			String error = extras.getString("error");
			if (token != null)
				m_2.a(token,
						new AccessTokenCallback(this, token));
			if (error == null)
				return;
			QQLogin.QQLoginListener listener = login.listener;
		}
	}

}
