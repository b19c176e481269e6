/*
 * Base class for handlers that take action intents from an IMManager and pass results on to that
 * manager's listener set. The constructor that takes action strings registers the handler for
 * them. The default handleAction does nothing. Subclasses do their work and then call
 * notifyListeners.
 */
package com.oblalor.im.constant;

import android.content.ContentResolver;
import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.im.IMManager;
import com.oblalor.im.callback.ActionCallback;
import com.oblalor.im.callback.ActionReceiver;

import java.util.Arrays;
import java.util.Set;

/**
 * ActionDispatcher消息处理抽象类
 */
public abstract class BaseActionHandler implements ActionCallback {

	/**
	 * Built from the runtime class, so each subclass logs under its own simple name rather than
	 * this base name.
	 */
	protected final String tag = this.getClass().getSimpleName();
	
	protected IMManager dispatcher;

	
	public BaseActionHandler(IMManager im){
		this.dispatcher = im;
	}
	
	public BaseActionHandler(IMManager im, String... actions) {
		this(im);
		// Registration happens only when at least one action is given. The constructor that takes
		// just an IMManager leaves the handler unregistered.
		if (actions != null && actions.length > 0) {
			dispatcher.registerActions(this, Arrays.asList(actions));
		}
	}

	@Override
	public void handleAction(Intent intent, Object... args) {

	}

	protected final void notifyListeners(Intent intent, Object... args) {
		Set<ActionReceiver> listeners = dispatcher.getListeners();
		// The loop holds the lock on the listener set itself, so every receiver runs while that
		// lock is held.
		synchronized (listeners) {
			for (ActionReceiver r : listeners) {
				r.receiveAction(intent, args);
			}
		}
	}
	
	protected final String getCurrentUserId(){
		return dispatcher.getUserId();
	}

	protected final ContentResolver getContentResolver() {
		return GJApplication.getInstance().getContentResolver();
	}
	
}
