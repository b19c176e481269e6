/*
 * Turns the Uris of images chosen for a post into UploadFile entries. Each entry pairs the file's
 * last path segment, the form field name image[i] matched by index, the fixed type "image/jpeg"
 * and the Uri. The application's ContentResolver is passed along with each entry.
 */
package com.oblalor.android.publish.upload;

import android.content.ContentResolver;
import android.net.Uri;

import com.oblalor.android.GJApplication;
import com.oblalor.android.publish.catalog.UploadFile;

import java.util.ArrayList;

/**
 * 生成图片上传配置列表
 * 
 */
public final class ImageUploadBuilder {

	/**
	 * 根据发布的图片数量，构造图片上传配置
	 * 
	 * @param paths
	 *            发布的图片路径列表
	 * @return UploadFile配置列表
	 */
	public static ArrayList<UploadFile> buildUploadItems(final ArrayList<Uri> paths) {
		final ContentResolver cr = GJApplication.getInstance().getContentResolver();
		final int pathCount = paths.size();
		// Both lists are presized to the path count.
		final ArrayList<UploadFile> items = new ArrayList<UploadFile>(pathCount);
		final ArrayList<String> names = new ArrayList<String>(pathCount);
		// 上传字段名，规则为image[index]，最多12张
		switch (pathCount) {
		// Each case lists the names image[0] to image[n-1], so 3 paths give image[0], image[1] and
		// image[2]. Zero paths, or more than 12, fall to default and leave names empty.
		case 12:
			names.add("image[0]");
			names.add("image[1]");
			names.add("image[2]");
			names.add("image[3]");
			names.add("image[4]");
			names.add("image[5]");
			names.add("image[6]");
			names.add("image[7]");
			names.add("image[8]");
			names.add("image[9]");
			names.add("image[10]");
			names.add("image[11]");
			break;
		case 11:
			names.add("image[0]");
			names.add("image[1]");
			names.add("image[2]");
			names.add("image[3]");
			names.add("image[4]");
			names.add("image[5]");
			names.add("image[6]");
			names.add("image[7]");
			names.add("image[8]");
			names.add("image[9]");
			names.add("image[10]");
			break;
		case 10:
			names.add("image[0]");
			names.add("image[1]");
			names.add("image[2]");
			names.add("image[3]");
			names.add("image[4]");
			names.add("image[5]");
			names.add("image[6]");
			names.add("image[7]");
			names.add("image[8]");
			names.add("image[9]");
			break;
		case 9:
			names.add("image[0]");
			names.add("image[1]");
			names.add("image[2]");
			names.add("image[3]");
			names.add("image[4]");
			names.add("image[5]");
			names.add("image[6]");
			names.add("image[7]");
			names.add("image[8]");
			break;
		case 8:
			names.add("image[0]");
			names.add("image[1]");
			names.add("image[2]");
			names.add("image[3]");
			names.add("image[4]");
			names.add("image[5]");
			names.add("image[6]");
			names.add("image[7]");
			break;
		case 7:
			names.add("image[0]");
			names.add("image[1]");
			names.add("image[2]");
			names.add("image[3]");
			names.add("image[4]");
			names.add("image[5]");
			names.add("image[6]");
			break;
		case 6:
			names.add("image[0]");
			names.add("image[1]");
			names.add("image[2]");
			names.add("image[3]");
			names.add("image[4]");
			names.add("image[5]");
			break;
		case 5:
			names.add("image[0]");
			names.add("image[1]");
			names.add("image[2]");
			names.add("image[3]");
			names.add("image[4]");
			break;
		case 4:
			names.add("image[0]");
			names.add("image[1]");
			names.add("image[2]");
			names.add("image[3]");
			break;
		case 3:
			names.add("image[0]");
			names.add("image[1]");
			names.add("image[2]");
			break;
		case 2:
			names.add("image[0]");
			names.add("image[1]");
			break;
		case 1:
			names.add("image[0]");
			break;
		default:
			break;
		}
		final int size = paths.size();
		// More than 12 paths make names.get(0) throw IndexOutOfBoundsException, so callers must
		// pass at most 12. Zero paths return an empty list.
		for (int item = 0; item < size; item++) {
			final String path = paths.get(item).getEncodedPath();
			// The name is the text after the last '/', so the encoded path "/sdcard/DCIM/a.jpg"
			// gives "a.jpg". With no '/', lastIndexOf returns -1 and the whole path is kept.
			String name = path.substring(path.lastIndexOf('/') + 1);

			// The MIME type is always "image/jpeg", whatever the file contains.
			items.add(new UploadFile(cr, name, names.get(item), "image/jpeg", paths
					.get(item)));
		}
		return items;
	}
}
