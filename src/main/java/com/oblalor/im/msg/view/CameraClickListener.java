/*
 * Asks the app's camera screen, through an implicit intent built from the package name, for more
 * photos for the grid, then closes the choice dialog.
 */
package com.oblalor.im.msg.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblalor.android.DingdongConstants;

final class CameraClickListener implements View.OnClickListener {
    final PhotoGridView photoGrid;
    final MultipleSelectDialog dialog;

    CameraClickListener(PhotoGridView photoGridView, MultipleSelectDialog multipleSelectDialog) {
        this.photoGrid = photoGridView;
        this.dialog = multipleSelectDialog;
    }

    @Override
    public final void onClick(View view) {
    	
        // photoCount is the item count minus one, and photoRemain is 8 minus that. For example, 4
        // entries give 3 and 5.
        int photoNum = 0;
        if (this.photoGrid.items != null) {
            photoNum = this.photoGrid.items.size() - 1;
        }
        Intent intent = new Intent(DingdongConstants.packageName + ".intent.ACTION_GET_GANJILIFECAMERA_PHOTOLIST");
        Bundle data = new Bundle();
        data.putInt("photoCount", photoNum);
        data.putInt("photoRemain", 8 - photoNum);
        data.putBoolean("photoSingel", false);
        data.putInt("photoType", 1);
        intent.putExtras(data);
        // Uses request code 1000, which differs from the 1001 that AlbumClickListener uses.
        this.photoGrid.activity.startActivityForResult(intent, 1000);
        
        this.dialog.dismiss();
        
    }
}
