/*
 * Runs on the UI thread with the parsed reply: errCode 0 reports success with shopId, anything
 * else failure with errMsg; optString gives "" for an absent key, and a null callback means
 * nothing is reported.
 */
package com.oblalor.android.zhaohuo.map;

final class ShopResultRunnable implements Runnable {
	final ShopPublishCallback owner;

	ShopResultRunnable(ShopPublishCallback shopPublishCallback) {
		this.owner = shopPublishCallback;
	}

	@Override
	public final void run() {
		String resultText;
		if (this.owner.errorCode == 0) {
			resultText = this.owner.result.optString("shopId");
			if (this.owner.callback != null) {
				this.owner.callback.onResult(true, resultText);
			}
		} else {
			// 发帖失败
			resultText = this.owner.result.optString("errMsg");
			if (this.owner.callback != null) {
				this.owner.callback.onResult(false, resultText);
			}
		}
	}
}
