/*
 * Holds the settings and shared state for one download: the URL, the target file and its ".tmp"
 * progress file, the resumable flag and the active worker. start2 hands the task to a
 * DownloadRunner on a new thread. ProgressHandler turns the runner's polling messages into a
 * single onComplete or onFailed on the main thread. saveProgress writes downloaded and total as
 * two longs, which the runner reads back in the same order.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.android.app.a.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.apache.http.HttpEntity;

public final class DownloadTask {
	
	String url;
	boolean resumable = false;

	String filePath;
	String tempPath;
	DownloadWorker worker;

	public interface DownloadListener {
		void onComplete();

		void onFailed();
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	protected final boolean isResumable() {
		return this.resumable;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
		// For example, "x.apk" gets the progress file "x.apk.tmp".
		this.tempPath = filePath + ".tmp";
	}

	/**
	 * A null listener is ignored and any earlier listener is kept.
	 */
	public final void setListener(DownloadListener listener) {
		if (listener != null)
			this.listener = listener;
	}

	private DownloadListener listener;

	public final void start2() {
		new Thread(new DownloadRunner(this)).start();
	}

	/**
	 * Returns -1 on any fetch failure; HttpEntity also reports a negative length when it is
	 * unknown. The runner treats any value ≤ 0 as "cannot resume".
	 */
	final long getContentLength() {
		long contentLength = -1;
		try {
			HttpEntity entity = HttpFetcher.fetchEntity(url, false);
			contentLength = entity.getContentLength();
		} catch (Exception ex) {
			a_2.a(getClass(), "can not get file length", ex);
		}

		return contentLength;
	}

	final class ProgressHandler extends Handler {
		public ProgressHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public final void handleMessage(Message msg) {

			if (listener == null || DownloadTask.this.listener == null)
				return;

			// The default of 50 means a non-resumable download that did not complete is reported
			// as failed.
			float percent = 50;
			try {
				if (resumable) {
					// Long integer division happens before the float conversion: 512 of 1024 gives
					// 50, and 1023 of 1024 gives 99, so only an exact match yields 100. A total of
					// 0 throws, which the catch reports as failure.
					percent = 100 * worker.getDownloaded() / worker.getTotalLength();
				} else {
					if (worker.completed)
						percent = 100;
				}

				if (worker.isFinished()) {
					// Messages keep arriving after finish; only the first one fires a callback.
					if(callbackSent)
						return;
					
					callbackSent = true;
					
					if (percent == 100)
						listener.onComplete();
					else {

						// An overrun such as 1100 of 1024 gives 107, and both files are wiped so
						// the next run starts fresh.
						if (percent > 100) {
							File file = new File(filePath);
							if (file.exists())
								file.delete();

							file = new File(tempPath);
							if (file.exists())
								file.delete();
						}

						listener.onFailed();
					}
				}
			} catch (Exception ex) {
				listener.onFailed();
				a_2.a(DownloadTask.class, null, ex);
			}
		}
	}

	boolean callbackSent;

	/**
	 * Called after every chunk the worker writes, so each call overwrites the temp file with the
	 * latest counts.
	 */
	protected final void saveProgress() {
		FileOutputStream oStream = null;
		ObjectOutputStream oOStream = null;
		try {
			oStream = new FileOutputStream(tempPath);
			oOStream = new ObjectOutputStream(oStream);
			oOStream.writeLong(worker.getDownloaded());
			oOStream.writeLong(worker.getTotalLength());
			oOStream.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				oStream.close();
			} catch (Exception ex) {
			}
			try {
				oOStream.close();
			} catch (Exception ex) {
			}
		}
	}
}
