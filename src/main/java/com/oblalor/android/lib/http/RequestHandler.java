/*
 * Bridges a finished NetRequest to the Handler's thread. onHttpComplete runs on the calling thread
 * and either posts the raw request (what 0) or, when a model class is set, instantiates, parses
 * and posts the model (what 1). handleMessage then dispatches to the overridable callbacks.
 */
package com.oblalor.android.lib.http;

import android.os.Handler;
import android.os.Message;

import com.oblalor.android.lib.util.Logger;

/**
 * 请求回调处理器
 * 
 * @param <T> 回调所返回的数据结构类型
 */
public class RequestHandler<T extends ResponseModel> extends Handler implements
		HttpListener {

	/**
	 * Needs a public no-argument constructor, since newInstance creates each model.
	 */
	private Class<T> modelClass;

	private NetRequest request;

	public RequestHandler() {
	}

	public RequestHandler(Class<T> modelClass) {
		this.modelClass = modelClass;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			onRawResponse((NetRequest) msg.obj);
			break;
		}
		case 1: {
			onModelParsed((T) msg.obj);
			break;
		}
		}
	}

	@Override
	public void onHttpComplete(NetRequest response) {
		this.request = response;
		if (modelClass == null) {
			this.sendMessage(obtainMessage(0, response));
		} else {
			T model = null;
			try {
				model = modelClass.newInstance();
				model.setResponse(response);
				model.parse();

				this.sendMessage(obtainMessage(1, model));
			} catch (Exception e) {
				Logger.logException("RequestHandler", e);
			}
		}
	}

	/**
	 * 实现该方法切换到UI线程执行
	 * 
	 * @param response
	 */
	public void onRawResponse(NetRequest response) {

	}

	public void onModelParsed(T model) {

	}

}
