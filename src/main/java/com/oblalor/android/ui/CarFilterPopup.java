/*
 * A full-window drop-down popup that holds a filter list container and a loading area, and
 * switches between them with showLoading, showLoadFailed and showList. Tapping the content root
 * dismisses it. PopupDismissListener then records lastDismissTime and forwards the event to any
 * listener given through setDismissListener. showAt calls showAsDropDown only when the popup is
 * not already showing, but it always stores the anchor, so getAnchor returns the latest anchor.
 * The callback field holds the selection listener for other code to notify.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.TreeNode;

public class CarFilterPopup extends PopupWindow {
	protected ViewGroup listContainer;
	protected View loadingContainer;
	private View loadingProgress;
	private TextView loadingText;
	protected Context context;
	protected PopupSelectionListener callback;
	/**
	 * Set from SystemClock.elapsedRealtime by PopupDismissListener; it stays 0 until the first
	 * dismiss.
	 */
	protected long lastDismissTime;
	/**
	 * Package-visible so PopupDismissListener can forward the dismiss event to it.
	 */
	PopupWindow.OnDismissListener dismissListener;
	private View anchor;

	public interface PopupSelectionListener {
		/**
		 * Notify user selection event.
		 * 
		 * @param node
		 *            the selected node
		 */
		public void onSelect(TreeNode node);
	}

	public CarFilterPopup(Context context) {
		super(context);
		this.context = context;

		// fill window
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// make outside touchable
		setOutsideTouchable(true);

		// make sure click on outside region can be detected
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		// animation
		setAnimationStyle(R.style.PopupWindow2);

		// content view: linear layout containing list
		LinearLayout content = (LinearLayout) LayoutInflater.from(this.context)
				.inflate(R.layout.filter_popup_container, null);
		setContentView(content);

		// loading UI
		loadingContainer = content.findViewById(R.id.loading_container);
		loadingProgress = loadingContainer
				.findViewById(R.id.loading_progressbar);
		loadingText = (TextView) loadingContainer.findViewById(R.id.loading_txt);

		// list view container
		listContainer = (ViewGroup) content.findViewById(R.id.list_container);

		// click to dismiss
		content.setOnClickListener(new PopupDismissOnClickListener(this));
		// The popup's own dismiss listener is set here; outside code must use setDismissListener
		// instead, because replacing this listener would stop lastDismissTime from being recorded.
		setOnDismissListener(new PopupDismissListener(this));
	}

	public final void setDismissListener(PopupWindow.OnDismissListener listener) {
		dismissListener = listener;
	}

	public final void setCallback(PopupSelectionListener callback) {
		this.callback = callback;
	}
	
	public final void showLoading() {
		loadingContainer.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.VISIBLE);
		// The loading state shows the progress bar and the loading message and hides the list.
		loadingText.setText("正在加载...");
		listContainer.setVisibility(View.GONE);
	}
	
	public final void showLoadFailed() {
		loadingContainer.setVisibility(View.VISIBLE);
		// The failure state hides the progress bar but keeps the text visible for the failure
		// message.
		loadingProgress.setVisibility(View.GONE);
		loadingText.setText("加载失败");
		listContainer.setVisibility(View.GONE);
	}
	
	public final void showList() {
		// The progress bar and text are not touched here; they stay hidden along with their
		// container.
		loadingContainer.setVisibility(View.GONE);
		listContainer.setVisibility(View.VISIBLE);
	}

	public final void showAt(View anchor) {
		// Repeated calls while the popup is showing do not move it, but the anchor is still
		// replaced.
		if (!isShowing()) {
			showAsDropDown(anchor);
		}
		this.anchor = anchor;
	}
	
	public final View getAnchor() {
		return anchor;
	}

	public final long getLastDismissTime() {
		return lastDismissTime;
	}
}
