/*
 * Receives the result of a thumbnail load and stores the bitmap on the binder's thumbnailTarget
 * when one is set. Load errors are ignored.
 */
package com.oblalor.android.dingdong.bang.action;

import android.graphics.Bitmap;

import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;

/**
 * 帖子缩略图缓存
 */
final class ThumbnailCallback implements ImageManager.ImageCallback {

	final PostCommonBinder.PostActionListener holder;

	ThumbnailCallback(PostCommonBinder.PostActionListener holder) {
		this.holder = holder;
	}

	@Override
	public final void onSuccess(Bitmap bitmap, ImageTask task) {
		if (holder.binder.thumbnailTarget != null) {
			holder.binder.thumbnailTarget.bitmap = bitmap;
		}
	}

	@Override
	public final void onError() {
	}

}
