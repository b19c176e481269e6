/*
 * Passes a completed login request to LoginHelper.handleLoginResponse, wrapping itself in a
 * StatusCheckCallback so its keepSession flag and result callback carry through.
 */
package com.oblalor.android.lib.login;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;

final class HttpLoginCallback implements HttpListener {
	final boolean keepSession;
	final LoginHelper.LoginResultCallback callback;
	
	HttpLoginCallback(boolean keepSession, LoginHelper.LoginResultCallback callback) {
		this.keepSession = keepSession;
		this.callback = callback;
	}
	
	@Override
	public final void onHttpComplete(NetRequest request) {
		LoginHelper.handleLoginResponse(request, null, this.keepSession, new StatusCheckCallback(this));
	}
}
