/*
 * Mutable record of one HTTP exchange: the request, its response and body, error code and message,
 * and retry, cancel and running flags that worker and caller threads share.
 */
package com.oblalor.android.lib.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class NetRequest implements Comparable {

	public String label;

	public HttpListener listener;

	public HttpUriRequest request;

	public Object extra;

	public Object body;

	public HttpResponse response;

	public int priority = 0;

	public int requestCode = 0;

	public boolean ready;

	public boolean cancelled = false;

	public int retryCount = 0;

	public int errorCode = 0;

	public String errorMessage = "";

	/**
	 * Volatile so a flag set on one thread is seen by others without locking.
	 */
	public volatile boolean running = false;

	public final void clearError() {
		this.errorCode = 0;
		this.errorMessage = "";
		this.response = null;
	}

	public final void setListener(HttpListener l) {
		this.listener = l;
	}

	public NetRequest() {
	}

	public NetRequest(int what, HttpUriRequest req) {
		this(what, req, 100, null);
	}

	public NetRequest(int what, HttpUriRequest req, int priority, Object obj) {
		this.requestCode = what;
		this.request = req;
		this.priority = 100;
		this.body = null;
	}

	/**
	 * Orders by priority ascending, so a sorted or priority queue yields the lowest priority value
	 * first.
	 */
	@Override
	public int compareTo(Object another) {
		NetRequest r = (NetRequest) another;
		return this.priority - r.priority;
	}

	@Override
	public String toString() {
		return request.getURI().toString();
	}
}
