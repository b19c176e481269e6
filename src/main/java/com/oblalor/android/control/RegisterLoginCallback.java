/*
 * Receives the login result after a register request and posts it to the register activity's UI
 * thread as a RegisterResultRunnable; owner stays package-visible for that runnable.
 */
package com.oblalor.android.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.login.LoginHelper;

final class RegisterLoginCallback implements LoginHelper.LoginResultCallback {
	RegisterLoginCallback(final RegisterHttpCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(final boolean success, final NetRequest req) {
		owner.activity.runOnUiThread(new RegisterResultRunnable(this, success));
	}

	final RegisterHttpCallback owner;
}
