/*
 * Mutable record of one picked image: its source, display text, selection and enabled state, and
 * its position, which is -1 until set.
 */
package com.oblalor.android.publish.catalog;

import android.net.Uri;

/**
 * 一个封装文件信息的类
 * 
 */
public class ImageItem {
	public boolean selected = false;

	public String title;

	public Uri uri;

	public String filePath;

	public String description;

	public String label = "";

	public int index = -1;

	public boolean enabled = true;

}
