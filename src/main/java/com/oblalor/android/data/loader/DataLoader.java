package com.oblalor.android.data.loader;

/**
 * 分页加载的结果回调，由 data.async.PendingValue 交出每一页。
 */
public final class DataLoader {
	/**
	 * Implementations that touch views must switch to the main thread themselves.
	 */
	public interface ResultListener {
		/**
		 * May be called on a worker thread.
		 */
		void onResult(Object data);
	}
}
