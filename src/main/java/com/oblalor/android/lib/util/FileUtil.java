/*
 * Builds storage paths, preferring external storage when it is mounted and the app cache
 * otherwise, and creates directories and files under a base path plus a type-named subfolder. It
 * also finds file sizes from media or file Uris, and deletes files either as whole trees or by
 * age. Creation runs through ensureDirectory and createFileSafely.
 */
package com.oblalor.android.lib.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.oblalor.android.data.constants.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileUtil {

	/**
	 * 生成缓存路径
	 * 
	 * @param context
	 * @param category
	 * @return
	 */
	public static String buildCachePath(Context context, String category) {
		String cachePath;
		// Only builds the path string: a mounted SD card gives <external
		// root>/<appName>/<category>, otherwise <cache dir>/<category>; nothing is created, so
		// callers use ensureDirectory.
		if (isSdCardMounted()) {
			StringBuilder builder = new StringBuilder();
			builder.append(
					resolveDirectory(context, StorageLocation.SDCARD))
					.append(File.separator).append(AppConfig.appName)
					.append(File.separator).append(category);
			cachePath = builder.toString();
		} else {
			cachePath = context.getCacheDir() + File.separator + category;
		}
		
		return cachePath;
	}

	/**
	 * 判断sd卡是否可用
	 * 
	 * @return
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取基本目录
	 * 
	 * @param context
	 * @return
	 */
	public static String getBaseDirectory(Context context) {
		String state = Environment.getExternalStorageState();
		StorageLocation location = Environment.MEDIA_MOUNTED.equals(state) ? StorageLocation.SDCARD
				: StorageLocation.CACHE;
		return resolveDirectory(context.getApplicationContext(), location);
	}

	/**
	 * 根据{@link StorageLocation}获取相应的目录
	 * 
	 * @param context
	 * @param location
	 * @return
	 */
	public static String resolveDirectory(Context context,
			StorageLocation location) {
		String pathName;
		switch (location) {
		case CACHE:
			pathName = context.getCacheDir().getPath();
			break;
		case SDCARD:
			pathName = Environment.getExternalStorageDirectory().getPath();
			break;
		// Only the last level is created, with mkdir; MEDIA_DIR and any other value fall to the
		// default, the external storage root.
		case SDCARD_PHOTOS: {
			pathName = Environment.getExternalStorageDirectory().getPath()
					+ "/photos";
			File file = new File(pathName);
			if (!file.exists()) {
				file.mkdir();
			}
			break;
		}
		case APP_PHOTOS:
			// getDir creates the private directory if it is absent, so these paths exist on
			// return.
			pathName = context.getDir("photos", Context.MODE_PRIVATE)
					.getPath();
			break;
		case APP_XML:
			pathName = context.getDir("xmls", Context.MODE_PRIVATE)
					.getPath();
			break;
		default:
			pathName = Environment.getExternalStorageDirectory().getPath();
			break;
		}
		return pathName;
	}

	/**
	 * 确认目录存在，如果不存在则创建
	 * 
	 * @param pathName
	 * @return
	 * @throws SecurityException
	 */
	public static File ensureDirectory(String pathName) throws SecurityException {
		File file = new File(pathName);
		if (!file.exists()) {
			// The mkdirs result is not checked, so the returned File may still not exist.
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 创建文件，如果已存在则先删除
	 * 
	 * @param target
	 * @return
	 * @throws IOException
	 */
	private static boolean createFileSafely(File target) throws IOException {
		if (target.exists()) {
			// An existing target is removed, directory trees included, so createNewFile starts
			// from a free name; the creators below ignore its boolean result.
			deleteRecursively(target);
		}
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return target.createNewFile();
	}

	/**
	 * 创建带有时间戳的文件
	 * 
	 * @param context
	 * @param suffix
	 *            文件后缀
	 * @return 文件对象
	 * @throws IOException
	 */
	public static File createTimestampedFile(String context, FileType type,
			String suffix) throws IOException {
		File targetDir = ensureDirectory(context + "/" + type.name());
		// The name is <type>-<millis><suffix>, with a dot added when the suffix lacks one, e.g.
		// suffix jpg at time 1000 gives <type>-1000.jpg; two calls in the same millisecond produce
		// the same name, and the second replaces the first.
		File target = new File(targetDir,
				type.name() + "-" + System.currentTimeMillis()
						+ (suffix.startsWith(".") ? suffix : "." + suffix));
		createFileSafely(target);
		return target;
	}

	/**
	 * 获取命名文件
	 * 
	 * @param context
	 * @param type
	 * @param suffix
	 * @return
	 * @throws IOException
	 */
	public static File getNamedFile(String context, FileType type, String suffix)
			throws IOException {
		File targetDir = ensureDirectory(context + "/" + type.name());

		// Unlike the creators, this makes nothing on disk, and the fixed name means every call
		// with the same arguments gives the same path.
		File temp = new File(targetDir,
				type.name() + (suffix.startsWith(".") ? suffix
						: "." + suffix));

		return temp;
	}

	/**
	 * 创建带有前缀的文件
	 * 
	 * @param context
	 * @param type
	 * @param suffix
	 * @param prefix
	 * @return
	 * @throws IOException
	 */
	public static File createPrefixedFile(String context, FileType type,
			String suffix, String prefix) throws IOException {
		File targetDir = ensureDirectory(context + "/" + type.name());
		File target = new File(targetDir,
				prefix + type.name() + "-" + System.currentTimeMillis()
						+ (suffix.startsWith(".") ? suffix : "." + suffix));
		createFileSafely(target);
		return target;
	}

	/**
	 * 获取文件大小
	 * 
	 * @param context
	 * @param uri
	 * @param type
	 *            1：从多媒体Uri换取路径，2：使用Uri的路径
	 * @return
	 */
	public static long getFileSize(Context context, Uri uri, int type) {
		long size = 0;
		String pp = null;
		// Type 1 asks MediaStore for the path, type 2 uses the Uri path directly, and any other
		// type returns 0; a missing file also reports length 0.
		switch (type) {
		case 1:
			pp = getRealPathFromUri(context, uri);
			break;
		case 2:
			pp = uri.getPath();
			break;
		}
		if (pp != null) {
			try {
				File file = new File(pp);
				size = file.length();
			} catch (Exception e) {
			}
		}
		return size;
	}

	/**
	 * 从多媒体Uri换取出真实的path
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getRealPathFromUri(Context context, Uri uri) {
		String path = null;
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			// Any failure, including a null cursor or a query with no rows, returns null.
			Cursor cursor = context.getContentResolver().query(uri, projection,
					null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
			cursor.close();
		} catch (Exception e) {
			return null;
		}
		return path;
	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param dir
	 *            将要删除的文件目录
	 * @return
	 */
	public static final boolean deleteRecursively(File dir) {
		boolean success = true;
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					// Children go first because a non-empty directory cannot be deleted.
					success &= deleteRecursively(children[i]);
				}
			}
		}
		// The non-short-circuit & still runs delete after a child failed; the result is true only
		// if everything was deleted.
		return dir.delete() & success;
	}

	/**
	 * 删除过期文件, 当前时间与文件的最后修改时间相差超过两天被判定为过期
	 * 
	 * @param dir
	 *            文件夹路径
	 */
	public static void cleanOldFiles(final File dir) {
		cleanDirectory(dir, 0);
	}

	private static void cleanDirectory(File dir, int depth) {
		try {
			long maxPeriod = 86400000 * 2;// 超过两天

			long now = System.currentTimeMillis();
			final File[] files = dir.listFiles();
			// Directories at depth 10 are not descended but treated like files, so their delete
			// succeeds only if they are empty.
			for (File file : files) {
				// 限定深度在10层
				if (file.isDirectory() && depth < 10) {
					cleanDirectory(file, depth + 1);
				} else if (now - file.lastModified() > maxPeriod) {
					file.delete();
				}
			}

			// A directory left empty is removed, including the top-level one passed to
			// cleanOldFiles; any Throwable, such as a null listing, ends the sweep silently.
			if (dir.listFiles().length == 0) {
				dir.delete();
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 删除文件,如果是文件夹,则递归删除
	 * 
	 * @param path
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void deletePath(String path) throws FileNotFoundException,
			IOException {
		File file = new File(path);
		if (file.exists()) {
			removeFile(file);
		}

	}

	/**
	 * 删除文件,如果是文件夹,则递归删除
	 * 
	 * @param file
	 */
	private static void removeFile(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			int listLength = childFiles.length;
			// i counts up while listLength counts down to zero, so each child is visited once.
			for (int i = 0; listLength != 0; i++, listLength--) {
				removeFile(childFiles[i]);
			}
			if (listLength == 0) {
				file.delete();
			}
		}
	}
}
