/*
 * Storage roots that FileUtil.resolveDirectory turns into directory paths.
 */
package com.oblalor.android.lib.util;

public enum StorageLocation {
	SDCARD, CACHE, APP_PHOTOS, SDCARD_PHOTOS, MEDIA_DIR, APP_XML
}
