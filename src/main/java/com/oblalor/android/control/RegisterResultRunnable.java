/*
 * Applies the register login result on the UI thread. On success it logs a message with
 * DeviceUtil.generateUuid() to the crash reporter, dismisses the dialog and finishes registration.
 * On failure it dismisses the dialog, shows a toast, and reloads the captcha if randomCodeRequired
 * is set.
 */
package com.oblalor.android.control;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.DeviceUtil;

final class RegisterResultRunnable implements Runnable {
	RegisterResultRunnable(final RegisterLoginCallback owner, final boolean success) {
		this.owner = owner;
		this.success = success;
	}

	@Override
	public final void run() {
		if (success) {
			// 切换到登录成功
			GJApplication.getCrashReporter().logCodeMessage(175, DeviceUtil.generateUuid());
			owner.owner.activity.dismissDialogSafely(671);
			owner.owner.activity.finishRegistered();
		} else {
			// 切换到登录失败
			owner.owner.activity.dismissDialogSafely(671);
			owner.owner.activity.showToast("注册失败");
			if (owner.owner.activity.randomCodeRequired) {
				owner.owner.activity.loadRandomCode();
			}
		}
	}

	private final RegisterLoginCallback owner;
	private final boolean success;
}
