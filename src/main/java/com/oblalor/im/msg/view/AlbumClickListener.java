/*
 * Starts the album picker activity from the photo grid's host activity, then closes the choice
 * dialog. The activity class is looked up by name at run time. A missing class or an intent that
 * cannot be resolved is logged and shown as a toast instead of crashing. The dialog is dismissed
 * on every path.
 */
package com.oblalor.im.msg.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.util.ToastUtil;

final class AlbumClickListener implements View.OnClickListener {
    final PhotoGridView photoGrid;
    final MultipleSelectDialog dialog;

    AlbumClickListener(PhotoGridView photoGridView, MultipleSelectDialog multipleSelectDialog) {
        this.photoGrid = photoGridView;
        this.dialog = multipleSelectDialog;
    }

    @Override
    public final void onClick(View view) {
    	
    	// The count is one less than the grid's item count: 5 entries give a photoCount of 4. With
    	// no list it stays 0.
    	int photoNum = 0;
        if (this.photoGrid.items != null) {
        	photoNum = this.photoGrid.items.size() - 1;
        }
        try {
            Class<?> cls = Class.forName("com.oblalor.android.album.GJAlbumActivity");
            Intent intent = new Intent(this.photoGrid.activity, cls);
            intent.putExtra("photoCount", photoNum);
            intent.putExtra("photoRemain", 8);
            intent.putExtra("from_id", 2001);
            intent.putExtra("extra_open_anim_in", R.anim.activity_push_up_in);
            // Uses request code 1001, which differs from the 1000 that CameraClickListener uses.
            this.photoGrid.activity.startActivityForResult(intent, 1001);
        } catch (ActivityNotFoundException e) {
        	Logger.debug("album", e.getMessage());
            ToastUtil.showToast("未找到系统相册");
        } catch (ClassNotFoundException e2) {
        	Logger.debug("album", e2.getMessage());
            ToastUtil.showToast("未找到系统相册");
        }

        this.dialog.dismiss();
    }
}
