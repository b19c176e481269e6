/*
 * Binds the album's image paths to grid cells, each made of a thumbnail and a check box. The
 * images and selectedImages lists are the album screen's own lists, so the adapter reflects their
 * changes after notifyDataSetChanged. Check state is worked out again from selectedImages on every
 * bind. Taps on the check box go through CheckBoxClickListener to the ItemSelectListener set by
 * the activity.
 */
package com.oblalor.android.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.AppUtils;

import java.util.ArrayList;

public final class ImageGridAdapter extends BaseAdapter {
	ArrayList<String> images;
	private ArrayList<String> selectedImages;
	private Context context;
	ItemSelectListener selectListener;
	private final int itemSize;

	final class ViewHolder {
		public ImageView image;
		public ImageView checkBox;
	}

	public ImageGridAdapter(Context context, ArrayList<String> images, ArrayList<String> imgDatas) {
		this.context = context;
		this.images = images;
		this.selectedImages = imgDatas;
		// Four cells across after 28dp of spacing, using integer division. For example, a 1080 px
		// short side at density 3 gives (1080 - 84) / 4 = 249 px per cell.
		itemSize = (GJApplication.getShortSide() - AppUtils.dipToPx(28.0F)) / 4;
	}

	@Override
	public final int getCount() {
		return images.size();
	}

	@Override
	public final Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every id is 0; click handling relies on position only.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only fresh views are inflated and sized; recycled views reuse the holder stored in their
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_album_select_img, parent, false);
			convertView.findViewById(R.id.image_layout).getLayoutParams().height = itemSize;
			holder.image = (ImageView) convertView.findViewById(R.id.image_view);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		// A new listener is attached on every bind, because a recycled view now stands for a
		// different position.
		holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, position, holder));
		String path = images.get(position);

		// 设置图片
		if (!TextUtils.isEmpty(path)) {
			ImageLoader.getInstance().loadImage(holder.image, path, R.drawable.image_frame, 100, 100);
		}

		// 设置选择状态
		boolean selected = false;
		// Linear scan by equals for each bound cell, so cost grows with the selection size.
		for (int i = 0; i < selectedImages.size(); i++) {
			String selectedPath = selectedImages.get(i);
			if (selectedPath.equals(path)) {
				selected = true;
				break;
			}
		}

		if (selected) {
			CheckBoxUtils.setChecked(holder.checkBox, "true");
		} else {
			CheckBoxUtils.setChecked(holder.checkBox, "false");
		}

		return convertView;
	}

	public final void setSelectListener(ItemSelectListener listener) {
		this.selectListener = listener;
	}

	/**
	 * Receives the tapped check box and the cell's path; the implementation decides whether the
	 * selection changes.
	 */
	public interface ItemSelectListener {
		void onImageSelected(ImageView checkBox, String imgPath);
	}
}
