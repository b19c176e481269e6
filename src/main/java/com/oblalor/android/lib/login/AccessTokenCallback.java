/*
 * Receives the outcome of a QQ account query made with a token, and updates the login only on
 * success.
 */
package com.oblalor.android.lib.login;

import com.tencent.tauth.m_2;

/**
 * 以 access token 向 QQ 查询账户: 成功时记下 token
 */
final class AccessTokenCallback implements m_2.Callback {
	final QQLogin.AuthReceiver receiver;

	final String token;

	AccessTokenCallback(QQLogin.AuthReceiver receiver, String token) {
		this.receiver = receiver;
		this.token = token;
	}

	@Override
	public final void onSuccess(Object result) {
		// The result object is ignored; success only stores the token this callback was built
		// with.
		receiver.login.token = token;
	}

	@Override
	public final void onFail(int code, String message) {
		// code and message are not used; only a fixed toast shows.
		receiver.login.activity.showToast("QQ登录失败");
	}
}
