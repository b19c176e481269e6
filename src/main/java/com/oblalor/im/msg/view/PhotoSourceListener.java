/*
 * Handles the photo source menu of an input photo item. Position 0 launches the system camera so
 * it writes to a timestamped file under ImageLoader.picDir. Position 1 launches the album
 * activity, found by class name, to pick a photo. Both start activities for a result through the
 * item's activity: the camera uses request code 1000 and the album uses 1001. The camera path
 * stores the target path in photoItem.uploadKey before launching, so that the captured file's
 * location is known when the result comes back.
 */
package com.oblalor.im.msg.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.util.ToastUtil;
import com.oblalor.im.image.ImageLoader;
import com.oblalor.im.dialog.ListDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

final class PhotoSourceListener implements ListDialog.ItemSelectListener {
    final InputPhotoViewItem photoItem;

    PhotoSourceListener(InputPhotoViewItem item) {
        photoItem = item;
    }

    @Override
    public final void onItemSelected(int position, String item, View view) {
        switch (position) {
            case 0:
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断是否有SD卡
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // The file name is the current time, to the second, from a Calendar in the
                        // CHINA locale, followed by .jpg.
                        String timeStamp = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                        String imageFileName = timeStamp + ".jpg";
                        File file = new File(ImageLoader.picDir);
                        // The result of mkdirs is ignored, so a directory that cannot be created
                        // is not reported here.
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        photoItem.uploadKey = ImageLoader.picDir + imageFileName;

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoItem.uploadKey)));
                        photoItem.activity.startActivityForResult(intent, 1000);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast("系统相机错误");
                }
                break;
            case 1:
                try {
                    Class cls;
                    // The album activity is resolved by name at runtime, so if the class is
                    // missing the code takes the ClassNotFoundException branch.
                    cls = Class.forName("com.oblalor.android.album.GJAlbumActivity");
                    Intent intentt = new Intent(photoItem.activity, cls);
                    intentt.putExtra("photoCount", 0);
                    intentt.putExtra("photoRemain", 1);
                    intentt.putExtra("from_id", 2001);
                    intentt.putExtra("extra_open_anim_in",
                            R.anim.activity_push_up_in);
                    photoItem.activity.startActivityForResult(intentt, 1001);
                } catch (ActivityNotFoundException ex) {
                    Logger.debug("ganji", ex.getMessage());
                    ToastUtil.showToast("未找到系统相册");
                } catch (ClassNotFoundException e) {
                    Logger.debug("ganji", e.getMessage());
                    ToastUtil.showToast("未找到系统相册");
                }
                break;
            default:
                break;
        }
    }
}
