package com.oblalor.android.lib.util;

/**
 * 文件类别, 其名称用作目录名与文件名前缀
 */
public enum FileType {
	/**
	 * The name is used as it stands, so renaming the constant changes directory and file names.
	 */
	image
}
