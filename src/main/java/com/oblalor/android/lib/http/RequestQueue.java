/*
 * Runs HTTP requests on three daemon worker threads that take from one shared priority queue, so
 * at most three requests are in flight at once. Callers hand a NetRequest to add (or one of its
 * aliases, or download), which resets its flags and queues it. A worker then calls execute, which
 * buffers the whole response, sets body and errorCode, records traffic and finally calls the
 * listener on that same worker thread. The cancelled flag is shared by cancelAll, the worker loop
 * and execute's last check, and ready turns true only after execute has filled in the result.
 */
package com.oblalor.android.lib.http;

import com.oblalor.android.GJApplication;
import com.oblalor.android.core.trafficstats.HttpTrafficRecord;
import com.oblalor.android.core.trafficstats.TrafficStatsManager;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NamedValue;
import com.oblalor.android.lib.util.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 请求队列: 按优先级(值小者先)由工作线程执行请求; 完成后 body 为可重读(reset)的响应数据,
 * errorCode 为 0 成功, 1 连接失败, 2 服务器返回非200, 3 超时, 6 其它错误; 然后回调 listener.
 * 每次请求的流量记入 TrafficStatsManager.
 */
public final class RequestQueue {

	/**
	 * Created lazily by getInstance; building it starts the worker threads, so the first
	 * getInstance call spawns them.
	 */
	private static RequestQueue instance;

	/**
	 * Number of worker threads, and so the cap on concurrent requests, since each worker runs one
	 * execute at a time.
	 */
	private static final int WORKER_COUNT = 3;

	/**
	 * Shared by all workers; take blocks while it is empty, and the head is chosen by NetRequest's
	 * ordering.
	 */
	private final PriorityBlockingQueue<NetRequest> queue = new PriorityBlockingQueue<NetRequest>();

	/**
	 * Synchronized so that two threads calling at once cannot build two queues with six workers.
	 */
	public static synchronized RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}

	private RequestQueue() {
		for (int i = 0; i < WORKER_COUNT; i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						NetRequest request;
						try {
							// Blocks until a request arrives; an interrupt ends this worker for
							// good, leaving fewer workers running.
							request = queue.take();
						} catch (InterruptedException e) {
							return;
						}
						// A request cancelled after add but before a worker took it is dropped
						// without any callback.
						if (!request.cancelled) {
							execute(request);
						}
					}
				}
			}, "RequestQueue-" + i);
			// Daemon threads do not keep the process alive when only they are left.
			worker.setDaemon(true);
			worker.start();
		}
	}

	public void add(NetRequest request) {
		// ApiRequest builds its HttpUriRequest from its parameters only here, after all addParam calls
		if (request.request == null && request instanceof ApiRequest) {
			((ApiRequest) request).prepare();
		}
		// Clearing cancelled lets a request that cancelAll removed be queued again; ready stays
		// false until execute has finished it.
		request.cancelled = false;
		request.ready = false;
		queue.add(request);
	}

	public void addRequest(NetRequest request) {
		add(request);
	}

	public void addApiRequest(ApiRequest request) {
		add(request);
	}

	public void enqueue(NetRequest request) {
		add(request);
	}

	/**
	 * 取消所有等待中的请求
	 */
	public void cancelAll() {
		// drainTo takes the pending requests out of the queue before they are flagged, so no
		// worker takes them. A request already inside execute is not in the queue, is never
		// flagged here, and still gets its callback.
		List<NetRequest> pending = new ArrayList<NetRequest>();
		queue.drainTo(pending);
		for (NetRequest request : pending) {
			request.cancelled = true;
		}
	}

	/**
	 * 下载 url 到本地文件 localPath, 完成后回调 listener(body 为该文件)
	 */
	public static void download(String url, final String localPath, HttpListener listener) {
		// The listener receives the written File as body, not a stream; the file is written only
		// when the server answers 200.
		DownloadRequest request = new DownloadRequest();
		request.request = new HttpGet(url);
		request.localPath = localPath;
		request.setListener(listener);
		getInstance().add(request);
	}

	/**
	 * A fresh client for every request, with 30-second connect and read timeouts; execute shuts
	 * its connection manager down when done.
	 */
	private static DefaultHttpClient createClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 30 * 1000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 30 * 1000);
		NetworkUtils.configureClient(GJApplication.getInstance(), client);
		return client;
	}

	final void execute(NetRequest request) {
		request.running = true;
		request.clearError();
		// body is nulled so that a failed re-run never shows the previous response.
		request.body = null;
		HttpTrafficRecord record = new HttpTrafficRecord();
		record.responseFlags = TrafficStatsManager.getNetworkType();
		DefaultHttpClient client = createClient();
		try {
			ArrayList<NamedValue> requestHeaders = new ArrayList<NamedValue>();
			for (Header header : request.request.getAllHeaders()) {
				requestHeaders.add(new NamedValue(header.getName(), header.getValue()));
			}
			record.onSendRequest(request.request.getURI().toString(), requestHeaders, request.request.getMethod());
			if (request.request instanceof HttpEntityEnclosingRequest) {
				HttpEntity entity = ((HttpEntityEnclosingRequest) request.request).getEntity();
				// Only a repeatable entity is copied for the record, because writing a one-shot
				// entity here would consume it before client.execute sends it.
				if (entity != null && entity.isRepeatable()) {
					ByteArrayOutputStream sent = new ByteArrayOutputStream();
					entity.writeTo(sent);
					record.onSendBody(sent.toByteArray());
				}
			}
			HttpResponse response = client.execute(request.request);
			request.response = response;
			int statusCode = response.getStatusLine().getStatusCode();
			ArrayList<NamedValue> responseHeaders = new ArrayList<NamedValue>();
			for (Header header : response.getAllHeaders()) {
				responseHeaders.add(new NamedValue(header.getName(), header.getValue()));
			}
			record.onReceiveResponse(statusCode, response.getStatusLine().getReasonPhrase(), responseHeaders);
			// Empty by default, so a response without an entity yields an empty body stream rather
			// than null.
			byte[] data = new byte[0];
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// The whole response is read into memory; a ByteArrayInputStream over it can be
				// reset and read again by the callback.
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				InputStream in = entity.getContent();
				try {
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) != -1) {
						received.write(buffer, 0, read);
					}
				} finally {
					in.close();
				}
				data = received.toByteArray();
				record.onReceiveBody(data);
			}
			// A non-200 reply still gets its body, so callbacks can read the server's error page;
			// a download writes no file in this case.
			if (statusCode != 200) {
				request.errorCode = 2;
				request.errorMessage = response.getStatusLine().toString();
				request.body = new ByteArrayInputStream(data);
			} else if (request instanceof DownloadRequest) {
				File file = new File(((DownloadRequest) request).localPath);
				// Only the parent directories are made; a bare file name with no parent skips this
				// step.
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				request.body = file;
			} else {
				request.body = new ByteArrayInputStream(data);
			}
		} catch (InterruptedIOException e) {
			request.errorCode = 3;
			request.errorMessage = e.toString();
		} catch (IOException e) {
			request.errorCode = 1;
			request.errorMessage = e.toString();
		} catch (Exception e) {
			request.errorCode = 6;
			request.errorMessage = e.toString();
		} finally {
			// Runs on every outcome, so each attempt is recorded and the client's connections are
			// released even after an exception.
			record.flushIfPending();
			client.getConnectionManager().shutdown();
		}
		if (request.errorCode != 0) {
			Logger.debug("RequestQueue", request.request.getURI() + " failed: " + request.errorMessage);
		}
		request.running = false;
		// ready is set before the listener runs, so the callback already sees the request as
		// complete.
		request.ready = true;
		// Called on the worker thread. A request cancelled while it was executing gets no
		// callback, although its result fields are filled.
		if (request.listener != null && !request.cancelled) {
			request.listener.onHttpComplete(request);
		}
	}

	/**
	 * Marks a request whose 200 body is written to localPath instead of being handed on as a
	 * stream.
	 */
	private static final class DownloadRequest extends NetRequest {
		String localPath;
	}
}
