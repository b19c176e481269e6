/*
 * Shows the car catalog as a tree in a picker dialog and draws each row according to the type of
 * data its node holds. setUpList reads the catalog from the timed cache. If no catalog is cached,
 * the dialog enters state 1 and registers a callback on the catalog loader's background task.
 * Otherwise it enters state 2, roots the list at the catalog's root node and lets the base class
 * build the list, with FilterItemAdapter as the adapter. The adapter picks layouts first by
 * whether the current node holds a CategoryItem, then by each child's data type.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.BackgroundTask;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.catalog.CarCatalog;
import com.oblalor.android.data.catalog.CategoryItem;
import com.oblalor.android.lib.ui.TreeNode;
import com.oblalor.android.lib.util.TimedCache;

/**
 * 汽车配置过滤器。
 * 
 */
public final class CarCatalogFilter extends ItemPickerDialog {

	public CarCatalogFilter(Context context) {
		super(context);
	}

	@Override
	protected final void createDialog() {
		super.createDialog();
		// Removes the list's built-in divider, since each row sets its own background drawable in
		// FilterItemAdapter.
		listView.setDividerHeight(0);
	}

	@Override
	protected final void setUpList() {
		// The catalog is shared through the timed cache under this key, and null means no catalog
		// is cached at the moment.
		CarCatalog catalog = (CarCatalog) TimedCache.getInstance().get("KEY_CAR_CATALOG");
		if (catalog == null) {
			setState(1);
			// Registers ListDataCallback with the loader's shared background task so this dialog
			// hears when the catalog is ready; no list is built on this path.
			BackgroundTask.getInstance(CarCatalog.CarCatalogLoader.class).addCallback(new ListDataCallback(this));
		} else {
			setState(2);
			// createAdapter reads selectedItem, so selectedItem is set to the catalog root before
			// the base class sets up the list.
			selectedItem = catalog.rootNode;
			super.setUpList();
		}
	}

	@Override
	protected final PickerAdapter createAdapter() {
		return new FilterItemAdapter(this.context, selectedItem);
	}

	/**
	 * Chooses a row layout from the data of the node currently shown (getCurrent) and from each
	 * child's data type.
	 */
	protected final class FilterItemAdapter extends PickerAdapter {

		public FilterItemAdapter(Context context, TreeNode node) {
			super(context, node);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			FilterItemHolder holder;
			TreeNode node;

			// When the current node holds a CategoryItem, every child is drawn as a plain text row
			// with both icons hidden and the divider background.
			if (getCurrent().getData() instanceof CategoryItem) {
				node = (TreeNode) getItem(position);

				// A recycled view is reused only if it has the list-row id, because a label view
				// from the other branch carries no FilterItemHolder tag.
				if ((convertView == null) || (convertView.getId() != R.id.item_filter_list)) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_filter_list, parent, false);
					holder = new FilterItemHolder();
					holder.icon = (ImageView) convertView.findViewById(R.id.icon);
					holder.label = (TextView) convertView.findViewById(R.id.text);
					holder.rightIcon = convertView.findViewById(R.id.right_icon);
					holder.label.setTextColor(context.getResources().getColor(R.color.g_dark_grey));
					convertView.setTag(holder);
				} else {
					holder = (FilterItemHolder) convertView.getTag();
				}

				holder.label.setText(node.getName());
				holder.icon.setVisibility(View.GONE);
				holder.rightIcon.setVisibility(View.GONE);
				convertView.setBackgroundResource(R.drawable.bg_listitem_with_divider);
			} else {
				node = (TreeNode) getItem(position);
				// String data marks a group label, which is drawn with its own TextView layout and
				// no holder.
				if (node.getData() instanceof String) {
					TextView txt;
					// Reuses convertView only when it is already a label view; anything else is
					// replaced by a freshly inflated label.
					if ((convertView != null) && (convertView.getId() == R.id.item_filter_label)) {
						txt = (TextView) convertView;
					} else {
						txt = (TextView) LayoutInflater.from(context).inflate(R.layout.item_filter_car_label, parent, false);
					}
					txt.setText(node.getName());
					convertView = txt;
				} else {
					if ((convertView != null) && (convertView.getId() == R.id.item_filter_list)) {
						holder = (FilterItemHolder) convertView.getTag();
					} else {
						convertView = LayoutInflater.from(context).inflate(R.layout.item_filter_list, parent, false);
						holder = new FilterItemHolder();
						holder.icon = (ImageView) convertView.findViewById(R.id.icon);
						holder.label = (TextView) convertView.findViewById(R.id.text);
						holder.rightIcon = convertView.findViewById(R.id.right_icon);
						holder.label.setTextColor(context.getResources().getColor(R.color.g_dark_grey));
						convertView.setTag(holder);
					}

					// A CarCatalog child gets a plain row like the category branch, but with
					// list_item_bg instead of the divider background.
					if (node.getData() instanceof CarCatalog) {
						holder.label.setText(node.getName());
						holder.icon.setVisibility(View.GONE);
						holder.rightIcon.setVisibility(View.GONE);
						convertView.setBackgroundResource(R.drawable.list_item_bg);
					} else if (node.getData() instanceof CategoryItem) {
						CategoryItem data = (CategoryItem) node.getData();
						holder.label.setText(data.name);
						// An image is loaded only for selectable items whose hint is non-empty,
						// and the hint is used as the image URL. Otherwise the icon is hidden, so
						// a recycled row does not keep showing an earlier image.
						if (data.selectable && !TextUtils.isEmpty(data.hint)) {
							holder.icon.setVisibility(View.VISIBLE);
							ImageTask task = new ImageTask();
							task.imageUrl = data.hint;
							// The requested image size comes from two dimension resources
							// converted to pixels.
							task.requestWidth = context.getResources().getDimensionPixelSize(R.dimen.filter_icon_width);
							task.requestHeight = context.getResources().getDimensionPixelSize(R.dimen.filter_icon_height);
							ImageManager.getInstance().display(task, holder.icon, null, null);
						} else {
							holder.icon.setVisibility(View.GONE);
						}

						// 下一项是分组标签时不画分隔线
						if (position < getCount() - 1 && ((TreeNode) getItem(position + 1)).getData() instanceof String) {
							// Example: for children [item, label, item], position 0 gets
							// list_item_bg because position 1 holds a String. The last position
							// always gets the divider background, because the bounds check fails
							// for it.
							convertView.setBackgroundResource(R.drawable.list_item_bg);
						} else {
							convertView.setBackgroundResource(R.drawable.bg_listitem_with_divider);
						}
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches the three views found in item_filter_list so that a reused row skips findViewById.
	 */
	private static final class FilterItemHolder {
		ImageView icon;
		TextView label;
		View rightIcon;
	}
}
