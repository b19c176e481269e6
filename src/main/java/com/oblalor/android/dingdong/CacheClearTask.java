/*
 * Deletes the directory it was given, with everything beneath it, through
 * FileUtil.deleteRecursively, as a Runnable so a caller can run it on another thread.
 */
package com.oblalor.android.dingdong;

import com.oblalor.android.lib.util.FileUtil;

import java.io.File;

final class CacheClearTask implements Runnable {
	
	final GJDdApplication application;
	final File cacheDir;
	
    CacheClearTask(GJDdApplication application,File rootDir) {
		super();
		this.application = application;
		this.cacheDir = rootDir;
	}
	
	@Override
    public final void run() {
        FileUtil.deleteRecursively(this.cacheDir);
    }
}
