/*
 * Drop-down under a search box that lists search history or server suggestions for the typed
 * keyword and reports the user's picks through SuggestionListener. setKeyword hands each keyword
 * to a background SuggestionThread by setting a pending flag and notifying under this window's
 * monitor. The thread serves a keyword from its cache or sends one suggestion request through
 * RequestQueue, and SuggestionHttpCallback caches the reply and republishes. Each publish builds a
 * list and posts it to the UI thread, where SuggestionAdapterUpdater installs an adapter whose
 * rows come from createView and bindView. The constructor starts the thread and stop ends it.
 */
package com.oblalor.android.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.history.HistoryDatabase;
import com.oblalor.android.history.HistoryItem;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.data.catalog.OptionList;
import com.oblalor.android.data.catalog.OptionList.Option;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.ui.HeaderFooterAdapter;
import com.oblalor.android.lib.ui.ListPopupWindow;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.net.ServiceClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * 搜索框弹层
 * 
 */
public final class SuggestionPopupWindow extends ListPopupWindow implements View.OnTouchListener, AdapterView.OnItemClickListener,
		HeaderFooterAdapter.ItemCreator {

	private View anchorView;
	Activity activity;
	EditText inputEditText;
	ListView listView;

	private int categoryId;

	/**
	 * Latest keyword from setKeyword, read by SuggestionThread and SuggestionHttpCallback.
	 */
	String keyword = "";
	/**
	 * Cleared by stop; the suggestion thread checks it before each pass of its loop.
	 */
	private boolean running = true;
	/**
	 * True from setKeyword until the thread takes the keyword, so several setKeyword calls before
	 * then collapse into one that uses the last keyword.
	 */
	private boolean keywordPending;
	private boolean showHistory = true;
	private SuggestionThread suggestionThread;
	private Vector<HistoryItem> historyList;
	/**
	 * When set, the thread reloads search history from the database before handling its next
	 * keyword, then clears the flag.
	 */
	public volatile boolean dataChanged;

	public int cityId;
	public String categoryUrl;
	SuggestionListener listener;

	public SuggestionPopupWindow(View view, EditText editText) {
		super(view.getContext(), true);
		setAnimationStyle(R.style.PopupWindow);
		preventDismiss(false);

		listView = getListView();
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);
		listView.setDividerHeight(0);
		this.anchorView = view;
		this.inputEditText = editText;
		activity = (Activity) anchorView.getContext();
		// History is loaded once here and is reloaded afterwards only when dataChanged is set.
		historyList = HistoryDatabase.getInstance().getSearchHistory();
		setOnDismissListener(new DismissListener(this));
		suggestionThread = new SuggestionThread("GetSuggestion");
		// The thread first publishes the empty-keyword list, which holds history if there is any,
		// and then waits for keywords.
		suggestionThread.start();
	}

	public final void setCategoryId(int id) {
		this.categoryId = id;
	}

	public final void disableHistory(boolean b) {
		// Turns history off, so publishSuggestions neither lists history nor marks suggestions
		// that match it.
		showHistory = false;
	}

	public final void setListener(SuggestionListener l) {
		this.listener = l;
	}

	public final void setKeyword(String s) {
		// Keyword and flag are set and notify is called while holding the lock the thread waits
		// on, so a keyword set before the wait starts is not lost.
		synchronized (this) {
			this.keyword = s;
			this.keywordPending = true;
			this.notify();
		}
	}

	/**
	 * 显示候选
	 */
	public final void show() {
		if (isShowing()) {
			// If the popup is already showing, update refreshes it in place and onShown is not
			// called again.
			update();
		} else {
			try {
				showAsDropDown(anchorView);
			} catch (Exception e) {
				// A failure of showAsDropDown is only logged, and onShown is still called
				// afterwards.
				Logger.error("SuggestionPopupWindow", e.getMessage());
			}
			if (listener != null) {
				listener.onShown();
			}
		}

	}

	/**
	 * 停止候选线程
	 */
	public final void stop() {
		running = false;
		if (suggestionThread != null) {
			// interrupt wakes the thread if it is blocked in wait. The InterruptedException is
			// caught inside the loop, which then sees running is false and exits.
			suggestionThread.interrupt();
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The objects come from publishSuggestions: the String row is the clear-history entry,
		// HistoryItem rows are past searches and Option rows are server suggestions.
		Object object = parent.getAdapter().getItem(position);
		if (object != null) {

			if (object instanceof String) {
				GJApplication.getCrashReporter().logCode(525);
				// 否则就是清空历史记录
				if (listener != null) {
					listener.onClearHistory();
				}

			} else if (object instanceof HistoryItem) {
				AppUtils.onEventFlagF("search_bn_history");
				if (listener != null) {
					listener.onHistorySelected((HistoryItem) object);
				}

			} else if (object instanceof Option) {

				GJApplication.getCrashReporter().logCode(527);
				AppUtils.onEventFlagF("search_bn_suggestion");
				Option option = (Option) object;
				// Options with null text are ignored.
				if ((option.text != null) && (listener != null)) {
					listener.onKeywordSelected(option.text);
				}

			}
		}

	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// 隐藏输入键盘
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(anchorView.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// Returning false leaves the touch unconsumed, so the list still scrolls and handles item
		// clicks.
		return false;
	}

	@Override
	public final View createView(ViewGroup parentView, LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(R.layout.item_search_suggestion, parentView, false);
		SuggestionHolder holder = new SuggestionHolder();
		holder.icon = (ImageView) view.findViewById(R.id.left_icon);
		holder.label = (TextView) view.findViewById(R.id.word);
		holder.count = (TextView) view.findViewById(R.id.count);
		holder.rightIcon = (ImageView) view.findViewById(R.id.right_icon);
		// Every row's right icon gets a TagClickListener, which reads the tag that bindView puts
		// on the icon to learn what was tapped.
		holder.rightIcon.setOnClickListener(new TagClickListener(this));
		view.setTag(holder);
		return view;
	}

	@Override
	public final void bindView(int position, Object object, View view) {
		SuggestionHolder holder = (SuggestionHolder) view.getTag();
		// Cleared first because rows are recycled; the String row sets no tag, so a stale tag from
		// another row type cannot remain.
		holder.rightIcon.setTag(null);

		if (object instanceof HistoryItem) {
			HistoryItem historyItem = (HistoryItem) object;
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(R.drawable.ic_history_normal);
			holder.label.setText(historyItem.keyword);
			holder.label.setTextColor(activity.getResources().getColor(R.color.g_dark_grey));
			holder.count.setText("");
			holder.rightIcon.setVisibility(View.VISIBLE);
			holder.rightIcon.setTag(historyItem);
		} else if (object instanceof Option) {
			Option option = (Option) object;
			holder.icon.setImageResource(R.drawable.ic_history_normal);
			// The history icon is shown only on suggestions that publishSuggestions marked as
			// matching a past search.
			holder.icon.setVisibility(option.selected ? View.VISIBLE : View.GONE);
			holder.label.setText(option.text);
			holder.label.setTextColor(activity.getResources().getColor(R.color.g_dark_grey));
			// Example: a count of 12 shows "12条", and a count of 0 shows an empty string.
			holder.count.setText(option.count > 0 ? option.count + "条" : "");
			holder.rightIcon.setVisibility(View.VISIBLE);
			holder.rightIcon.setImageResource(R.drawable.ic_add);
			// The suggestion text becomes the tag, so TagClickListener can copy it into the input
			// box.
			holder.rightIcon.setTag(option.text);
		} else if (object instanceof String) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(R.drawable.ic_remove_normal);
			holder.label.setText((CharSequence) object);
			holder.label.setTextColor(activity.getResources().getColor(R.color.g_search_clear));
			holder.count.setText("");
			holder.rightIcon.setVisibility(View.GONE);
		}
	}

	/* 常用搜索栏View */
	private static final class SuggestionHolder {
		ImageView icon;
		TextView label;
		TextView count;
		ImageView rightIcon;
	}

	public interface SuggestionListener {
		void onHistorySelected(HistoryItem h);

		void onKeywordSelected(String keyword);

		void onClearHistory();

		void onShown();

		void onDismissed();
	}

	final class SuggestionThread extends Thread {
		// 所属弹层，供回调类访问
		final SuggestionPopupWindow outer = SuggestionPopupWindow.this;
		// Synchronized collections: SuggestionHttpCallback fills and clears them on the request thread.
		Hashtable<String, OptionList> suggestionCache;
		/**
		 * Keywords with a request in flight; a keyword set again before its reply arrives is
		 * skipped instead of being requested twice.
		 */
		Vector<String> requestedKeywords;

		public SuggestionThread(String name) {
			super(name);
			requestedKeywords = new Vector<String>();
			suggestionCache = new Hashtable<String, OptionList>();
		}

		@Override
		public final void run() {
			Logger.debug("common", "GetSuggetionThread start");
			// Publishes the list for an empty keyword before any keyword arrives.
			publishSuggestions(null);

			while (running) {
				try {
					String keyword;
					synchronized (SuggestionPopupWindow.this) {
						// Blocks until setKeyword has set a keyword that is not yet handled; a keyword
						// set before the wait starts is picked up at once.
						while (!keywordPending) {
							SuggestionPopupWindow.this.wait();
						}
						keywordPending = false;
						// continue leaves the synchronized block and goes back to waiting for the
						// next keyword.
						if (requestedKeywords.contains(SuggestionPopupWindow.this.keyword)) {
							continue;
						}
						requestedKeywords.add(SuggestionPopupWindow.this.keyword);
						keyword = SuggestionPopupWindow.this.keyword;
					}

					if (dataChanged) {
						historyList = HistoryDatabase.getInstance().getSearchHistory();
						dataChanged = false;
					}
					// A cached keyword is shown from the cache and an empty keyword shows history,
					// so no request is made and the keyword is released. For an uncached keyword
					// this call still publishes an empty list, which clears the old rows until the
					// reply arrives.
					if (publishSuggestions(keyword) || TextUtils.isEmpty(keyword)) {
						requestedKeywords.remove(keyword);
						continue;
					}

					ServiceClient.getInstance();
					// Popup settings are copied here, so the request uses the values in effect
					// when the keyword was taken.
					int categoryId2 = SuggestionPopupWindow.this.categoryId;
					int cityId = SuggestionPopupWindow.this.cityId;
					String categoryUrl = SuggestionPopupWindow.this.categoryUrl;
					SuggestionHttpCallback callback = new SuggestionHttpCallback(this, keyword);
					GJApplication app = GJApplication.getInstance();

					JSONObject jsonArgs = new JSONObject();
					try {
						City city = DataCore.loadCityInfo(app);
						// Example: cityIdNum 12 and scriptIndex 3 give "1203" as cityScriptIndex.
						int cityOffset = city.cityIdNum * 100;
						jsonArgs.put("cityScriptIndex", String.valueOf(city.scriptIndex + cityOffset));
						jsonArgs.put("keyword", URLEncoder.encode(keyword, "utf-8"));
						if (categoryId2 > 0) {
							jsonArgs.put("categoryId", String.valueOf(categoryId2));
							// categoryId is sent only when it is positive, and url only for
							// category 14 with a non-empty categoryUrl.
							if (categoryId2 == 14 && !TextUtils.isEmpty(categoryUrl)) {
								jsonArgs.put("url", categoryUrl);
							}
						}
					} catch (Exception e) {
					}

					// jsonArgs holds whatever arguments were put before any exception in the block
					// above.
					HttpPost post = (HttpPost) ApiRequestFactory.buildHttpRequest(app, ApiRequestFactory.baseDataShareUrl, "jsonArgs="
							+ jsonArgs.toString(), "json2", "ajaxSuggestion", true);
					NetRequest request = new NetRequest(0, post);
					request.setListener(callback);
					// The request is queued and this thread goes back to waiting;
					// SuggestionHttpCallback handles the reply and releases the keyword.
					RequestQueue.getInstance().add(request);
				} catch (Exception e) {
				}
			}

			Logger.debug("common", "get suggestion thread die");
		}

		/**
		 * Builds the row list for a keyword, posts it to the UI thread, and returns true only when
		 * the keyword's suggestions were cached. Cached options matching any history keyword are
		 * marked selected. An empty or null keyword with non-empty history gives every history
		 * item plus the clear-history String at the end. Every other case publishes an empty list.
		 * Called from both the suggestion thread and SuggestionHttpCallback.
		 */
		final boolean publishSuggestions(String keyword) {
			boolean found = false;
			ArrayList<Object> suggestions = new ArrayList<Object>();
			if (!TextUtils.isEmpty(keyword) && suggestionCache.containsKey(keyword)) {
				OptionList cachedSuggestions = suggestionCache.get(keyword);
				for (Option option : cachedSuggestions.options) {
					if (showHistory) {
						if (historyList != null) {
							Enumeration<HistoryItem> en = historyList.elements();
							while (en.hasMoreElements()) {
								HistoryItem history = en.nextElement();
								if (history.keyword.equals(option.text)) {
									// The mark is set on the cached Option itself, so it persists
									// in the cache for later publishes.
									option.selected = true;
								}
							}
						}
					}
					suggestions.add(option);
				}
				found = true;
			} else if (showHistory) {
				if (historyList != null && historyList.size() > 0 && TextUtils.isEmpty(keyword)) {
					Enumeration<HistoryItem> el = historyList.elements();
					while (el.hasMoreElements()) {
						suggestions.add(el.nextElement());
					}

					suggestions.add("清空搜索历史记录");
				}
			}

			// The list is built on the calling thread; only the adapter swap runs on the UI
			// thread.
			activity.runOnUiThread(new SuggestionAdapterUpdater(this, suggestions));
			return found;
		}
	}

}
