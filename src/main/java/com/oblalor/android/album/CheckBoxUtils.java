/*
 * Keeps a check box's state in its view tag as the string "true" or "false" and swaps the drawable
 * to match, so isChecked reads back what setChecked wrote.
 */
package com.oblalor.android.album;

import android.view.View;
import android.widget.ImageView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;

public final class CheckBoxUtils {
	public static void setChecked(ImageView checkBox, String checkTag) {
		checkBox.setTag(checkTag);
		// Any tag other than "true", null included, shows the unchecked drawable.
		if ("true".equals(checkTag)) {
			checkBox.setImageDrawable(GJApplication.getInstance().getResources().getDrawable(R.drawable.checkbox_checked));
		} else {
			checkBox.setImageDrawable(GJApplication.getInstance().getResources().getDrawable(R.drawable.checkbox_normal));
		}
	}

	public static boolean isChecked(View checkBox) {
		boolean selected = false;
		// A view with no tag makes toString throw, and the catch turns that into unchecked.
		try {
			if ("true".equals(checkBox.getTag().toString())) {
				selected = true;
			}
		} catch (Exception e) {
		}

		return selected;
	}
}
