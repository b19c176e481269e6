/*
 * Runs on the looper of the thread that creates it and turns upload messages into changes on the
 * photo grid. Each message's Bundle names a cell through uploadKey. That key is looked up in the
 * adapter's uploadProgressViews map to get the cell's progress label, and through findItemByKey to
 * get the MediaItem whose state is set. Finish messages that carry data end with
 * notifyDataSetChanged so the grid redraws from the new states. Progress messages only touch the
 * label and the item.
 */
package com.oblalor.im.msg.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oblalor.model.MediaItem;

/**
 * Applies upload results and progress to the photo grid, matching messages to cells by the
 * bundle's uploadKey.
 */
final class PhotoGridUploadHandler extends Handler {
	final PhotoGridView photoGrid;

	PhotoGridUploadHandler(PhotoGridView photoGridView) {
		this.photoGrid = photoGridView;
	}

	// what 0: upload finished, what 1: upload progress; state 1 = done, 0 = failed, 2 = uploading
	@Override
	public final void handleMessage(Message msg) {
		Bundle b;
		switch (msg.what) {
			case 0:
				b = msg.getData();
				if (b != null) {
					System.out.println("id:" + b.getString("uploadKey") + "  isSuccess:" + b.getBoolean("isSuccess")
							+ " errMsg:" + b.getString("errMsg"));
					// A key with no registered progress view skips the view and item updates, but
					// the grid is still refreshed.
					if (!(this.photoGrid.adapter.uploadProgressViews.isEmpty() || this.photoGrid.adapter.uploadProgressViews
							.get(b.getString("uploadKey")) == null)) {
						if (b.getBoolean("isSuccess")) {
							this.photoGrid.adapter.uploadProgressViews.get(b.getString("uploadKey")).setVisibility(View.GONE);
							this.photoGrid.adapter.uploadProgressViews.get(b.getString("uploadKey")).setText("");
							MediaItem item = this.photoGrid.adapter.findItemByKey(b.getString("uploadKey"));
							if (item != null) {
								item.state = 1;
							}
						} else {
							// A failed upload keeps the label shown but blank, and the bundle's
							// errMsg is shown as a toast through the grid's activity.
							this.photoGrid.adapter.uploadProgressViews.get(b.getString("uploadKey")).setVisibility(View.VISIBLE);
							this.photoGrid.adapter.uploadProgressViews.get(b.getString("uploadKey")).setText("");
							MediaItem item = this.photoGrid.adapter.findItemByKey(b.getString("uploadKey"));
							if (item != null) {
								item.state = 0;
							}
							this.photoGrid.activity.showToast(b.getString("errMsg"));
						}
					}
					this.photoGrid.adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				b = msg.getData();
				// Progress for an unknown key is dropped entirely, and no notifyDataSetChanged
				// follows, so during an upload only the label text moves.
				if (b != null && !(this.photoGrid.adapter.uploadProgressViews.isEmpty() || this.photoGrid.adapter
						.uploadProgressViews.get(b.getString("uploadKey")) == null)) {
					// Made visible on every update, so a label hidden by an earlier success shows
					// again if the same key reports progress.
					this.photoGrid.adapter.uploadProgressViews.get(b.getString("uploadKey")).setVisibility(View.VISIBLE);
					// Percent is truncated toward zero: 512 of 2048 bytes gives 25%. A totalBytes
					// of zero gives a non-finite ratio.
					this.photoGrid.adapter.uploadProgressViews.get(b.getString("uploadKey")).setText(
							((int) (((1.0D * b.getLong("uploadedBytes")) / (b.getLong("totalBytes") * 1.0D)) * 100.0D))
									+ "%");
					MediaItem item = this.photoGrid.adapter.findItemByKey(b.getString("uploadKey"));
					if (item != null) {
						// Progress messages mark the item as uploading (2) even when the text view
						// was found but the item was not.
						item.state = 2;
					}
				}
				break;
			default:
				break;
		}
	}
}
