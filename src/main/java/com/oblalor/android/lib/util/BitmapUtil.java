/*
 * Decodes images from streams, files and content Uris at a reduced inSampleSize to limit memory,
 * and compresses, scales and rotates bitmaps. Each decoder reads only the bounds first, derives
 * the sample size, then decodes again from a rewound or reopened source. The stream and file
 * decoders return null on failure, while loadBitmap throws IOException.
 */
package com.oblalor.android.lib.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.oblalor.android.GJApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本类所使用的方法会耗费大量的时间和空间，需要注意OOM
 * 
 */
public final class BitmapUtil {

	/**
	 * 如果图片过大采用Sample方式读取
	 * 
	 * @param input
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap decodeSampledStream(InputStream input, int width,
			int height) {
		Bitmap sampledBitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			opts.inJustDecodeBounds = true;// 读取图片长宽，目的是得到图片的宽，高
			// The stream must support mark and reset. The bounds pass consumes it and reset
			// rewinds it before the real decode; if reset fails, the exception is caught and null
			// is returned.
			input.mark(Integer.MAX_VALUE);
			BitmapFactory.decodeStream(input, null, opts);

			// Scale is the ceiling of the per-side ratio (square root of the area ratio), e.g. a
			// 2000x1500 image for 400x300 gives sqrt(3000000 / 120000) = 5.
			int scale = (int) Math.ceil(Math.sqrt((double) opts.outWidth * opts.outHeight
					/ ((double) width * height)));
			// A zero scale, as from a zero-area source, falls back to 1, the no-reduction value.
			opts.inSampleSize = scale == 0 ? 1 : scale;

			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inTempStorage = new byte[32 * 1024];
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

			input.reset();
			sampledBitmap = BitmapFactory.decodeStream(input, null, opts);
		} catch (OutOfMemoryError err) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sampledBitmap;
	}

	/**
	 * 将Bitmap读取出来，该方法采用inSampleSize缩小图片
	 * 
	 * @param inputFile
	 *            输入源文件
	 * @param expectedWidth
	 *            期望宽
	 * @param expectedHeight
	 *            期望高
	 */
	public static Bitmap decodeSampledFile(String desc, String inputFile,
			int expectedWidth, int expectedHeight) {
		Bitmap sampledBitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(inputFile);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fis, null, options);// 读取图片长宽，目的是得到图片的宽，高，不会把图片当成对象真的解析出来
			int photoHeight = options.outHeight;
			int photoWidth = options.outWidth;
			// Determine how much to scale down the image
			options.inSampleSize = 1;
			// Only the shorter side's ratio sets the factor: a 4000x3000 photo for 800x600 uses
			// round(3000 / 600) = 5, and a result of 0 or 1 decodes at full size.
			if (photoHeight > expectedHeight || photoWidth > expectedWidth) {
				if (photoWidth > photoHeight) {
					options.inSampleSize = Math.round((float) photoHeight
							/ (float) expectedHeight);
				} else {
					options.inSampleSize = Math.round((float) photoWidth
							/ (float) expectedWidth);
				}
			}

			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inTempStorage = new byte[32 * 1024];
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// The bounds pass consumed the stream, so the file is closed and reopened before
			// decoding from its descriptor.
			StreamUtils.closeQuietly((Closeable) fis);
			fis = new FileInputStream(inputFile);
			sampledBitmap = BitmapFactory.decodeFileDescriptor(
					fis.getFD(), null, options);
		} catch (OutOfMemoryError err) {
			// On out-of-memory, a non-empty desc is reported to the crash reporter with code 609
			// before null is returned.
			if (desc != null && desc.length() > 0) {
				GJApplication.getCrashReporter().logCodeMessage(609, desc);
			}
			System.gc();
		} catch (Exception e) {
		} finally {
			StreamUtils.closeQuietly((Closeable) fis);
		}
		return sampledBitmap;
	}

	/**
	 * 从Uri读取图片, 采用inSampleSize缩小到接近期望宽高, 并标为屏幕密度
	 */
	public static Bitmap loadBitmap(Uri uri, ContentResolver resolver, int expectedWidth, int expectedHeight, float density)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream input = resolver.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(input, null, options);
		} finally {
			StreamUtils.closeQuietly(input);
		}
		options.inSampleSize = 1;
		// Doubles the factor while both halved sides still reach the target: 4000x3000 for 800x600
		// gives 2, then 4 (1000x750), and stops there since 500 is below 800.
		while (options.outWidth / (options.inSampleSize * 2) >= expectedWidth
				&& options.outHeight / (options.inSampleSize * 2) >= expectedHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		input = resolver.openInputStream(uri);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
			if (bitmap == null) {
				throw new IOException("unable to decode " + uri);
			}
			// Marks the bitmap with DENSITY_DEFAULT (160) times density, e.g. 320 for density 2.0,
			// so it draws at that screen's scale.
			bitmap.setDensity((int) (DisplayMetrics.DENSITY_DEFAULT * density));
			return bitmap;
		} finally {
			StreamUtils.closeQuietly(input);
		}
	}

	/**
	 * 将Bitmap按格式与质量压缩, 返回压缩后的数据流
	 */
	public static InputStream compressToStream(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole encoded image is held in memory twice, in the output buffer and in the copy
		// that toByteArray returns.
		bitmap.compress(format, quality, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * 缩放到指定宽高，并按 degrees 旋转
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, int degrees) {
		Matrix matrix = new Matrix();
		// Scales to exactly width x height, e.g. 200x100 to 100x100 halves x, then rotates by
		// degrees; filter true smooths the resampled pixels.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
