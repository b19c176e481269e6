/*
 * Downloads the URL body and appends it to filePath, looping over HTTP GET attempts until the
 * finished flag is set. After each chunk it adds the byte count to downloaded and has the task
 * save its progress. In resumable mode it sends a Range header from the current offset and retries
 * after a read timeout. The runner sets downloaded and totalLength before the thread starts. The
 * runner's poll reads finished, and the handler reads finished and completed.
 */
package app.download;

import report.ReportLogger;

import com.alipay.android.app.a.a_2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadWorker implements Runnable {

	private long totalLength;

	private long downloaded;

	/**
	 * Ends the request loop; every failure path and a normal end set it.
	 */
	private boolean finished = false;

	// Set only once the body has been read to its end, so a failed download is not taken as done.
	boolean completed = false;

	private String url;
	private String filePath;

	private DownloadTask task;

	public DownloadWorker(String url, String filePath, DownloadTask task) {
		this.url = url;
		this.filePath = filePath;
		this.task = task;
	}

	public final long getDownloaded() {
		return this.downloaded;
	}

	public final void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	public final long getTotalLength() {
		return totalLength;
	}

	public final void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	public final void run() {
		// A resumable run with an unknown total or nothing left to fetch finishes at once, without
		// a request.
		if (!task.isResumable() || (totalLength > 0 && downloaded < totalLength)) {
			ChunkWriter writer = new ChunkWriter();

			while (!finished) {
				InputStream in = null;
				int sc = 0;
				try {
					// I/O failures of the request are logged and end the download
					try {
						HttpGet method = new HttpGet(url);
						HttpClient httpclient = new DefaultHttpClient();

						if (task.isResumable()) {
							// For example, 4096 of 10000 bytes saved sends "bytes=4096-10000".
							method.addHeader("Range", "bytes=" + downloaded + "-" + totalLength);
						}

						HttpResponse response = httpclient.execute(method);
						sc = response.getStatusLine().getStatusCode();

						// Only status codes 200 to 207 read a body; any other status ends the
						// download with completed still false.
						switch (sc) {
							case 200 :
							case 201 :
							case 202 :
							case 203 :
							case 204 :
							case 205 :
							case 206 :
							case 207 :
								HttpEntity entity = response.getEntity();
								in = entity.getContent();
								// A 200 answer to a ranged request carries the whole body, so the
								// bytes already in the file are skipped before appending.
								if (sc == 200 && task.isResumable() && downloaded > 0)
									skipFully(in, downloaded);
								break;

							default :
								finished = true;
								break;
						}
					} catch (IOException iox) {
						a_2.a(DownloadWorker.class, null, iox);
						finished = true;
					}

					// A request IOException sets finished, so the loop ends.
					if (finished) {
						continue;
					}

					// / 输出文件
					byte[] buffer;

					if (in != null) {
						buffer = new byte[1024];

						int length;
						do {
							length = in.read(buffer, 0, buffer.length);

							if (length != -1) {
								// write returns the length it wrote, so downloaded counts exactly
								// the appended bytes.
								downloaded += writer.write(buffer, 0, length);
								task.saveProgress();
							}

							// Stops at the known total even if the stream has more data.
							if (task.isResumable() && downloaded >= totalLength)
								break;
						} while (!finished && length >= 0);

						// Set both at end of stream and at the length cap.
						completed = true;
						finished = true;
					}
				} catch (SocketTimeoutException stx) {
					ReportLogger.getInstance().warn(stx, "download time out");
					// A timeout before any status arrived, or any timeout in non-resumable mode,
					// ends the download. A resumable timeout while reading the body loops and
					// requests again from the current offset.
					if (sc == 0 || !task.isResumable())
						finished = true;
				} catch (IOException iox) {
					ReportLogger.getInstance().record(iox, "download save");
					finished = true;
				} catch (Exception ex) {
					ReportLogger.getInstance().record(ex, "on down load apk");
					finished = true;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
							// Do nothing
						}
					}
				}
			}

			// One appending stream serves every retry and is closed only after the loop ends.
			writer.close();
		} else {
			finished = true;
		}
	}

	/**
	 * skip may return 0 before the end, so one byte is read to make progress. With 3000 to skip, a
	 * skip of 2048 and then 0 leads to one read, leaving 951. The method returns early at end of
	 * stream.
	 */
	private static void skipFully(InputStream in, long count) throws IOException {
		while (count > 0) {
			long n = in.skip(count);
			if (n <= 0) {
				if (in.read() == -1)
					return;
				n = 1;
			}
			count -= n;
		}
	}

	// / 实现写入控制的分块
	final class ChunkWriter {

		private FileOutputStream output;

		public ChunkWriter() {
			try {
				// Append mode puts resumed data after the bytes already in the file.
				output = new FileOutputStream(filePath, true);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
		}

		public final synchronized int write(byte[] bytes, int offset, int length) throws IOException, a_2 {
			output.write(bytes, 0, length);
			return length;
		}

		public final void close() {
			try {
				output.close();
			} catch (Exception ex) {
			}
		}
	}
}
