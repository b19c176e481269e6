/*
 * Central singleton for the IM layer. Its constructor builds a worker pool, a synchronized
 * receiver set, an action-to-callback map and nine logic objects that each hold this manager, and
 * it subscribes to login/logout broadcasts. registerActions ties callbacks to action names, and
 * dispatchAction queues an ActionDispatchTask whose run calls handleAction on the worker. start
 * wires socket handlers and starts the socket service, while stop tears down the socket, the alarm
 * and the image worker.
 */
package com.oblalor.im;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.constants.BroadcastActions;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.common.IntentUtil;
import com.oblalor.common.MultiValueMap;
import com.oblalor.common.PausableThreadPool;
import com.oblalor.common.PriorityThreadFactory;
import com.oblalor.im.callback.ActionCallback;
import com.oblalor.im.callback.ActionReceiver;
import com.oblalor.im.constant.ChatHistoryLoader;
import com.oblalor.im.constant.ClusterLogic;
import com.oblalor.im.constant.ContactsSyncer;
import com.oblalor.im.constant.GetGroupsLogic;
import com.oblalor.im.constant.GroupListHandler;
import com.oblalor.im.constant.ImAccountLogic;
import com.oblalor.im.constant.MessageSyncLogic;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.im.constant.UserSearchLogic;
import com.oblalor.im.image.ImageUploader;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IMManager {

	public static boolean started = false;

	/**
	 * Extra key formed by appending the suffix straight to the fully qualified class name, with no
	 * separator.
	 */
	public static final String EXTRA_ACTION_HASHCODE = IMManager.class
			.getName()
			+ "extra_action_hashcode";

	/**
	 * Package-private so ActionDispatchTask, RejectedTaskHandler and UserIdReceiver log under the
	 * same tag.
	 */
	String TAG = IMManager.class.getSimpleName();

	// Single worker that runs dispatched actions off the caller's thread
	private PausableThreadPool executor;

	private Set<ActionReceiver> listeners;

	// Action name -> callbacks registered for it
	private MultiValueMap<String, ActionCallback> actionListeners;

	/**
	 * Returns the live synchronized set, not a copy, so callers iterating it must hold its lock,
	 * as Collections.synchronizedSet requires.
	 */
	public final Set<ActionReceiver> getListeners() {
		return listeners;
	}

	public final void addListener(ActionReceiver receiver) {
		listeners.add(receiver);
	}

	public final void removeListener(
			ActionReceiver receiver) {
		listeners.remove(receiver);
	}

	private MessageSyncLogic sessionManager;

	private ImAccountLogic heartbeatManager;

	private ClusterLogic notifyManager;

	private ContactsSyncer loginManager;

	private GetGroupsLogic messageStore;

	private UserSearchLogic protocolHandler;

	private GroupListHandler contactManager;

	private RecentTalkLogic syncManager;

	private ChatHistoryLoader commandSender;

	public final MessageSyncLogic getSessionManager() {
		return sessionManager;
	}

	public final ChatHistoryLoader getCommandSender() {
		return commandSender;
	}

	/**
	 * Created eagerly at class load, which runs the constructor and the userId initializer, and
	 * both call GJApplication.getInstance().
	 */
	private static IMManager sInstance = new IMManager();

	public static IMManager getInstance() {
		return sInstance;
	}

	/**
	 * Set before the constructor body runs, then overwritten by UserIdReceiver on each login or
	 * logout broadcast.
	 */
	String userId = ImAccount.getUserId(GJApplication
			.getInstance());

	private IMManager() {
		executor = new PausableThreadPool(0, 1, 10000L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new PriorityThreadFactory(TAG), new RejectedTaskHandler(this));
		listeners = Collections.synchronizedSet(new HashSet());
		actionListeners = new MultiValueMap(8);
		// sInstance is assigned only after this constructor returns, so these objects get the
		// manager through their constructor argument.
		sessionManager = new MessageSyncLogic(this);
		heartbeatManager = new ImAccountLogic(this);
		notifyManager = new ClusterLogic(this);
		loginManager = new ContactsSyncer(this);
		messageStore = new GetGroupsLogic(this);
		protocolHandler = new UserSearchLogic(this);
		contactManager = new GroupListHandler(this);
		syncManager = new RecentTalkLogic(this);
		commandSender = new ChatHistoryLoader(this);

		Logger.debug(TAG, "IMManager.mUserId = " + userId);
		// Registered on the application context, so each login/logout broadcast makes
		// UserIdReceiver reread userId.
		GJApplication.getInstance().registerReceiver(
				new UserIdReceiver(this),
				new IntentFilter(
						BroadcastActions.USER_LOGIN_OR_LOGOUT_ACTION));
	}

	/**
	 * Syncs the account first and adds every socket handler before startSocketService, so the
	 * handlers are in place when the service starts. It is synchronized with stop, so the two
	 * never interleave on the singleton.
	 */
	public final synchronized void start(Context context,
			boolean flag,
			MessageSyncLogic.MessageHandler syncHandler,
			MessageHandler messageHandler) {
		heartbeatManager.syncLoginAccount();
		ImSocketManager.getInstance().addHandler(sessionManager);
		ImSocketManager.getInstance().addHandler(
				ImSocketManager.getInstance().serverCommandHandler);
		ImSocketManager.getInstance().addHandler(
				messageHandler);
		// A null syncHandler leaves sessionManager's current handler unchanged.
		if (syncHandler != null) {
			sessionManager.setHandler(syncHandler);
		}
		ImSocketManager.getInstance().setLoggedOut(
				false);
		context.sendBroadcast(new Intent("com.oblalor.im.action.START_ALARM"));
		Logger.info("IMNetwork", "  启动im");
		ImSocketManager.getInstance();
		ImSocketManager.startSocketService();
		ChatManager.getInstance().syncServerTime();
	}

	public final synchronized void stop() {
		Logger.info("IMNetwork", "  停掉im");
		ImSocketManager.getInstance().destroy();
		OpenSocketReceiver.stopAlarm();
		ImageUploader.stopWorker();
	}

	// Passes the intent to every callback registered for its action
	public final void handleAction(Intent intent, Object... args) {
		Logger.debug(TAG,
				"onHandleAction.intent = " + IntentUtil.dumpIntent(intent));
		if (intent != null) {
			String action = intent.getAction();
			// Callbacks run while this lock is held, so a slow callback delays any other
			// handleAction call made from another thread.
			synchronized (actionListeners) {
				if ((!TextUtils.isEmpty(action))
						&& (actionListeners.hasKey(action))) {
					List list = actionListeners
							.get(action);
					if (list != null) {
						// Callbacks run in list order. An exception from one skips the rest and
						// propagates; on the dispatchAction path, ActionDispatchTask logs it.
						for (int i = 0; i < list.size(); i++) {
							Logger.debug(TAG,
									"onHandleAction.listener = "
											+ ((ActionCallback) list
													.get(i)).getClass().getName()
											+ ", action = " + action);
							((ActionCallback) list.get(i))
									.handleAction(intent, args);
						}
					}
				} else {
					// Reached when the action is null, empty or has no registrations. A registered
					// key whose list is null falls through silently.
					Logger.error(TAG, "resolveAction.action = " + action
							+ " is unregister !");
				}
			}
		}
	}

	/**
	 * A null listener or null list makes this a no-op beyond logging, and null names are skipped:
	 * for actions ["a", null, "b"], the listener is filed under "a" and "b".
	 */
	public final void registerActions(ActionCallback listener,
			List<String> actions) {
		Logger.debug(TAG,
				"registerAction.listener = "
						+ (listener == null ? null
								: listener.getClass().getName())
						+ ", actions.size() = "
						+ (actions == null ? 0 : actions.size()));
		if ((listener != null) && (actions != null)) {
			Iterator<String> iterator = actions.iterator();
			while (iterator.hasNext()) {
				String action = iterator.next();
				if (action != null) {
					actionListeners.put(action, listener);
				}
			}
		}
	}

	/**
	 * Returns at once. The intent and args reach the worker thread inside an ActionDispatchTask,
	 * waiting in the unbounded queue behind earlier tasks.
	 */
	public final void dispatchAction(Intent intent,
			Object... args) {
		executor.execute(new ActionDispatchTask(this, intent, args));
	}

	public final ImAccountLogic getHeartbeatManager() {
		return heartbeatManager;
	}

	public final UserSearchLogic getProtocolHandler() {
		return protocolHandler;
	}

	public final RecentTalkLogic getSyncManager() {
		return syncManager;
	}

	/**
	 * Reflects the last login/logout broadcast handled by UserIdReceiver, or the value read at
	 * class load if none has arrived.
	 */
	public final String getUserId() {
		return userId;
	}
}
