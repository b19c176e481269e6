/*
 * Deletes every plain file named exactly acategories_data from the app's private "acategories"
 * directory, logging each deletion.
 */
package com.oblalor.android.dingdong.upgrade;

import android.content.Context;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.Logger;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 删除旧版分类数据文件
 */
public final class LegacyCategoryCleaner {
	/**
	 * Anchored at both ends, so find() matches only the whole name, not names that merely contain
	 * it.
	 */
	private static final String FILENAME_PATTERN = "^acategories_data$";

	public static boolean deleteLegacyCategories() {
		try {
			Pattern p = Pattern.compile(FILENAME_PATTERN);
			File baseDir = GJApplication.getInstance().getDir(
					"acategories", Context.MODE_PRIVATE);
			File[] files = baseDir.listFiles();
			// listFiles gives null when the directory can't be listed; then nothing is deleted.
			if (files != null) {
				for (File f : files) {
					if (!f.isFile()) {
						continue;
					}

					if (p.matcher(f.getName()).find()) {
						Logger.debug("UpgradeTo2_6_0", "delete file: "
								+ f.getAbsolutePath());
						f.delete();
					}
				}
			}
		} catch (Exception ex) {
			Logger.logException("UpgradeTo2_6_0", ex);
		}
		// Returns true whatever happens, since errors only reach the log in the catch above.
		return true;
	}
}
