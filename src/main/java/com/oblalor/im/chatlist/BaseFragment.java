/*
 * Base for fragments that trade intents with the IM manager: once the activity exists it registers
 * itself with IMManager and routes each incoming action to handlers it keeps. There are two kinds
 * of handler. Persistent ones are keyed by action name, and one-shot ones are keyed by action and
 * matched by their hash code. Each delivery goes through a dispatcher built on the activity's main
 * looper. The class also wires the shared title bar, reports stat codes, and gates clicks behind a
 * group-account login check whose OK result replays the waiting click.
 */
package com.oblalor.im.chatlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.common.StartupFragment;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.IMManager;
import com.oblalor.im.activity.CheckPermissionActivity;
import com.oblalor.im.callback.ActionDispatcher;
import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.callback.ActionReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends StartupFragment implements
		View.OnClickListener, ActionReceiver {

	public static void dispatchIntent(Intent intent, Object... arguments) {
		IMManager.getInstance().dispatchAction(intent, arguments);
	}

	/**
	 * Joins the extra strings with commas and logs them under the tag, so ("a", "b") logs "a,b"
	 * and a single "2" logs "2". With no strings, or a null array, only the tag is logged.
	 */
	public static void reportStat(int tag,String...ac) {
		if (ac != null && ac.length>0) {
			StringBuffer sb = new StringBuffer(ac[0]);
			for (int i = 1; i < ac.length; i++) {
				sb.append(",").append(ac[i]);
			}
			GJApplication.getCrashReporter().logCodeMessage(tag,sb.toString());
		}else{
			GJApplication.getCrashReporter().logCode(tag);
		}
	}

	/**
	 * Created in onActivityCreated; until then dispatchToListener drops every delivery without
	 * notice.
	 */
	private LooperActionDispatcher handler;

	public GJActivity activity;

	protected String tag = getClass().getSimpleName();

	/**
	 * One-shot handlers per action. Both maps are null until onActivityCreated, so
	 * addActionListener and addNameListener may only be called after it.
	 */
	private Map<String, List<ActionHandler>> actionListeners;

	/**
	 * Persistent handlers per action name; these take priority over actionListeners in
	 * receiveAction.
	 */
	private Map<String, List<ActionHandler>> nameListeners;

	/**
	 * Holds at most one view, whose click is replayed once the permission activity returns
	 * RESULT_OK.
	 */
	private View pendingClickView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (GJActivity) getActivity();
		actionListeners = new HashMap<String, List<ActionHandler>>();
		nameListeners = new HashMap<String, List<ActionHandler>>();
		handler = new LooperActionDispatcher(activity.getMainLooper());
		// Registered only after the maps and handler exist, so an incoming action always finds
		// them; onDestroy undoes it.
		IMManager.getInstance().addListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected View titleBar;
	protected TextView centerText;
	protected ImageView leftImageBtn;
	protected ProgressBar progressBar;
	protected TextView centerText1;
	protected TextView rightTextBtn;
	protected ImageView rightImageView;

	/**
	 * Needs getView() to be non-null. When the layout has no title bar, every title field stays
	 * null. The left button sends its clicks to this fragment's onClick.
	 */
	protected void initTitleBar() {
		titleBar = getView().findViewById(R.id.titlebar);
		if (titleBar != null) {
			centerText = (TextView) getView().findViewById(R.id.center_text);
			leftImageBtn = (ImageView) getView().findViewById(
					R.id.left_image_btn);
			leftImageBtn.setOnClickListener(this);

			progressBar = (ProgressBar) getView().findViewById(
					R.id.progressbar);
			centerText1 = (TextView) getView().findViewById(R.id.center_text1);
			rightTextBtn = (TextView) getView().findViewById(R.id.right_text_btn);
			rightImageView = (ImageView) getView().findViewById(R.id.right_image_view);
		}
	}

	/**
	 * A null or empty string leaves the current title as it is. The view is looked up lazily in
	 * case initTitleBar never ran.
	 */
	protected final void setCenterText(String str) {
		if (!TextUtils.isEmpty(str)) {
			if (centerText == null) {
				centerText = (TextView) getView().findViewById(R.id.center_text);
			}
			centerText.setText(str);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image_btn:
			break;
		default:
			break;
		}
	}


	@Override
	public void onDestroy() {
		IMManager.getInstance().removeListener(this);
		super.onDestroy();
		Logger.debug("BaseFragment", "onDestroy");
	}

	/**
	 * Stores the listener as a one-shot handler, stamps the intent with the listener's hash code,
	 * and then sends it. Only a reply that carries the same hash code back reaches this listener.
	 */
	public final void addActionListener(Intent intent,
			ActionHandler listener, Object... argument) {
		String action = intent.getAction();
		if (!actionListeners.containsKey(action)) {
			actionListeners.put(action, Collections
					.synchronizedList(new ArrayList<ActionHandler>()));
		}
		actionListeners.get(action).add(listener);
		intent.putExtra(IMManager.EXTRA_ACTION_HASHCODE, listener.hashCode());
		dispatchIntent(intent, argument);
	}

	/**
	 * Each name gets the same listener. Adding it twice makes it run twice per action. A null
	 * listener or an empty name list is ignored.
	 */
	public final void addNameListener(ActionHandler listener, String... names) {
		if (names == null || names.length == 0 || listener == null) {
			return;
		}
		for (String name : names) {
			if (!nameListeners.containsKey(name)) {
				nameListeners.put(name, Collections
						.synchronizedList(new ArrayList<ActionHandler>()));
			}
			nameListeners.get(name).add(listener);
		}
	}

	/**
	 * Drops every listener for each name, not just one of them.
	 */
	public final void removeNameListener(String... names) {
		if (names == null || names.length == 0) {
			return;
		}
		for (String name : names) {
			if (nameListeners != null) {
				nameListeners.remove(name);
			}
		}
	}

	/**
	 * Persistent name listeners win: when any exist for the action, all of them run and the
	 * one-shot list is not touched. Only when there are none is a single one-shot handler picked
	 * by hash code.
	 */
	@Override
	public final void receiveAction(Intent data, Object... objs) {
		boolean isReceived = false;
		String action = data.getAction();
		if (nameListeners != null && nameListeners.containsKey(action)) {
			List<ActionHandler> listeners = nameListeners.get(action);
			if (listeners != null && !listeners.isEmpty()) {
				isReceived = true;
				for (ActionHandler listener : listeners) {
					dispatchToListener(data, listener, objs);
				}
			}
		}
		if (!isReceived) {
			action = data.getAction();
			if (actionListeners != null && actionListeners.containsKey(action)) {
				// If listeners with hash codes A and B wait on the same action and the reply
				// carries B, only B runs and A stays queued. A reply without the extra reads -1.
				int hashcode = data.getIntExtra(
						IMManager.EXTRA_ACTION_HASHCODE, -1);
				// Removed before dispatch so the handler sees the intent without the routing
				// extra.
				data.removeExtra(IMManager.EXTRA_ACTION_HASHCODE);
				List<ActionHandler> listeners = actionListeners.get(action);
				if (listeners != null) {
					int index = -1;
					for (int i = 0; i < listeners.size(); i++) {
						if (hashcode == listeners.get(i).hashCode()) {
							index = i;
							break;
						}
					}
					if (index >= 0) {
						// The handler is taken out of the list as it runs, so it fires at most
						// once.
						dispatchToListener(data, listeners.remove(index), objs);
					} else {
						Logger.error(tag,
								"action's hashcode not found, onNotifyForeGround.mOnActions = "
										+ actionListeners);
					}
					// Empty lists are dropped, so the next addActionListener for this action
					// starts a fresh list.
					if (listeners.isEmpty()) {
						actionListeners.remove(action);
					}
				}
			}
		}
	}

	private void dispatchToListener(Intent data, ActionHandler listener,
			Object... argument) {
		if (handler != null) {
			handler.post(data, listener, argument);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1234 is the request code that checkPermission uses; other requests and cancelled results
		// leave the pending view untouched.
		if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
			if (pendingClickView != null) {
				pendingClickView.setTag(pendingClickView.getId());
				pendingClickView.performClick();
				// Cleared so that a later OK result does not replay the same click again.
				pendingClickView = null;
			}
		}
	}

	/**
	 * 检测权限，未通过时打开 CheckPermissionActivity
	 * 
	 * @param view 权限通过后重新点击的视图
	 * @return false if CheckPermissionActivity was started<br>
	 *         true if already permitted
	 */
	protected final boolean checkPermission(View view) {
		// Returns true at once when the group account is logged in. Otherwise it stores the view
		// and starts CheckPermissionActivity, and onActivityResult replays the click on success.
		if (!IMManager.getInstance().getHeartbeatManager().isGroupAccountLogin()) {
			pendingClickView = view;
			Intent intent = new Intent(activity, CheckPermissionActivity.class);
			startActivityForResult(intent, 1234);
			return false;
		}
		return true;
	}

	/**
	 * Dispatcher tied to the looper given in onActivityCreated; after the superclass step,
	 * dispatchAction hands the intent and arguments to the handler itself.
	 */
	final class LooperActionDispatcher extends ActionDispatcher {

		public LooperActionDispatcher(Looper looper) {
			super(looper);
		}

		@Override
		protected final void dispatchAction(Intent intent,
				ActionHandler handler, Object... arguments) {
			super.dispatchAction(intent, handler, arguments);
			handler.handleAction(intent, arguments);
		}

	}
}
