package com.oblalor.android.data.async;

import com.oblalor.android.data.loader.DataLoader;

/**
 * A value that arrives page by page: start() and loadMore() ask the subclass for the next page
 * through onComplete(), unless one is still on its way or isReady() says there is no more; the
 * subclass hands each page to setResult(), which passes it to the callback.
 */
public abstract class PendingValue {
	private DataLoader.ResultListener callback;
	private boolean loading;

	public final void setCallback(DataLoader.ResultListener callback) {
		this.callback = callback;
	}

	public final void start() {
		loadMore();
	}

	public final synchronized void loadMore() {
		// The check and the flag change share the lock, so two quick calls start only one page.
		if (!loading && isReady()) {
			loading = true;
			onComplete();
		}
	}

	protected final void setResult(Object result) {
		synchronized (this) {
			// Cleared before the callback runs, so the callback itself may call loadMore for the
			// next page.
			loading = false;
		}
		// Called outside the lock, so a slow callback does not block loadMore.
		if (callback != null) {
			callback.onResult(result);
		}
	}

	/** 请求下一页 */
	protected abstract void onComplete();

	/** 是否还有下一页 */
	public abstract boolean isReady();

	public abstract String getKey();
}
