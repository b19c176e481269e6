/*
 * Loads a photo file, downsampled to fit the application's short and long side, then rotates it by
 * the angle its EXIF orientation tag gives. rotateAndSaveJpeg writes the result as a new JPEG
 * under ImageLoader.picDir and returns that path, or returns the input path if anything throws.
 * loadRotatedBitmap returns the bitmap itself, or null on failure. Both methods read the tag and
 * decode the file the same way before rotating.
 */
package com.oblalor.im.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.BitmapUtil;
import com.oblalor.im.image.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

public final class PhotoUtil {
    /**
     * On success oldpath is reassigned to the new file's path. If any step throws, it still holds
     * the caller's path when returned.
     */
    public static String rotateAndSaveJpeg(String oldpath) {

        // 旋转图片
        try {

            // 获取图片的旋转角度

            Matrix matrix = null;


            float rotation = 0;

            ExifInterface exif = new ExifInterface(oldpath);

            // A missing tag reads as 0 and falls to the default case, as do the flipped and
            // transposed orientations, so rotation stays at 0 and no matrix is built.
            int iOrientation = exif.getAttributeInt("Orientation", 0);

            switch (iOrientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:

                    rotation = 90;

                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:

                    rotation = 180;

                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:

                    rotation = 270;

                    break;

                default:

                    break;

            }

            // The bitmap is loaded bounded by the application's short side and long side,
            // so the saved file may be smaller than the original.
            Bitmap bm = BitmapUtil.decodeSampledFile(oldpath, oldpath, GJApplication.getShortSide(), GJApplication.getLongSide());

            // 旋转图片
            if (rotation > 0) {
                matrix = new Matrix();

                // The pivot is the bitmap's bottom-right corner. createBitmap with a matrix places
                // the rotated result at the origin, so the pivot does not shift the output.
                matrix.setRotate(rotation, bm.getWidth(), bm.getHeight());

                Bitmap temp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

                // Only a source that differs from the result is recycled, so the bitmap kept in bm
                // is never recycled here.
                if (bm != temp) {
                    bm.recycle();
                }
                bm = temp;
            }

            // 保存图片
            String file = System.nanoTime() + ".jpg";
            File photoDir = new File(ImageLoader.picDir);
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            String pic_path = ImageLoader.picDir + file;
            FileOutputStream fos = new FileOutputStream(pic_path);

            // Writes the file at JPEG quality 80. The bitmap is recycled after the stream closes,
            // so nothing else may still be using it.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();

            bm.recycle();
            oldpath = pic_path;

        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return oldpath;
    }

    /**
     * Repeats the orientation and decode steps of rotateAndSaveJpeg but returns the rotated
     * bitmap, which the caller then owns. Any exception gives null.
     */
    public static Bitmap loadRotatedBitmap(String oldpath) {
        Bitmap bm = null;
        try {

            Matrix matrix = null;

            float rotation = 0;

            ExifInterface exif = new ExifInterface(oldpath);

            int iOrientation = exif.getAttributeInt("Orientation", 0);

            switch (iOrientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:

                    rotation = 90;

                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:

                    rotation = 180;

                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;

                default:

                    break;

            }

            bm = BitmapUtil.decodeSampledFile(oldpath, oldpath, GJApplication.getShortSide(), GJApplication.getLongSide());

            // 旋转图片
            if (rotation > 0) {
                matrix = new Matrix();

                matrix.setRotate(rotation, bm.getWidth(), bm.getHeight());

                Bitmap temp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

                if (bm != temp) {
                    bm.recycle();
                }
                bm = temp;
            }

        }

        catch (Exception e) {
            e.printStackTrace();
            bm = null;
        }
        return bm;

    }
}
