/*
 * Coordinates image uploads for one activity. It keeps a running list of upload items and starts
 * background threads: one single-item thread per entry from startUpload, one per label match from
 * retryUpload, and one for a whole URI list from uploadUris. The threads share this object's
 * activity, listener and errorMessage and write the items' description fields under this object's
 * monitor, which the counting and removal methods also take; getUploadedUrls turns those
 * descriptions into a URI-to-URL map.
 */
package com.oblalor.android.publish.control;

import android.net.Uri;
import android.text.TextUtils;

import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.publish.catalog.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * 上传图片的封装Helper类
 */
public final class ImageUploader {
	/**
	 * Static and shared by all upload threads, each of which opens its connection to this URL.
	 */
	static String uploadUrl = ApiRequestFactory.baseDataShareUrl;
	// 上传列表
	private ArrayList<UploadItem> items = new ArrayList<UploadItem>();
	// 图片上传地址
	private HashMap<Uri, String> uploadedUrls = null;
	/**
	 * Static flag written by every upload thread on each outcome, so it reflects the most recent
	 * write from any of them.
	 */
	public static boolean uploadSucceeded = false;
	// 错误信息
	String errorMessage;
    
	GJActivity activity;
    
	public ImageUploader(GJActivity activity) {
	    this.activity = activity;
	}
	
	/**
	 * Set through setListener; the upload threads call it from their background threads, while
	 * startUpload and retryUpload call onComplete on the caller's thread when the network is down.
	 */
	UploadListener listener;
	
	/**
	 * 开启上传图片的后台线程
	 */
	public final void startUpload(List<UploadItem> list) {
		if (list == null || list.isEmpty()) {
		    return;
		}
		// Every item is tracked even when the network is down, so a failed item can later be found
		// by retryUpload.
		items.addAll(list);
		// The network check runs once per item, so for a list of 3 the connection can drop midway
		// and give 2 started threads and 1 failure report.
		for (int i = 0; i < list.size(); i++) {
			ArrayList<UploadItem> tmp = new ArrayList<UploadItem>(1);
			// 需要先判断网络是否正常
			if (NetworkUtils.isNetworkAvailable(this.activity)) {
				tmp.add(list.get(i));
				new ImageUploadThread(this, tmp).start();
			} else {
				if (listener != null) {
					listener.onComplete(list.get(i).label, false, "上传图片失败：网络没连接上，请连接网络");
				}
			}
		}
	}
	
	/**
	 * Wraps each URI in a new UploadItem with only uri set and sends all of them in one request
	 * through a single UriUploadThread; a null URI is still added as an item.
	 */
	public final void uploadUris(ArrayList<Uri> uris) {
		if (uris == null) {
		    return;
		}
		ArrayList<UploadItem> items = new ArrayList<UploadItem>();
		for (Uri uri : uris) {
			UploadItem uploadItem =new UploadItem();
			uploadItem.uri = uri;
			if (uri != null) {
				Logger.info("uploader", "上传之前的URL:"+ uri.toString());
			}
			items.add(uploadItem);
		}
		this.items.addAll(items);
		new UriUploadThread(this,items).start();
	}
	
	public final void addItems(List<UploadItem> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		items.addAll(list);
	}
	
	/**
	 * Every item whose label equals itemLabel gets its own retry thread, so duplicate labels start
	 * several uploads; each tracked item's label must be non-null for equals to be called.
	 */
	public final void retryUpload(String itemLabel) {
		if (items == null || items.size() <= 0) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			UploadItem item = items.get(i);
			if (item.label.equals(itemLabel)) {
				// 需要先判断网络是否正常
				if (NetworkUtils.isNetworkAvailable(this.activity)) {
					List<UploadItem> tmpList = new ArrayList<UploadItem>();
					tmpList.add(item);
					new RetryUploadThread(this,tmpList).start();
				} else {
					if (listener != null) {
						listener.onComplete(item.label, false, "上传图片失败：网络没连接上，请连接网络");
					}
				}
			}
		}
	}
	
	/**
	 * For each URI this drops its cached URL and only the first item with an equal uri; breaking
	 * right after remove stops the for-each loop from going on over the changed list. Item uris
	 * must be non-null.
	 */
	public final synchronized void removeUris(List<Uri> uris) {
		for (Uri uri : uris) {
			if (uploadedUrls != null) {
				uploadedUrls.remove(uri);
			}
			for (UploadItem item : items) {
				if (item.uri.equals(uri)) {
					items.remove(item);
					break;
				}
			}
		}
	}
	
	/**
	 * The map is rebuilt from the current items on each call; when two items share a URI, the
	 * later item's description wins.
	 */
	public final HashMap<Uri, String> getUploadedUrls() {
		uploadedUrls = new HashMap<Uri, String>();
		for (int i = 0; i < items.size(); i++) {
			 uploadedUrls.put(items.get(i).uri, items.get(i).description);
		}
		return uploadedUrls;
	}
	
	/**
	 * The grid sets an item's index: -1 queued and not started, 2 uploading, 1 done, 0 failed.
	 * Items with an empty label are left out of all three counts.
	 */
	public final synchronized int countWaiting() {
		int count = 0;
		for (UploadItem item : items) {
			// 准备上传，还未执行
			if (!TextUtils.isEmpty(item.label) && item.index == -1) {
				count++;
			}
		}
		return count;
	}
	
	public final synchronized int countUploading() {
		int count = 0;
		for (UploadItem item : items) {
			// 正在上传
			if (!TextUtils.isEmpty(item.label) && item.index == 2) {
				count++;
			}
		}
		return count;
	}
	
	public final synchronized int countFailed() {
		int count = 0;
		for (UploadItem item : items) {
			// 上传失败
			if (!TextUtils.isEmpty(item.label) && item.index == 0) {
				count++;
			}
		}
		return count;
	}
	
	public final synchronized void setListener(UploadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 上传进度回调接口
	 *
	 */
	public static interface UploadListener {
		/**
		 * transferred and total are byte counts for the current file, with total taken from the
		 * stream's available() at start.
		 */
		public void onProgress(final String itemLabel, final long transferred, final long total);
		public void onComplete(final String itemLabel, final boolean success, final String errMsg);
	}
	
	/** 
	 * 一个上传条目
	 * 
	 */
	public static final class UploadItem extends ImageItem {
		/**
		 * Sent as categoryId in jsonArgs by ImageUploadThread and RetryUploadThread when positive;
		 * only the first item of a request is read.
		 */
		public int categoryId;
	}
}
