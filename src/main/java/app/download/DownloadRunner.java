/*
 * Runs one download on a background thread and reports its progress to the owning DownloadTask. It
 * first prepares the files: a resumable run probes the server length and restores the saved
 * progress from the temp file, and a non-resumable run deletes old files. It then starts a
 * DownloadWorker on its own thread and polls it every 1.5 s, posting empty messages to the task's
 * main-looper handler until the worker is finished. The worker, paths and callbackSent flag live
 * on the owner and are shared with the worker and the handler.
 */
package app.download;

import app.util.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

final class DownloadRunner implements Runnable {

	final DownloadTask owner;

	DownloadRunner(DownloadTask task) {
		this.owner = task;
	}

	@Override
	public final void run() {
		// Bound to the main looper, so every listener callback runs on the main thread.
		DownloadTask.ProgressHandler handler = owner.new ProgressHandler();
		// Stays -1 in non-resumable mode.
		long totalLength = -1;
		DownloadTask o = owner;

		if (o.resumable) { // 如果支持断点传输,则进行以下步骤，注意：如果内容长度不可用，所以不支持断点传输
			long len = owner.getContentLength();
			if (len > 0) {
				totalLength = len;
			} else {
				// If owner.worker is still null, the handler throws when it reads it, and its
				// catch path calls onFailed.
				handler.sendEmptyMessage(0);
				return;
			}
		} else {
			// ChunkWriter appends to filePath, so leftover bytes must go before a fresh download
			// starts.
			File file = new File(o.filePath);
			if (file.exists())
				file.delete();

			file = new File(o.tempPath);
			if (file.exists())
				file.delete();
		}

		o.worker = new DownloadWorker(o.url, o.filePath, o);

		// / 文件不存在时自动创建
		ensureFileExists(o.filePath);
		ensureFileExists(o.tempPath);

		if (o.resumable) {

			FileInputStream iStream = null;
			ObjectInputStream iiStream = null;
			try {
				iStream = new FileInputStream(o.tempPath);
				iiStream = new ObjectInputStream(iStream);
				o.worker.setDownloaded(iiStream.readLong());
				o.worker.setTotalLength(iiStream.readLong());
			} catch (Exception ex) {
			} finally {

				try {
					iStream.close();
				} catch (Exception ex) {
				}

				try {
					iiStream.close();
				} catch (Exception ex) {
				}
			}

			// An empty or unreadable temp file leaves the saved total at 0. Against a server
			// length of 2048 the values differ, so both files are wiped and the worker restarts at
			// offset 0 with total 2048.
			if (o.worker.getTotalLength() != totalLength) {
				File file = new File(o.filePath);
				if (file.exists())
					file.delete();
				file = new File(o.tempPath);
				if (file.exists())
					file.delete();
				o.worker.setDownloaded(0);
				o.worker.setTotalLength(totalLength);
			}

		}

		new Thread(o.worker).start();

		// Reset so the handler delivers exactly one final callback for this run.
		o.callbackSent = false;
		while (!o.worker.isFinished()) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			handler.sendEmptyMessage(0);
		}
		
		// If the worker finishes before the first check, the loop never runs and this is the only
		// message; otherwise callbackSent absorbs the duplicate.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Creates the parent directories and an empty file; an IOException is only logged.
	 */
	private static void ensureFileExists(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (IOException ex) {
				ErrorReporter.logException(ex);
			}
		}
	}
}
