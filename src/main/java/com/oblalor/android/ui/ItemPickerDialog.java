/*
 * A bottom dialog that lets the user drill down a TreeNode hierarchy, starting from selectedItem,
 * and reports the picked node through ItemPickedListener. showDialog builds the dialog once, then
 * rebuilds the adapter on each call through setUpList. The adapter's cascade events go to
 * PickerSelectionListener, which dismisses the dialog on a pick and swaps cancel for back once a
 * selection step is done. The back button walks up to the parent until it reaches the starting
 * node. The state field caps the depth both for the adapter and for the right-arrow icon.
 */
package com.oblalor.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.ui.CascadeListAdapter;
import com.oblalor.android.lib.ui.TreeNode;

public class ItemPickerDialog implements DialogInterface.OnDismissListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Also read by isExpandable. Example: with state 2, a node that has children at adapter depth
	 * 1 shows its arrow, but the same node at depth 2 does not.
	 */
	protected int state = 2; // maximum list depth passed to the adapter
	private String title = "请选择";
	/**
	 * Package-visible so PickerSelectionListener can notify it after dismissing the dialog.
	 */
	ItemPickedListener listener;

	Dialog dialog;
	protected ListView listView;
	private View loadingContainer;
	private View loadingProgress;
	private TextView loadingText;
	protected Context context;
	protected CascadeListAdapter adapter;
	protected TreeNode selectedItem;

	protected TextView cancelButton;
	protected ImageView backButton;

	public interface ItemPickedListener {
		public void onItemPicked(TreeNode item);
	}

	public ItemPickerDialog(Context context) {
		this.context = context;
	}

	public final void setCurrent(TreeNode item) {
		this.selectedItem = item;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setListener(ItemPickedListener listener) {
		this.listener = listener;
	}

	/**
	 * The codes are 1 loading, 2 loaded and 3 failed; any other value changes nothing. It touches
	 * views found in createDialog, so it needs the dialog to exist first.
	 */
	protected final void setState(int state) {
		switch (state) {
		case 1: // loading
			listView.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText("正在加载...");
			break;
		case 3: // failed
			listView.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText("加载失败");
			break;
		case 2: // loaded
			listView.setVisibility(View.VISIBLE);
			loadingContainer.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * createDialog runs only once per instance, but setUpList runs on every show, so the list
	 * always restarts at selectedItem.
	 */
	public final void showDialog() {
		if (dialog == null) {
			createDialog();
		}
		setUpList();
		dialog.show();
	}

	protected class PickerAdapter extends CascadeListAdapter {

		public PickerAdapter(Context context, TreeNode rootNode) {
			super(context, rootNode);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (isHeaderOrFooter(position)) {
				v = getHeaderOrFooterView(position);
			} else {
				v = super.getView(position, convertView, parent);
				TreeNode node = (TreeNode) this.getItem(position);
				View rightIcon = v.findViewById(R.id.right_icon);
				// The arrow shows only for nodes that isExpandable accepts.
				rightIcon.setVisibility(ItemPickerDialog.this.isExpandable(node) ? View.VISIBLE : View.GONE);
			}
			return v;
		}
	}

	protected final boolean isExpandable(TreeNode node) {
		// A null node, null children or an empty child list all give false, before the depth
		// check.
		return node != null && node.getChildren() != null
				&& node.getChildren().size() > 0
				&& adapter.getDepth() < state;
	}

	// /////////////////////////////////////////////////////////////////////////
	// below are code handling list UI
	// /////////////////////////////////////////////////////////////////////////

	@Override
	public void onClick(View v) {
		// Cancel always closes the dialog.
		if (v.getId() == R.id.left_text_btn) {
			dialog.dismiss();
		} else if (v.getId() == R.id.left_image_btn) {
			TreeNode current = adapter.getCurrent();
			// Back climbs one level unless the current node is the starting node or has no parent;
			// in those cases it closes. After moving up, back hides when the new level is the
			// starting node, and cancel shows exactly when back is hidden.
			if (current.getParent() != null && !current.equals(selectedItem)) {
				adapter.setCurrent(current.getParent());
				backButton.setVisibility(current.getParent().equals(selectedItem) ?
						View.GONE : View.VISIBLE);
				cancelButton.setVisibility(backButton.getVisibility() == View.VISIBLE ?
						View.GONE : View.VISIBLE);
			} else {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	protected void createDialog() {
		// The views below are looked up in the dialog from createBottomDialog, so its layout must
		// contain these ids.
		dialog = GJLifeActivity.createBottomDialog(context);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		// dialog content view
		listView = (ListView) dialog.findViewById(R.id.listView);

		// loading UI
		loadingContainer = dialog.findViewById(R.id.loading_container);
		loadingProgress = loadingContainer
				.findViewById(R.id.loading_progressbar);
		loadingText = (TextView) loadingContainer.findViewById(R.id.loading_txt);
		
		// title bar
		TextView center_text = (TextView) dialog.findViewById(R.id.center_text);
		center_text.setText(title);
		
		cancelButton = (TextView) dialog.findViewById(R.id.left_text_btn);
		cancelButton.setText("取消");
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(this);
		
		backButton = (ImageView) dialog.findViewById(R.id.left_image_btn);
		backButton.setImageResource(R.drawable.ic_back_sel);
		backButton.setOnClickListener(this);
		
		dialog.setOnDismissListener(this);
	}

	protected void setUpList() {
		// The state is set to loaded first so the list is visible when the new adapter is
		// attached.
		setState(2);
		adapter = createAdapter();
		adapter.setListener(new PickerSelectionListener(this));
		// The max level equals state, so the adapter and isExpandable use the same depth limit.
		adapter.setMaxLevel(state);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	protected PickerAdapter createAdapter() {
		// The default adapter is rooted at selectedItem; subclasses can override this to supply a
		// different one.
		return new PickerAdapter(context, selectedItem);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header and footer taps are ignored; all other rows are forwarded to the adapter's own
		// onItemClick.
		if (!adapter.isHeaderOrFooter(position)) {
			adapter.onItemClick(parent, view, position, id);
		}
	}
}
