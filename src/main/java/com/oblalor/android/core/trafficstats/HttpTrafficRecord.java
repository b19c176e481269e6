/*
 * Captures one HTTP exchange as a rebuilt byte stream so that its size can be counted. Callers
 * report events in this order: onSendRequest, then any onSendBody calls, then onReceiveResponse,
 * then any onReceiveBody calls. The stage field enforces this order by throwing
 * IllegalStateException. Each event appends bytes to a private buffer and ORs a section bit into
 * bufferFlags. Once the buffer reaches 10 KB, it is wrapped in a PendingChunk and queued on
 * TrafficStatsManager, whose background thread records it. Bytes still buffered at the end are
 * queued only by flushIfPending or by another flush.
 */
package com.oblalor.android.core.trafficstats;

import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.NamedValue;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class HttpTrafficRecord {

	public int responseFlags;

	public String method;

	public String url;

	public List<NamedValue> requestHeaders;

	public int statusCode;

	public String reasonPhrase;

	public List<NamedValue> responseHeaders;

	/**
	 * Seeded with the current time and incremented under the class lock in the constructor, so
	 * each record created in this process gets a distinct id.
	 */
	private static long nextId = System.currentTimeMillis();

	public long id;

	public HttpTrafficRecord() {
		synchronized (HttpTrafficRecord.class) {
			this.id = nextId++;
		}
	}

	/**
	 * Serializes the request line and headers and marks them with bit 0x1; the other event methods
	 * check stage and throw unless this has run first.
	 */
	public final void onSendRequest(String url, List<NamedValue> headers, String method) {
		this.url = url;
		this.requestHeaders = headers;
		this.method = method;
		bufferFlags |= 0x1;
		if (appendAndCheck(buildRequestHeader())) {
			flushBuffer();
		}

		this.stage = 1;
	}

	/**
	 * http 请求已发送
	 */
	public final void onSendBody(byte[] data) {
		if (this.stage <= 0) {
			throw new IllegalStateException("you must call onSendRequest() first!");
		}

		bufferFlags |= 0x2;
		if (appendAndCheck(data)) {
			flushBuffer();
		}

		this.stage = 2;
	}

	/**
	 * http 响应已接收
	 */
	public final void onReceiveResponse(int statusCode, String reasonPhrase, List<NamedValue> headersToRecord) {
		if (this.stage <= 0) {
			throw new IllegalStateException("you must call onSendRequest() first!");
		}

		// Request bytes are flushed before any response bytes are added, so a chunk never carries
		// both request bits (0x1, 0x2) and response bits (0x4, 0x8); record() counts a whole chunk
		// as sent when either request bit is set.
		this.flushBuffer();

		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
		this.responseHeaders = headersToRecord;
		bufferFlags |= 0x4;

		if (appendAndCheck(buildResponseHeader())) {
			flushBuffer();
		}

		this.stage = 3;
	}

	/**
	 * http 返回数据已接收
	 */
	public final void onReceiveBody(byte[] data) {
		if (this.stage < 3) {
			throw new IllegalStateException("you must call onReceiveResponse() first!");
		}

		bufferFlags |= 0x8;
		if (appendAndCheck(data)) {
			this.flushBuffer();
		}

		this.stage = 4;
	}

	public final void flushIfPending() {
		if (buffer.length > 0) {
			flushBuffer();
		}
	}

	/**
	 * Hands the current buffer and its flags to the manager's queue and starts a fresh empty
	 * buffer with no flags; it enqueues a chunk even when the buffer is empty.
	 */
	public final void flushBuffer() {
		PendingChunk pc = new PendingChunk();
		pc.data = buffer;
		pc.flags = bufferFlags;
		pc.owner = this;
		TrafficStatsManager.getInstance().enqueue(pc);
		buffer = new byte[0];
		bufferFlags = 0;
	}

	/**
	 * Grows the buffer by copying into a new array and reports whether it has reached 10240 bytes;
	 * for example, 8000 buffered plus 3000 appended gives 11000, so the caller flushes.
	 */
	private boolean appendAndCheck(byte[] data) {
		byte[] tmp = new byte[buffer.length + data.length];
		System.arraycopy(buffer, 0, tmp, 0, buffer.length);
		System.arraycopy(data, 0, tmp, buffer.length, data.length);
		buffer = tmp;

		// 10K
		return buffer.length >= 10 * 1024;
	}

	private byte[] buildRequestHeader() {
		byte[] requestHeader;
		try {
			int hostIndex = url.indexOf("//");
			int uriIndex = url.indexOf("/", hostIndex + 2);
			String host = url.substring(hostIndex + 2, uriIndex == -1 ? url.length() : uriIndex);
			String uri = uriIndex == -1 ? "/" : url.substring(uriIndex);
			StringBuilder requestHeaderStr = new StringBuilder();
			requestHeaderStr.append(method).append(' ').append(uri).append(" HTTP/1.1").append("\r\n");
			if (this.requestHeaders != null) {
				for (NamedValue header : this.requestHeaders) {
					requestHeaderStr.append(header.name).append(": ").append(header.value).append("\r\n");
				}
			}
			// Fixed User-Agent, Connection and Host lines are added after the caller's headers, so
			// the counted bytes include them.
			requestHeaderStr.append("User-Agent: ").append(GJApplication.userAgent).append("\r\n");
			requestHeaderStr.append("Connection: Keep-Alive").append("\r\n");
			requestHeaderStr.append("Host: ").append(host).append("\r\n\r\n");
			requestHeader = requestHeaderStr.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			requestHeader = new byte[0];
		}

		return requestHeader;
	}

	private byte[] buildResponseHeader() {
		byte[] responseHeader;
		try {
			StringBuilder responseHeaderStr = new StringBuilder();
			responseHeaderStr.append("HTTP/1.1").append(' ').append(this.statusCode).append(' ').append(this.reasonPhrase).append("\r\n");
			if (this.responseHeaders != null) {
				for (NamedValue header : this.responseHeaders) {
					// Headers with an empty name, or with a name starting with X-Android-, are
					// left out of the counted bytes.
					if (!TextUtils.isEmpty(header.name) && !header.name.startsWith("X-Android-")) {
						responseHeaderStr.append(header.name).append(": ").append(header.value).append("\r\n");
					}
				}
			}

			responseHeaderStr.append("\r\n");
			responseHeader = responseHeaderStr.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
			responseHeader = new byte[0];
		}
		return responseHeader;
	}

	/**
	 * Bitwise OR of the sections appended since the last flush: 0x1 request header, 0x2 request
	 * body, 0x4 response header, 0x8 response body.
	 */
	private int bufferFlags;

	private byte[] buffer = new byte[0];

	/**
	 * Is 0 before onSendRequest, then 1 to 4 as the request, request body, response and response
	 * body are reported.
	 */
	private int stage;
}
