/*
 * Hosts a full-screen WebView page with a native title bar that shows either a fixed title or a
 * search box with a suggestion popup. Intent extras choose the title bar mode, the initial
 * keyword, the hint and the URL. A JSON-RPC router bridges the page and native code: the client
 * half forwards back presses and searches to the page, and the server half gets first claim on
 * activity results. The helper listeners and tasks in this package reach back into this activity's
 * package-private fields, such as the progress bar, the load-failure flag and the back flag, to
 * update the UI.
 */
package com.oblalor.android.html5;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.jsonrpc.GJJsonRpcClient;
import com.oblalor.android.jsonrpc.GJJsonRpcServer;
import com.oblalor.android.jsonrpc.JsonRpcRouter;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.history.HistoryItem;
import com.oblalor.android.ui.SuggestionPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

public class Html5Activity extends GJLifeActivity implements View.OnClickListener, SuggestionPopupWindow.SuggestionListener {
	/**
	 * Every live instance, added in onCreate and removed in onDestroy; created lazily, so it stays
	 * null until the first instance exists.
	 */
	public static ArrayList<Html5Activity> activeActivities = null;

	protected TextView centerText;
	protected ImageView rightImageButton;
	protected TextView rightTextButton;
	private View titleBar;
	protected EditText searchEdit;
	protected View loadFailContainer;
	protected View centerInputContainer, centerTextContainer;
	protected View clearButton;
	ProgressBar progressBar;
	protected SuggestionPopupWindow searchBar;
	private int shortAnimTime;
	protected WebView webView;
	/**
	 * Set by the WebViewClient when an error arrives while the network is down, and read when the
	 * page finishes to decide whether to show the failure view.
	 */
	boolean pageLoadFailed;
	/**
	 * Set only through applyLayoutMode; the search button submits only while this is 1.
	 */
	protected int layoutMode = 0; // 0-Normal, 1-Edit
	// toolbar layout parameter
	private int searchBoxWidth;
	public int postListType;
	InputMethodManager inputMethodManager;

	private JsonRpcRouter jsonRpcRouter;

	GJJsonRpcClient jsonRpcClient;
	GJJsonRpcServer jsonRpcServer;
	protected BroadcastReceiver messageReceiver;
	/**
	 * Passed to the page on every back request; the WebViewClient resets it to true at each page
	 * start and finish.
	 */
	boolean backEnabled = true;
	/**
	 * One shared instance, so the same Runnable can be posted with a delay each time the popup
	 * opens.
	 */
	Runnable showKeyboardTask = new ShowKeyboardTask(this);

	/**
	 * Returns true only when it closed a visible popup, letting a caller treat that as having
	 * handled the action.
	 */
	public final boolean dismissSearchBar() {
		if (searchBar != null && searchBar.isShowing()) {
			searchBar.dismiss();
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the superclass has already finished the activity, setup is skipped; onDestroy's null
		// checks then cover the fields left unset.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_html5);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Initial capacity 3; the list grows past that if more instances are open.
		if (activeActivities == null) {
			activeActivities = new ArrayList<Html5Activity>(3);
		}
		activeActivities.add(this);

		titleBar = findViewById(R.id.titlebar);

		centerTextContainer = findViewById(R.id.center_text_container);
		centerText = (TextView) centerTextContainer.findViewById(R.id.center_text);

		centerInputContainer = findViewById(R.id.center_input_container);
		searchEdit = (EditText) findViewById(R.id.center_edit);

		rightImageButton = (ImageView) findViewById(R.id.right_image_btn);
		rightImageButton.setOnClickListener(this);
		rightTextButton = (TextView) findViewById(R.id.right_text_btn);
		rightTextButton.setOnClickListener(this);
		clearButton = findViewById(R.id.clear_btn);
		loadFailContainer = findViewById(R.id.load_fail_container);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(3.0F)));
		webView = (WebView) findViewById(R.id.webview);
		webView.addView(progressBar);
		// The router must exist before the client and server, which each take it in their
		// constructor, and it is then given both so that calls can flow either way.
		jsonRpcRouter = new JsonRpcRouter(webView);
		jsonRpcClient = new GJJsonRpcClient(this, jsonRpcRouter);
		jsonRpcServer = new GJJsonRpcServer(this, jsonRpcRouter);
		jsonRpcRouter.setJsonRpcClient(jsonRpcClient);
		jsonRpcRouter.setJsonRpcServer(jsonRpcServer);

		configureWebView(webView);
		// Remote WebView debugging is turned on only on KitKat or later and only in debuggable
		// builds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		webView.setWebViewClient(new Html5WebViewClient(this));
		webView.setWebChromeClient(new Html5WebChromeClient(this));
		webView.setOnLongClickListener(new LongClickBlocker(this));

		Intent intent = getIntent();
		// The title bar is shown unless the extra is explicitly false; when it is shown, the
		// search-box extra chooses between the input and the plain title.
		if (!intent.getBooleanExtra("extra_show_title_bar", true)) {
			titleBar.setVisibility(View.GONE);
		} else {
			// The field is made non-focusable so a tap goes to onClick and opens the suggestion
			// popup instead of the keyboard; focus is restored in onShown.
			if (intent.getBooleanExtra("extra_show_searchbox", false)) {
				setSearchEditFocusable(false);
				searchEdit.setOnClickListener(this);
				centerInputContainer.setVisibility(View.VISIBLE);
				centerTextContainer.setVisibility(View.GONE);
			} else {
				String title = intent.getStringExtra("extra_title");
				if (!TextUtils.isEmpty(title)) {
					centerText.setText(title);
				}
				centerTextContainer.setVisibility(View.VISIBLE);
				centerInputContainer.setVisibility(View.GONE);
				rightImageButton.setVisibility(View.GONE);
			}
		}

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The popup is anchored to the title bar and reports back to this activity through the
		// SuggestionListener callbacks below.
		searchBar = new SuggestionPopupWindow(findViewById(R.id.titlebar), searchEdit);
		searchBar.setListener(this);
		searchBar.setCategoryId(11);
		searchBar.cityId = -1000;
		searchBar.disableHistory(false);

		shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		// The initial visibility uses the field's text before the keyword extra is applied; the
		// watcher added below corrects it once setText runs.
		if (clearButton != null) {
			Editable editable = searchEdit.getText();
			String text = editable.toString();
			clearButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
			clearButton.setOnClickListener(new ClearSearchClickListener(this));
		}

		// Both listeners are attached before setText so that the initial keyword also updates the
		// clear button and the popup keyword.
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

		String searchBarHint = getIntent().getStringExtra("extra_searchbox_hint");
		String text = getIntent().getStringExtra("extra_searchbox_keyword");
		searchEdit.setHint(searchBarHint);
		searchEdit.setText(text);

		// Listens for the two broadcast actions in the filter; the receiver is unregistered in
		// onDestroy.
		messageReceiver = new ActivityBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter("ShareActivity_Msg");
		intentFilter.addAction("weixin_pay");
		registerReceiver(messageReceiver, intentFilter);

		// Posted to the view's queue so that the search box opens only after onCreate returns and
		// the layout exists.
		if (getIntent().getBooleanExtra("extra_start_search_first", false)) {
			centerInputContainer.post(new ShowSearchBoxTask(this));
		}
		// Loading is deferred the same way, and LoadUrlTask checks the network only at that later
		// point.
		String url = getIntent().getStringExtra("extra_url");
		if (url != null) {
			webView.post(new LoadUrlTask(this, url));
		}
		// Defaults to -1 when the extra is absent.
		postListType = getIntent().getIntExtra("extra_type_post_list", -1);
	}

	/**
	 * Applies the shared WebView settings: JavaScript, DOM and database storage, an app cache of
	 * 1024*1024*100 = 104,857,600 bytes under the app's data directory, and a custom user agent.
	 */
	public static void configureWebView(final WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 开启数据库存储支持
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath("/data/data/" + GJApplication.getInstance().getPackageName() + "/localstorage/");
		webSettings.setDomStorageEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(true);

		webSettings.setSupportZoom(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheMaxSize(1024 * 1024 * 100);

		String appCachePath = "/data/data/" + GJApplication.getInstance().getPackageName() + "/cache/";
		webSettings.setAppCachePath(appCachePath);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// The user agent becomes the default string, two spaces, then the USER_AGENT header value;
		// if the helper returns no map, the default agent is kept.
		StringBuffer userAgent = new StringBuffer();
		String sourceUserAgent = webSettings.getUserAgentString();

		HashMap<String, String> agentMap = AppUtils.getUserAgentHeaders();
		if (agentMap != null) {
			userAgent.append(sourceUserAgent).append("  ").append(agentMap.get("USER_AGENT"));
			webSettings.setUserAgentString(userAgent.toString());
		}
	}

	/**
	 * Toggles every input trait together so the field either behaves as a tap target or as a live
	 * editor with a visible cursor.
	 */
	private void setSearchEditFocusable(final boolean focusable) {
		searchEdit.setFocusable(focusable);
		searchEdit.setFocusableInTouchMode(focusable);
		searchEdit.setSelected(focusable);
		searchEdit.setCursorVisible(focusable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh back listener is attached on every resume, replacing any listener set earlier on
		// the inherited button.
		if (leftImageButton != null) {
			leftImageButton.setOnClickListener(new BackClickListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and handed to the page along with backEnabled; the
		// activity does not finish itself here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			jsonRpcClient.back(backEnabled);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The RPC server gets the result first and the superclass sees it only when the server
		// returns false.
		if (!jsonRpcServer.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(final View view) {
		// A tap on the non-focusable search field records the container's width and opens the
		// suggestion popup.
		if (view.getId() == R.id.center_edit) {
			searchBoxWidth = centerInputContainer.getWidth();
			searchBar.show();
		} else if (view.getId() == R.id.right_image_btn) {
			String content = searchEdit.getText().toString();
			if (content != null) {
				content = content.trim();
			}
			// Input of only spaces trims to empty and gets the empty-content toast, so no search
			// is sent.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "搜索的内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// A search is sent only in edit mode; in normal mode the button is hidden by
				// applyLayoutMode anyway.
				if (layoutMode == 1) {
					searchBar.dismiss();
					performSearch();
				}
			}
		}
	}

	private void performSearch() {
		jsonRpcClient.search(searchEdit.getText().toString());
	}

	public final void requestBack() {
		jsonRpcClient.back(backEnabled);
	}

	/**
	 * Blank titles are ignored; runOnUiThread applies the change on the UI thread whichever thread
	 * calls this.
	 */
	public final void updateTitleForJs(final String newTitleString) {
		Logger.error("lmf", "Html5Activity>>>>>>onUpdateTitleForJs>>>" + newTitleString);
		if (!TextUtils.isEmpty(newTitleString)) {
			runOnUiThread(new TitleUpdateTask(this, newTitleString));
		}
	}

	@Override
	public final void onClearHistory() {
		searchEdit.setText("");
		AppDataManager.showToast(GJApplication.getInstance(), getResources().getString(R.string.clear_historydata_successed));
	}

	@Override
	public final void onHistorySelected(final HistoryItem historyItem) {
	}

	@Override
	public final void onKeywordSelected(final String keyword) {
		// The cursor is placed after the selected keyword before the popup closes and the search
		// runs.
		searchEdit.setText(keyword);
		searchEdit.setSelection(keyword.length());
		searchBar.dismiss();
		performSearch();
	}

	@Override
	public final void onShown() {
		// Once the popup is showing, the field becomes editable with its cursor at the end, and
		// the keyboard is requested after the platform's short animation time so the popup's
		// animation is not interrupted.
		setSearchEditFocusable(true);
		searchEdit.setSelection(searchEdit.getText().length());
		searchEdit.postDelayed(showKeyboardTask, shortAnimTime);
		applyLayoutMode(1);
	}

	@Override
	public final void onDismissed() {
		// Reverses onShown: the field goes back to tap-only, the layout returns to normal mode and
		// the keyboard is hidden.
		setSearchEditFocusable(false);
		applyLayoutMode(0);
		inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		// An empty field still triggers a search, sending an empty string to the page.
		if (searchEdit.getText().length() == 0) {
			performSearch();
		}
	}

	/**
	 * Mode 0 narrows the search box with 81 dp side margins and shows the right text button only
	 * if the intent asks for it; mode 1 widens the box to 56 dp margins and swaps in the search
	 * icon button. Any other value only updates layoutMode.
	 */
	private void applyLayoutMode(int mode) {
		layoutMode = mode;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerInputContainer.getLayoutParams();
		if (params == null) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		if (mode == 0) {
			if (getIntent().getBooleanExtra("extra_show_right_text_btn", false)) {
				rightTextButton.setVisibility(View.VISIBLE);
			} else {
				rightTextButton.setVisibility(View.GONE);
			}
			params.leftMargin = params.rightMargin = DisplayUtil.dpToPx(81.0F);
			centerInputContainer.setLayoutParams(params);
			rightImageButton.setVisibility(View.GONE);
		} else if (mode == 1) {
			params.leftMargin = params.rightMargin = DisplayUtil.dpToPx(56.0F);
			rightImageButton.setVisibility(View.VISIBLE);
			rightImageButton.setImageResource(R.drawable.item_title_search);
			rightImageButton.setBackgroundResource(R.drawable.btn_titlebar_left_btn);
			centerInputContainer.setLayoutParams(params);
			rightTextButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each resource is null-checked because onCreate can return early before creating it.
		if (searchBar != null) {
			searchBar.stop();
		}
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
		if (webView != null) {
			webView.destroy();
		}
		if (activeActivities != null) {
			activeActivities.remove(this);
		}
	}

	/**
	 * Cancels the server's meter and playback-progress timers when they exist, then stops both
	 * recording and playback on the recorder object if one is present.
	 */
	public final void stopRecordingTimers() {
		if (jsonRpcServer.updateMetersTimer != null && jsonRpcServer.updateMetersTimer.getTimer() != null) {
			jsonRpcServer.updateMetersTimer.getTimer().cancel();
		}
		if (jsonRpcServer.playProgressTimer != null && jsonRpcServer.playProgressTimer.getTimer() != null) {
			jsonRpcServer.playProgressTimer.getTimer().cancel();
		}
		if (jsonRpcServer.getmRecoud() != null) {
			jsonRpcServer.getmRecoud().stopRecord();
			jsonRpcServer.getmRecoud().stopPlaying();
		}
	}
}
