/*
 * Supplies one ImageView per image URL to a Gallery and loads each one through ImageManager with a
 * URL sized to the item. The item size is fixed once in the constructor. setImages swaps the list
 * and refreshes the gallery, and a null list yields zero items.
 */
package com.oblalor.android.zhaohuo.ui;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.util.ImageUrlBuilder;

import java.util.Vector;

/**
 * Gallery adapter for post images (a job post's, a decoration album's), each item as wide as the screen's short side and 292 dp tall.
 */
public final class ImageGalleryAdapter extends BaseAdapter {
	private Activity activity;

	private int itemWidth;
	private int itemHeight;
	private Vector<String> images;

	public ImageGalleryAdapter(Activity activity) {
		this.activity = activity;
		itemWidth = GJApplication.getShortSide();
		// 292 dp is converted to pixels for this display; at density 2.0 that is 584 px.
		itemHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 292, activity.getResources()
						.getDisplayMetrics());
	}

	@Override
	public int getCount() {
		if (images != null) {
			return images.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (images != null) {
			return images.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ImageView imageView;
		// A new ImageView is created only when no recycled view is passed; recycled ones are
		// reused, so the visibility is reset below.
		if (view == null) {
			imageView = new ImageView(activity);
			imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth,
					itemHeight));
			imageView.setPadding(0, 0, 0, 0);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view = imageView;
		} else {
			imageView = (ImageView) view;
		}

		imageView.setVisibility(View.VISIBLE);

		ImageTask imageTask = new ImageTask();
		// Reached only when getCount is positive, so images is non-null here.
		String imageURL = images.get(position);
		// The URL is built for the item's pixel width and height, and loaded images are cached
		// under the postImage directory.
		imageTask.imageUrl = ImageUrlBuilder.buildUrl(imageURL, itemWidth, itemHeight,
				true);
		imageTask.cacheDirName = "postImage";

		// only remote images get a distinct failure placeholder
		if (imageURL != null && imageURL.startsWith("http://")) {
			ImageManager.getInstance().display(imageTask, imageView,
					R.drawable.post_big_img_loding,
					R.drawable.post_big_img_loading_failed);
		} else {
			ImageManager.getInstance().display(imageTask, imageView,
					R.drawable.post_big_img_loding,
					R.drawable.post_big_img_loding);
		}
		return view;
	}

	public void setImages(Vector<String> images) {
		// The vector is kept by reference, so later changes to it need another
		// notifyDataSetChanged call.
		this.images = images;
		notifyDataSetChanged();
	}
}
