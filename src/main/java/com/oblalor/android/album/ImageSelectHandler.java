/*
 * Toggles one path in the album screen's selection, based on the state stored in the check box's
 * tag. A checked box removes the path and unchecks the box; an unchecked box adds the path, unless
 * the limit photoRemain minus photoCount is already reached, in which case a toast is shown. Each
 * change refreshes the album's counter.
 */
package com.oblalor.android.album;

import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;

final class ImageSelectHandler implements ImageGridAdapter.ItemSelectListener {
	final GJAlbumActivity activity;

	ImageSelectHandler(GJAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onImageSelected(ImageView checkBox, String imgPath) {
		if (CheckBoxUtils.isChecked(checkBox)) {
			boolean needSetChecked = false;
			// The path must be non-empty and actually selected; otherwise the box is left checked.
			if (!TextUtils.isEmpty(imgPath) && activity.selectedImages.contains(imgPath)) {
				ArrayList<String> selectedPhotos = activity.selectedImages;
				for (int i = 0; i < selectedPhotos.size(); i++) {
					String oldPath = selectedPhotos.get(i);
					if (oldPath.equals(imgPath)) {
						// Removes only the first match, then stops the loop.
						selectedPhotos.remove(i);
						break;
					}
				}

				activity.updateSelectedCount(activity.selectedImages.size());
				needSetChecked = true;
			}

			if (needSetChecked) {
				CheckBoxUtils.setChecked(checkBox, "false");
			}
		} else {
			// With photoRemain 9 and photoCount 3, a seventh selection is refused and the toast
			// names the limit of 6. A limit of zero or less refuses every selection.
			if (activity.selectedImages.size() >= (activity.photoRemain - activity.photoCount)) {
				activity.showToast("只能选择" + (activity.photoRemain - activity.photoCount) + "张图片");
				return;
			} else {
				boolean existed = false;
				for (int i = 0; i < activity.selectedImages.size(); i++) {
					String selectedPath = activity.selectedImages.get(i);
					if (selectedPath.equals(imgPath)) {
						existed = true;
						break;
					}
				}

				// A path already present is not added a second time, and its box stays unchecked.
				if (!existed) {
					activity.selectedImages.add(imgPath);
					activity.updateSelectedCount(activity.selectedImages.size());
					CheckBoxUtils.setChecked(checkBox, "true");
				}
			}
		}
	}
}
