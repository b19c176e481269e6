package com.oblalor.android.album;

import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Toggles one image in the album's selection and keeps the check box and counter in step.
 */
final class ImageSelectHandler implements ImageGridAdapter.ItemSelectListener {
	final GJAlbumActivity a;

	ImageSelectHandler(GJAlbumActivity a) {
		this.a = a;
	}

	@Override
	public final void onImageSelected(ImageView checkBox, String imgPath) {
		if (CheckBoxUtils.isChecked(checkBox)) {
			boolean needSetChecked = false;
			if (!TextUtils.isEmpty(imgPath) && a.selectedImages.contains(imgPath)) {
				ArrayList<String> selectedPhotos = a.selectedImages;
				for (int i = 0; i < selectedPhotos.size(); i++) {
					String oldPath = selectedPhotos.get(i);
					if (oldPath.equals(imgPath)) {
						selectedPhotos.remove(i);
						break;
					}
				}

				a.updateSelectedCount(a.selectedImages.size());
				needSetChecked = true;
			}

			if (needSetChecked) {
				CheckBoxUtils.setChecked(checkBox, "false");
			}
		} else {
			// The limit is photoRemain minus photoCount; for example 9 and 3 allow 6 images, and a
			// result of zero or less blocks every selection.
			if (a.selectedImages.size() >= (a.photoRemain - a.photoCount)) {
				a.showToast2("只能选择" + (a.photoRemain - a.photoCount) + "张图片");
				return;
			} else {
				boolean existed = false;
				for (int i = 0; i < a.selectedImages.size(); i++) {
					String imgPath0 = a.selectedImages.get(i);
					if (imgPath0.equals(imgPath)) {
						existed = true;
						break;
					}
				}

				// Adding is skipped when the path is already present, so the selection never holds
				// duplicates.
				if (!existed) {
					a.selectedImages.add(imgPath);
					a.updateSelectedCount(a.selectedImages.size());
					CheckBoxUtils.setChecked(checkBox, "true");
				}
			}
		}
	}
}
