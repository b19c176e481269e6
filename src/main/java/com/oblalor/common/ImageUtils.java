/*
 * Two image helpers: one resolves a media Uri to a file path through the MediaStore DATA column,
 * and the other shows a remote image in an ImageView through ImageManager, using a URL sized to
 * the screen.
 */
package com.oblalor.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.im.image.ImageUrls;

public final class ImageUtils {

    /**
     * 获取图片路径，查询失败时返回uri的路径
     */
    public static String getImagePath(Context context, Uri uri) {
        Cursor cursor = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        String imagePath = null;
        // A null cursor yields null. The Uri's own path is returned only when the query or a
        // column read throws, for example on an empty result, where getString fails because
        // moveToFirst found no row.
        try{
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                imagePath = cursor.getString(index);
            }
        } catch (Exception e) {
            imagePath = uri.getPath();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return imagePath;
    }

    /**
     * Builds the URL from src and the screen's short and long sides, caches the image under
     * postImage_details, and passes sdef and def to ImageManager unchanged.
     */
    public static void postImage(final String src, final ImageView iv,
            final Object sdef, final Object def) {
        final ImageTask task = new ImageTask();
        task.imageUrl = ImageUrls.toFullUrl(ImageUrlBuilder.buildUrl(src,
                GJApplication.getShortSide(),
                GJApplication.getLongSide()));
        task.cacheDirName = "postImage_details";
        ImageManager.getInstance().display(task, iv, sdef, def);
    }

}
