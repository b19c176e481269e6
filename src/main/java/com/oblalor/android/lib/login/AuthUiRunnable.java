package com.oblalor.android.lib.login;

/**
 * 收到授权结果后在界面线程关闭授权进度框
 */
final class AuthUiRunnable implements Runnable {
	final QQLogin.AuthReceiver receiver;

	AuthUiRunnable(QQLogin.AuthReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		// Only closes the dialog; the auth result itself is not read here.
		receiver.login.activity.dismissProgressDialog();
	}
}
