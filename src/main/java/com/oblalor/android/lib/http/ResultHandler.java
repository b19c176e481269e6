/*
 * Lets any thread report a result: postResult packs success into arg1 as 1 or 0 and queues it, and
 * handleMessage unpacks it on the Handler's thread for onResult.
 */
package com.oblalor.android.lib.http;

import android.os.Handler;
import android.os.Message;

/**
 * 请求结果回调处理器
 */
public abstract class ResultHandler extends Handler implements ResultListener {

	@Override
	public final void postResult(boolean success, NetRequest request) {
		sendMessage(obtainMessage(0, success ? 1 : 0, 0, request));
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			onResult(msg.arg1 != 0, (NetRequest) msg.obj);
		}
		}
	}

	public abstract void onResult(boolean success, NetRequest response);

}
