/*
 * Renders a car filter list in which nodes holding a String act as section labels and all other
 * nodes use the inherited item view. For level-0 node rows it shows an icon loaded from a
 * selectable CategoryItem's hint URL. It also picks one of four backgrounds from two facts:
 * whether the row is the selected position and whether the next row is a label. Clicks on label
 * rows are dropped, so only real nodes reach the superclass click handling.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.catalog.CategoryItem;
import com.oblalor.android.lib.ui.TreeNode;

public final class CarFilterAdapter extends CategoryFilterView {

	public CarFilterAdapter(Context context) {
		super(context);
	}

	@Override
	protected final View getItemView(int position, View convertView,
			ViewGroup parent, CategoryFilterView.FilterAdapter adapter) {
		View v;

		// Header and footer positions take their view straight from the adapter and skip all node
		// handling below.
		if (adapter.isHeaderOrFooter(position)) {
			v = adapter.getHeaderOrFooterView(position);
		} else {
			final TreeNode node = (TreeNode) adapter.getItem(position);
			if (node.getData() instanceof String) { // label item
				// A recycled view is reused only when its id marks it as a label view; any other
				// convertView, such as a node row, gets a freshly inflated label.
				if (convertView == null || convertView.getId() != R.id.item_filter_label) {
					v = LayoutInflater.from(context).inflate(R.layout.item_filter_car_label, parent, false);
				} else {
					v = convertView;
				}

				((TextView) v).setText(node.getName());
			} else { // node item
				v = super.getItemView(position, convertView, parent, adapter);
				// The holder comes from the view's tag, so the superclass call must have set it on
				// the returned view.
				final ViewHolder holder = (ViewHolder) v.getTag();
				
				// choose whether to show the item icon
				if (adapter.level == 0 && node.getData() instanceof CategoryItem) {
					CategoryItem catalogItem = (CategoryItem) node.getData();
					if (catalogItem.selectable && !TextUtils.isEmpty(catalogItem.hint)) {
						holder.icon.setVisibility(View.VISIBLE);
						ImageTask task = new ImageTask();
						task.imageUrl = catalogItem.hint;
						// The request size comes from dimension resources, so the loaded image
						// matches the icon slot.
						task.requestWidth = context.getResources().getDimensionPixelSize(R.dimen.filter_icon_width);
						task.requestHeight = context.getResources().getDimensionPixelSize(R.dimen.filter_icon_height);
						ImageManager.getInstance().display(task, holder.icon, null, null);
					} else {
						holder.icon.setVisibility(View.GONE);
					}
				} else {
					holder.icon.setVisibility(View.GONE);
				}

				// first-level items get a background depending on selection and section end
				if (adapter.level == 0) {
					// decide divider background
					boolean nextIsLabel = false;
					// The last row has no next row, so nextIsLabel stays false and that row gets a
					// divider background.
					if (position < adapter.getCount() - 1) {
						TreeNode nextNode = (TreeNode) adapter.getItem(position + 1);
						nextIsLabel = nextNode.getData() instanceof String;
					}

					// layout, background, selector
					if (position == adapter.getSelectedPosition()) {
						if (nextIsLabel) { // no divider line at section end
							v.setBackgroundResource(R.drawable.g_dark_white);
						} else {
							v.setBackgroundResource(R.drawable.bg_filteritem_with_divider_pressed);
						}
					} else {
						if (nextIsLabel) { // no divider line at section end
							v.setBackgroundResource(R.drawable.bg_filteritem_without_divider);
						} else {
							v.setBackgroundResource(R.drawable.bg_filteritem_with_divider);
						}
					}
				}
			}
		}

		return v;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TreeNode node = (TreeNode) getFilterAdapter(parent).getItem(position);
		// Only non-label nodes are forwarded, so tapping a section label does nothing.
		if (!(node.getData() instanceof String)) {
			super.onItemClick(parent, view, position, id);
		}
	}
}
