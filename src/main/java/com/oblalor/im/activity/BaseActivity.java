/*
 * Base for the IM screens: it binds a shared title bar and makes the left image button go back. In
 * onCreate it registers itself with the IMManager singleton as an ActionReceiver, and in onDestroy
 * it removes itself. registerAction stores a handler under the intent's action and stamps the
 * handler's hash code into the intent before passing it to IMManager. receiveAction later routes
 * an incoming action to handlers posted on a main-looper dispatcher. checkPermission gates a click
 * behind CheckPermissionActivity and replays that click when the result is RESULT_OK.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.IMManager;
import com.oblalor.im.callback.ActionDispatcher;
import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.callback.ActionReceiver;
import com.oblalor.im.constant.ImAccountLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends GJActivity implements View.OnClickListener, ActionReceiver {

	protected View titleBar;
	protected ImageView leftImageButton;
	protected TextView leftTextButton;
	protected TextView centerText;
	protected ProgressBar progressBar;
	// 副标题
	protected TextView subtitleText;
	protected TextView rightTextButton;
	protected ImageView rightImageView;

	/**
	 * Created in onCreate and set to null in onDestroy, so after destruction dispatchAction
	 * silently drops posts.
	 */
	private MainActionHandler actionHandler;
	/**
	 * 存放等待中的Action
	 */
	private Map<String, List<ActionHandler>> pendingActionMap;
	/**
	 * Maps an action string to handlers that each wait for one reply. The map is a plain HashMap,
	 * but each list is a synchronizedList wrapper.
	 */
	private Map<String, List<ActionHandler>> actionMap;

	private View pendingView;

	/**
	 * Simple class name of the concrete subclass, used as the log tag.
	 */
	protected String tag = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionMap = new HashMap<String, List<ActionHandler>>();
		pendingActionMap = new HashMap<String, List<ActionHandler>>();
		// Built on the main looper so that handleAction calls posted through it run on that
		// looper.
		actionHandler = new MainActionHandler(getMainLooper());
		// Paired with removeListener in onDestroy.
		IMManager.getInstance().addListener(this);
	}

	/**
	 * 重新设置标题样式
	 */
	protected void initViews() {
		// If the layout has no titlebar view, none of these fields are bound and they stay null.
		// The setCenterText, setRightText and setRightClickListener helpers look their views up
		// themselves, and hideRightText does nothing when its view is null.
		titleBar = findViewById(R.id.titlebar);
		if (titleBar != null) {
			centerText = (TextView) findViewById(R.id.center_text);

			leftImageButton = (ImageView) findViewById(R.id.left_image_btn);
			// Clicks reach onClick, which handles only this id.
			leftImageButton.setOnClickListener(this);

			leftTextButton = (TextView) findViewById(R.id.left_text_btn);

			progressBar = (ProgressBar) findViewById(R.id.progressbar);
			
			subtitleText = (TextView) findViewById(R.id.center_text1);

			rightTextButton = (TextView) findViewById(R.id.right_text_btn);

			rightImageView = (ImageView) findViewById(R.id.right_image_view);
		}
	}

	/**
	 * Empty titles are ignored. The view is fetched lazily because initViews may not have
	 * run yet.
	 */
	protected final void setCenterText(String title) {
		if (!TextUtils.isEmpty(title)) {
			if (centerText == null) {
				centerText = (TextView) findViewById(R.id.center_text);
			}
			centerText.setText(title);
		}
	}

	/**
	 * Empty or null text leaves the button and its visibility unchanged. Otherwise the button is
	 * made visible before the text is set.
	 */
	protected final void setRightText(String text) {
		if (!TextUtils.isEmpty(text)) {
			if (rightTextButton == null) {
				rightTextButton = (TextView) findViewById(R.id.right_text_btn);
			}

			rightTextButton.setVisibility(View.VISIBLE);
			rightTextButton.setText(text);
		}
	}

	protected final void hideRightText() {
		if (rightTextButton != null) {
			rightTextButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A null listener is ignored. A non-null one also forces the right button visible.
	 */
	protected final void setRightClickListener(View.OnClickListener rightBtnListener) {
		if (rightBtnListener != null) {
			if (rightTextButton == null) {
				rightTextButton = (TextView) findViewById(R.id.right_text_btn);
			}
			rightTextButton.setVisibility(View.VISIBLE);
			rightTextButton.setOnClickListener(rightBtnListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image_btn:
			// Goes back first, then hides the soft keyboard using the clicked view's window token.
			onBackPressed();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v
					.getApplicationWindowToken(), 0);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// After this clearing, a late receiveAction finds no handlers, and nulling actionHandler
		// stops any further posts.
		actionMap.clear();
		pendingActionMap.clear();
		actionHandler = null;
		IMManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	/**
	 * Runs the base ActionDispatcher step, then invokes the handler's handleAction with the same
	 * intent and params.
	 */
	final class MainActionHandler extends ActionDispatcher {

		public MainActionHandler(Looper looper) {
			super(looper);
		}

		@Override
		protected final void dispatchAction(Intent intent, ActionHandler eachHandler, Object... params) {
			super.dispatchAction(intent, eachHandler, params);
			eachHandler.handleAction(intent, params);
		}

	}

	public static void dispatchIntent(Intent intent, Object... params) {
		IMManager.getInstance().dispatchAction(intent, params);
	}

	/**
	 * The intent must carry an action, because it is the map key. Each registration adds one list
	 * entry, so registering the same handler twice adds two entries with the same hash code, and
	 * two replies are needed to remove both.
	 */
	public final void registerAction(Intent intent, ActionHandler handler, Object... params) {
		String action = intent.getAction();
		if (!actionMap.containsKey(action)) {
			actionMap.put(action, Collections.synchronizedList(new ArrayList<ActionHandler>()));
		}
		actionMap.get(action).add(handler);
		// The reply is matched by this integer, so the first registered handler with an equal
		// hashCode wins the match.
		intent.putExtra(IMManager.EXTRA_ACTION_HASHCODE, handler.hashCode());
		dispatchIntent(intent, params);
	}

	@Override
	public final void receiveAction(Intent intent, Object... params) {
		String action = intent.getAction();
		boolean invoked = false;
		// Pending handlers receive every matching action and are never removed here. When at least
		// one exists, actionMap is not consulted for this intent.
		if (pendingActionMap != null && pendingActionMap.containsKey(action)) {
			List<ActionHandler> list = pendingActionMap.get(action);
			if (list != null && !list.isEmpty()) {
				for (ActionHandler eachHandler : list) {
					dispatchAction(intent, eachHandler, params);
				}
				invoked = true;
			}
		}
		if (!invoked) {
			if (this.actionMap == null || !this.actionMap.containsKey(intent.getAction())) {
				return;
			}
			// Defaults to -1 when the extra is absent. The extra is stripped so the intent passed
			// on to the handler no longer carries it.
			int hashcode = intent.getIntExtra(IMManager.EXTRA_ACTION_HASHCODE, -1);
			intent.removeExtra(IMManager.EXTRA_ACTION_HASHCODE);
			List<ActionHandler> mOnActionList = this.actionMap.get(intent.getAction());

			if (mOnActionList != null) {
				int foundIndex = -1;
				int listLen = mOnActionList.size();
				for (int i = 0; i < listLen; i++) {
					if (hashcode == mOnActionList.get(i).hashCode()) {
						foundIndex = i;
						break;
					}
				}
				// The matched handler is removed before dispatch, so each registration is answered
				// at most once. For example, with handlers A and B registered under "x" and a
				// reply carrying B's hash, only B runs and A keeps waiting.
				if (foundIndex >= 0) {
					dispatchAction(intent, mOnActionList.remove(foundIndex), params);
				} else {
					Logger.error(tag, "action's hashcode not found, onNotifyForeGround.mOnActions = " + this.actionMap);
				}
				// Dropping the empty list lets a later containsKey check return early.
				if (mOnActionList.isEmpty()) {
					this.actionMap.remove(intent.getAction());
				}
				return;
			}
		}

	}

	private void dispatchAction(Intent intent, ActionHandler actionHandler, Object... params) {
		if (this.actionHandler != null) {
			this.actionHandler.post(intent, actionHandler, params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1234 is the request code that checkPermission uses. Only RESULT_OK replays the stored
		// view's click, and the view is cleared afterwards so it is replayed at most once.
		if (requestCode == 1234) {
			if (resultCode == RESULT_OK) {
				if (pendingView != null) {
					pendingView.setTag(pendingView.getId());
					pendingView.performClick();
					pendingView = null;
				}
			}
		}
	}

	/**
	 * Returns true at once when a group account is logged in. Otherwise it remembers sourceView,
	 * starts CheckPermissionActivity for result 1234 and returns false. The replayed click then
	 * calls the same click handler again, which normally calls this method again.
	 */
	protected final boolean checkPermission(View sourceView) {
		boolean haveEnoughPermission = false;
		ImAccountLogic manager = IMManager.getInstance().getHeartbeatManager();
		if (manager.isGroupAccountLogin()) {
			haveEnoughPermission = true;
		} else {
			this.pendingView = sourceView;
			Intent intent = new Intent(BaseActivity.this, CheckPermissionActivity.class);
			this.startActivityForResult(intent, 1234);
			haveEnoughPermission = false;
		}
		return haveEnoughPermission;
	}
	
	/**
	 * Joins the descriptions with commas and logs them with the code, so recordEvent(7, "a", "b")
	 * logs the message "a,b". With no descriptions, only the code is logged.
	 */
	public static void recordEvent(int code, String... description) {
        if (description != null && description.length > 0) {
            StringBuffer sb = new StringBuffer(description[0]);
            for (int i = 1; i < description.length; i++) {
                sb.append(",").append(description[i]);
            }
            GJApplication.getCrashReporter().logCodeMessage(code, sb.toString());
            return;
        }
        GJApplication.getCrashReporter().logCode(code);
    }
}
