/*
 * Tracks the images a publish form wants uploaded and the server URL each one gets back. addImages
 * wraps each URI in an UploadItem, appends it to the shared items list and starts one UploadThread
 * per batch. That thread writes each item's description under this object's lock: the returned URL
 * on success, or "" on failure. A null description therefore means pending. isUploadComplete,
 * areAllUrlsPresent and getUploadedUrls read those descriptions, and the listener hears once per
 * finished batch.
 */
package com.oblalor.android.zhaohuo.map;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.util.BitmapUtil;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.publish.catalog.ImageItem;
import com.oblalor.android.publish.catalog.UploadFile;
import com.oblalor.android.zhaohuo.control.PublicBaseZhaoHuoTemplateActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ImageUploader {
	/**
	 * Endpoint that UploadThread posts image batches to; assigned once, when the class loads.
	 */
	static String serverUrl;
	/**
	 * Static, so every uploader shares it, and each batch overwrites it; it reflects whichever
	 * batch finished last.
	 */
	public static boolean uploadSucceeded = false;

	static {
		serverUrl = ApiRequestFactory.baseDataShareUrl;
	}

	PublicBaseZhaoHuoTemplateActivity activity;
	String errorMessage;

	private ArrayList<UploadItem> items;

	UploadListener listener;

	private HashMap<Uri, String> uploadedUrls;

	public ImageUploader(PublicBaseZhaoHuoTemplateActivity activity) {
		this.uploadedUrls = null;
		this.items = new ArrayList<UploadItem>();
		this.activity = activity;
	}

	/**
	 * A null list does nothing. Each call uploads its own batch on its own thread, so batches run
	 * in parallel and are reported separately.
	 */
	public final void addImages(List<Uri> list) {
		if (list != null) {
			ArrayList<UploadItem> list2 = new ArrayList<UploadItem>();
			for (Uri uri : list) {
				UploadItem imageItem = new UploadItem();
				imageItem.uri = uri;
				if (uri != null) {
					Logger.info("app", "\u4e0a\u4f20\u4e4b\u524d\u7684URL:"
							+ uri.toString());
				}
				list2.add(imageItem);
			}
			// The items are appended before the thread starts, so isUploadComplete reports them as
			// pending at once.
			this.items.addAll(list2);
			new UploadThread(this, list2).start();
		}
	}

	/**
	 * Drops at most the first item per URI; the break leaves the for-each right after the removal,
	 * so its iterator is never advanced over the changed list.
	 */
	public final synchronized void removeImages(List<Uri> list) {
		for (Uri uri : list) {
			if (this.uploadedUrls != null) {
				this.uploadedUrls.remove(uri);
			}
			for (UploadItem imageItem : this.items) {
				if (imageItem.uri.equals(uri)) {
					this.items.remove(imageItem);
					break;
				}
			}
		}
	}

	/**
	 * Values are descriptions: null while pending, "" after a failed upload, otherwise the
	 * uploaded URL.
	 */
	public final HashMap<Uri, String> getUploadedUrls() {
		int i = 0;
		this.uploadedUrls = new HashMap<Uri, String>();
		while (i < this.items.size()) {
			this.uploadedUrls.put(this.items.get(i).uri,
					this.items.get(i).description);
			i++;
		}
		return this.uploadedUrls;
	}

	/**
	 * Failed items count as complete, because their description is "" rather than null; an empty
	 * list gives true.
	 */
	public final synchronized boolean isUploadComplete() {
		boolean flag = true;
		for (UploadItem imageItem : this.items) {
			if (imageItem.description == null) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Unlike isUploadComplete, a failed item's "" counts as missing here; an empty list still
	 * gives true.
	 */
	public final synchronized boolean areAllUrlsPresent() {
		boolean flag = true;
		Iterator<UploadItem> iterator = this.items.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			if (TextUtils.isEmpty((iterator.next()).description)) {
				flag = false;
				break;
			}
		} while (true);
		return flag;
	}

	public final synchronized void setListener(UploadListener uploadListener) {
		this.listener = uploadListener;
	}

	/**
	 * Decodes the image scaled to width by height, then re-encodes it as JPEG at quality (0 to
	 * 100).
	 */
	static InputStream resizeAndCompress(int quality, UploadFile uploadFile,
			Uri uri, int width, int height) throws IOException {
		Bitmap originBitmap = BitmapUtil
				.loadBitmap(uri, uploadFile.getResolver(), width, height,
						GJApplication.getDensity());
		return BitmapUtil.compressToStream(originBitmap, Bitmap.CompressFormat.JPEG, quality);
	}

	/**
	 * Only the first item's categoryId is sent for a whole batch, and only when it is positive.
	 */
	public static final class UploadItem extends ImageItem {
		public int categoryId;
	}

	/**
	 * Invoked on the upload thread, not the UI thread, with the label of the batch's first item.
	 */
	public interface UploadListener {
		void onComplete(String itemLabel, boolean success, String errMsg);
	}
}
