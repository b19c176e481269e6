/*
 * Turns a title bar into a selector. The constructor loads ReplyInfo items from a JSON asset,
 * shows the item whose type equals the given id as the title, and builds a transparent full-size
 * PopupWindow that lists the items. Its package-private fields are shared with four listener
 * classes: DropdownOpenListener shows the popup, DropdownItemClickListener changes the selection
 * through setSelectedId, DropdownCloseListener dismisses the popup, and DropdownDismissListener
 * turns the arrow back. selectedId holds a ReplyInfo type value, not a list position.
 */
package com.oblalor.android.dingdong.post;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.model.ReplyInfo;
import com.oblalor.android.dingdong.api.KeyValueResponse;
import com.oblalor.android.dingdong.ui2.TitlePopupAdapter;
import com.oblalor.android.lib.util.StreamUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二次封装下拉弹出窗口
 */
public final class DropdownWindow {

	TitlePopupAdapter adapter;

	private GJActivity activity;

	private ArrayList<ReplyInfo> items;

	public TextView titleText;

	ImageView arrowImage;

	Animation showAnimation;

	Animation hideAnimation;

	PopupWindow popupWindow;

	int arrowHeight;

	View anchorView;

	OnItemSelectListener selectListener;

	int selectedId;

	public DropdownWindow(GJActivity activity, String path, int activityId,
			View titleBarContainer) {
		this.activity = activity;
		items = loadItems(path);
		selectedId = activityId;
		anchorView = titleBarContainer;

		// The title bar passed in must contain center_text_layout, center_text and
		// title_right_drawable; clicks on the text area open the popup.
		View textContainer = titleBarContainer.findViewById(R.id.center_text_layout);
		textContainer.setOnClickListener(new DropdownOpenListener(this));

		titleText = ((TextView) titleBarContainer.findViewById(R.id.center_text));
		arrowImage = ((ImageView) titleBarContainer.findViewById(R.id.title_right_drawable));
		arrowImage.setVisibility(View.VISIBLE);
		selectCurrentTitle();

		// Both rotations turn around the arrow's centre over 250 ms and keep their end angle, so
		// the arrow stays flipped while the popup is open.
		showAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		showAnimation.setDuration(250);
		showAnimation.setFillAfter(true);
		showAnimation.setInterpolator(new LinearInterpolator());

		hideAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		hideAnimation.setDuration(250);
		hideAnimation.setFillAfter(true);
		hideAnimation.setInterpolator(new LinearInterpolator());

		this.popupWindow = new PopupWindow(this.activity);
		this.popupWindow.setWidth(-1);
		this.popupWindow.setHeight(-1);

		int color = this.activity.getResources().getColor(R.color.transparent);
		ColorDrawable dw = new ColorDrawable(color);

		// A background drawable together with the focusable and outside-touchable flags lets a
		// touch outside the popup or the back key close it, and the close then reaches
		// DropdownDismissListener.
		this.popupWindow.setBackgroundDrawable(dw);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);

		View views = LayoutInflater.from(this.activity).inflate(
				R.layout.titlebar_popup_window, null);

		// The arrow bitmap is decoded only to read its height and is recycled right away. The top
		// margin of arrowHeight - 1 cancels the upward shift of 1 - arrowHeight used when the
		// popup is shown. With a 20 px arrow, the popup opens 19 px higher and the container sits
		// 19 px down inside it, so the container's top lines up with the anchor's bottom.
		Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(),
				R.drawable.ic_workbench_popupwindow_arrow);

		arrowHeight = bitmap.getHeight();
		bitmap.recycle();

		LinearLayout popupWindowContainer = (LinearLayout) views
				.findViewById(R.id.listview_container);

		// An alpha of 30 out of 255 makes the container background mostly see-through.
		popupWindowContainer.getBackground().setAlpha(30);

		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) popupWindowContainer
				.getLayoutParams();
		margin.topMargin = (this.arrowHeight - 1);

		popupWindowContainer.setOnClickListener(new DropdownCloseListener(this));

		ListView listView = (ListView) views.findViewById(R.id.listview);

		adapter = new TitlePopupAdapter(this.activity, items);
		listView.setAdapter(this.adapter);

		listView.setOnItemClickListener(new DropdownItemClickListener(this));
		this.popupWindow.setContentView(views);

		this.popupWindow.setOnDismissListener(new DropdownDismissListener(this));
	}

	/**
	 * Starts with an empty list and replaces it with the parsed items. If opening, reading or
	 * parsing the asset throws, the empty list is returned, so the popup has no rows and no title
	 * is set.
	 */
	private ArrayList<ReplyInfo> loadItems(String path) {
		ArrayList<ReplyInfo> items = new ArrayList<ReplyInfo>(6);
		AssetManager assets = activity.getResources().getAssets();
		try {
			String json = StreamUtils.readToString(assets.open(path));
			KeyValueResponse response = new KeyValueResponse(json);
			items = response.getItems();
		} catch (Exception e) {}
		return items;
	}

	/**
	 * Sets the title to the remark of the first item whose type equals selectedId; with no match,
	 * the title text is left unchanged.
	 */
	private void selectCurrentTitle() {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getType() == selectedId) {
				titleText.setText(((ReplyInfo) items.get(i)).getRemark());
				break;
			}
		}
	}

	public List<ReplyInfo> getItems() {
		return items;
	}

	public void setOnSelectListener(OnItemSelectListener listener) {
		selectListener = listener;
	}

	/**
	 * Searches the adapter, not items, for the first row with this type. If none matches,
	 * selectedId still changes but the title does not.
	 */
	public void setSelectedId(int id) {
		selectedId = id;
		for (int i = 0; i < adapter.getCount(); i++) {
			ReplyInfo item = (ReplyInfo) adapter.getItem(i);
			if (item.getType() == id) {
				setTitle(item.getRemark());
				break;
			}
		}
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 条目选择监听器
	 */
	public static interface OnItemSelectListener {

		public abstract void onSelect(ReplyInfo info);
	}
}
