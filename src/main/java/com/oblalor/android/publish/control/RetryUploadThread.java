/*
 * Background thread used by retryUpload to send one item again as a multipart/form-data POST: a
 * jsonArgs part with image count, screen size and category, then a file part built from the item's
 * URI. An image of 40 KB or more is decoded to screen size and re-encoded as JPEG at quality 80; a
 * smaller one is streamed unchanged. The server's data array is written into the item's
 * description under the owner's lock, and the owner's listener gets per-chunk progress and one
 * onComplete call, also after an exception, provided the listener and item exist.
 */
package com.oblalor.android.publish.control;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.BitmapUtil;
import com.oblalor.android.lib.util.DeviceUtil;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.publish.catalog.UploadFile;
import com.oblalor.android.publish.upload.ImageUploadBuilder;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采用multipart一次上传多图的实现方式
 *
 */
final class RetryUploadThread extends Thread {
    /**
     * The owner provides activity, listener and errorMessage; this thread writes errorMessage and
     * the static success flag whatever the outcome.
     */
    final ImageUploader owner;
    /**
     * Raw list of ImageUploader.UploadItem; retryUpload passes exactly one item, whose label
     * matched the retry request and so is non-null.
     */
    final List items;

    RetryUploadThread(ImageUploader owner, List items) {
		super();
		this.owner = owner;
		this.items = items;
	}

	@Override
	public final void run() {
		// A null or empty list returns without reporting anything to the listener.
		if ((items == null) || (items.size() == 0)) {
			return;
		}

		Logger.info("00000000000000", "photoFiles: " + items.size());
		ArrayList<Uri> photoUris = new ArrayList<Uri>();
		for (ImageUploader.UploadItem item : (List<ImageUploader.UploadItem>)items) {
		    photoUris.add(item.uri);
		}
		try {
			HttpURLConnection conn = NetworkUtils.openConnection(ClientApplication.getInstance(), ImageUploader.uploadUrl);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// 请求header
			conn.setRequestProperty("interface", "UploadImages");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// The closing delimiter near the end is written as a separate literal, so this
			// boundary and that line must be changed together.
			String boundary = "---------------------------7da2137580612";
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			// userId and Token headers are sent only when the stored uuid and login token are
			// non-empty.
			String uuid = AppDataManager.getUuid(owner.activity);
			if (uuid != null && uuid.length() > 0) {
			    conn.setRequestProperty("userId", uuid);
			}
			String Token = LoginHelper.getToken(owner.activity);
			if (Token !=null && Token.length()>0) {
				conn.setRequestProperty("Token", Token);
			}
			// These client headers are sent on every request; clientTest and agency follow only
			// when their values are non-empty.
			conn.setRequestProperty("customerId", GJApplication.customerId);
			conn.setRequestProperty("contentformat", "bin");
			conn.setRequestProperty("model", owner.activity.getResources().getString(R.string.model));
			conn.setRequestProperty("clientAgent", GJApplication.getDeviceInfo());
		    conn.setRequestProperty("versionId", GJApplication.versionName);
			String testTag = owner.activity.getResources().getString(R.string.clientTest);
			if (testTag != null && testTag.length() > 0) {
			    conn.setRequestProperty("clientTest", testTag);
			}
			String agencyId = GJApplication.getAgencyId();
			if (agencyId != null && agencyId.length() > 0) {
			    conn.setRequestProperty("agency", agencyId);
			}		
			// A new SeqID is generated for each request, and only while profiling is enabled.
			if (GJApplication.profilingEnabled) {
			    conn.setRequestProperty("SeqID", DeviceUtil.generateUuid());
			}
			long start = SystemClock.uptimeMillis();
			// send请求
			// 处理并添加步骤二的文件数据
			ArrayList<UploadFile> fileList = ImageUploadBuilder
					.buildUploadItems(photoUris);
			StringBuilder stringbuilder = null;
			int tmpLen = 0;
			// 获取http连接的输出流
			BufferedOutputStream bos = new BufferedOutputStream(conn
					.getOutputStream());
			StringBuffer buffer = new StringBuffer("");
			buffer.append("{\"imageCount\":");
			buffer.append(photoUris.size());
			if (((ImageUploader.UploadItem)items.get(0)).categoryId > 0) {
			    buffer.append(",\"categoryId\":").append(((ImageUploader.UploadItem)items.get(0)).categoryId);
			}
			buffer.append("}");		

			// 使用JSONObject
			JSONObject jsonStr = new JSONObject();
			// jsonArgs holds imageCount (here 1 for a retry), the smaller and larger screen sizes
			// as width and height, and categoryId only when it is above 0. Example: category 0 on
			// a 1080x1920 screen gives imageCount 1, width 1080, height 1920 and no categoryId.
			jsonStr.put("imageCount", photoUris.size());
			jsonStr.put("width", this.owner.activity.getMinScreenSize());
			jsonStr.put("height", this.owner.activity.getMaxScreenSize());
			if (((ImageUploader.UploadItem)items.get(0)).categoryId > 0) {
			    jsonStr.put("categoryId", ((ImageUploader.UploadItem)items.get(0)).categoryId);
			}

			// ---1.mulitpart头字节处理
			stringbuilder = new StringBuilder();
			String maintain_outside = "--";
			String crlf = "\r\n";
			/*
			 * THIS PART IS USED TO SEND "jsonArgs"
			 */
			String common_outside = maintain_outside + boundary + crlf;
			// The jsonArgs part is a boundary line, its Content-Disposition, a blank line, the
			// JSON and CRLF.
			stringbuilder.append(common_outside);
			String content_disposition_jsonArgs = "Content-Disposition: form-data; name=\"jsonArgs\""
					+ crlf + crlf;
			stringbuilder.append(content_disposition_jsonArgs);
			stringbuilder.append(jsonStr.toString());
			stringbuilder.append(crlf);

			tmpLen += stringbuilder.toString().getBytes().length;
			// Part headers and JSON are encoded with the platform default charset because getBytes
			// is called without one.
			bos.write(stringbuilder.toString().getBytes());
			/*
			 * THIS PART STICKS FILES INTO OUTPUT STREAM
			 */
			Iterator<UploadFile> iterator = fileList.iterator();
			// Each UploadFile gets its own part, named by the builder's description and carrying
			// its file name and MIME type.
			while (iterator.hasNext()) {
				UploadFile voItem = iterator.next();

				stringbuilder = new StringBuilder();
				stringbuilder.append(maintain_outside + boundary + crlf);
				stringbuilder
				.append("Content-Disposition: form-data;name=\""
						+ voItem.getDescription() + "\";filename=\""
						+ voItem.getFileName() + "\"" + crlf);
				stringbuilder.append("Content-Type: " + voItem.getMimeType() + crlf
						+ crlf);
				tmpLen += stringbuilder.toString().getBytes().length;
				bos.write(stringbuilder.toString().getBytes());
				/*
				 * THIS PART READS IN FILE STREAM AND WRITES IT TO THE MAIN
				 * STREAM
				 */
				// 1: 非file的Uri, 2: file的Uri
				int loadType = 1;
				Uri uri = voItem.getUri();
				// Only the file scheme selects loadType 2; content and any other scheme stay at 1,
				// and FileUtil.getFileSize measures the original according to this type.
				boolean isFile = TextUtils.equals(uri.getScheme(), "file");
				if (isFile) {
				    loadType = 2;
				}
				// 根据Uri获取原始文件大小
				long fileSize = FileUtil.getFileSize(this.owner.activity, uri, loadType);
				InputStream is = null;
				String fileExt = null;
				Bitmap bitmap = null;
				int quality = 0;

				if (loadType == 1) {
				    String filePath = FileUtil.getRealPathFromUri(this.owner.activity, uri);
				    // If no real path can be resolved, the extension stays null.
				    if (filePath != null) {
				        fileExt = filePath.substring(filePath.lastIndexOf(".") + 1);
				    }
				    // Quality 80 applies to both load types.
				    quality = 80;
				} else if (loadType == 2) {
				    quality = 80;
				}
				// 40 * 1024 = 40960 bytes is the cutoff: a 50 KB photo is decoded within the
				// screen size and density and recompressed to JPEG, while a 30 KB one is sent byte
				// for byte.
				if (fileSize >= 40 * 1024) {
				    	Logger.info("000000000000000000", "screenWidth: " + this.owner.activity.getMinScreenSize());
					    Logger.info("000000000000000000", "screenHeight: " + this.owner.activity.getMaxScreenSize());
					    bitmap = BitmapUtil.loadBitmap(uri, voItem.getResolver(), this.owner.activity.getMinScreenSize(), this.owner.activity.getMaxScreenSize(), this.owner.activity.getDensity());
					    is = BitmapUtil.compressToStream(bitmap, Bitmap.CompressFormat.JPEG,  quality);
					    Logger.info("111111111111111111", "bitmap.width: " + bitmap.getWidth());
		                Logger.info("111111111111111111", "bitmap.height: " + bitmap.getHeight());
				} else {
					is = voItem.openInputStream();
				}

				// Taken once before copying and reused as the total in every progress call for
				// this file.
				int streamLenOri = is.available();

				int len = 0;
				if (null != is) {
					// 40 KB chunks, flushed one by one; a 90000-byte stream read in full buffers
					// reports 40960, 81920 and 90000 as the running sum.
					byte[] tmp = new byte[40 * 1024];
					long sum = 0;
					while ((len = is.read(tmp)) != -1) {
						bos.write(tmp, 0, len);
						sum += len;
						bos.flush();

						// Progress is keyed by the first item's label, the label that retryUpload
						// matched.
						owner.listener.onProgress(((ImageUploader.UploadItem)items.get(0)).label, sum, streamLenOri);
					}
					is.close(); // close file inputStream
				}

				/*
				 * EXTRA NEW LINE FEED EVERY FILE STREAM ENDS
				 */
				bos.write((crlf).getBytes());
				// The trailing CRLF ends the file part so the next delimiter starts on its own
				// line.
				bos.flush();

			}
			/*
			 * EXTRA MAINTAIN STREAM AT THE END
			 */
			bos.write(("-----------------------------7da2137580612--" + crlf)
					.getBytes());
			bos.flush();
			// getResponseCode must come after the body is fully written and closed, since it waits
			// for the server's reply.
			bos.close();
			int responseCode = conn.getResponseCode();
			InputStream inputStream = null;
			ArrayList<String> pictureUrls = new ArrayList<String>();
			// Any code other than 200 counts as a network error without reading the body.
			if (responseCode == 200) {
			    byte[] tmpResult = null;
			    inputStream = conn.getInputStream(); // 返回输入流
			    tmpResult = StreamUtils.readBytes(inputStream);
				if (tmpResult != null && tmpResult.length != 0) {
					try {
						String result_outside = new String(tmpResult,"UTF-8");
						JSONObject jsonObject = new JSONObject(result_outside);
						// Missing status reads as -1, a failure; status 0 is the only success
						// case, and then data must be an array of strings matched to items by
						// index.
						int statusCode = jsonObject.optInt("status", -1);
						
						if (statusCode == 0) { // 表示全部成功
								JSONArray urls = jsonObject.getJSONArray("data");
								for (int sz = 0; sz < urls.length(); sz++) {
									Logger.info("uuuuuuuuuuuuuuuu",
											"上传图片Url(" + sz + "):http://img.cdn.example/"
													+ (String) urls.get(sz));
									pictureUrls.add(((String) urls.get(sz)));
									// The flag is set inside the loop, so an empty data array with
									// status 0 leaves it unchanged.
									ImageUploader.uploadSucceeded = true;
								}
						} else {
							// Built from errMessage and errDetail, e.g. Bad and size become
							// Bad(size); absent fields come back from optString as empty strings.
							this.owner.errorMessage = jsonObject.optString("errMessage")
									+ "(" + jsonObject.optString("errDetail") + ")";
							ImageUploader.uploadSucceeded = false;
						}
					} catch (JSONException e) {
						// Covers a reply that is not valid JSON or lacks the data array.
						ImageUploader.uploadSucceeded = false;
						this.owner.errorMessage = "服务器数据异常";
					}
				} else {
					ImageUploader.uploadSucceeded = false;
					this.owner.errorMessage = "服务器数据异常";
				}
			} else {
				ImageUploader.uploadSucceeded = false;
				this.owner.errorMessage = "网络连接异常";
			}
			conn.disconnect();

			// Takes the owner's monitor so these writes do not overlap the owner's synchronized
			// counting and removal methods.
			synchronized (this.owner) {
			    // No URLs clears the retried item's description to an empty string; otherwise the
			    // first URL becomes its description.
			    if (pictureUrls.size() == 0) {
			        Iterator iter = items.iterator();
			        while (iter.hasNext()) {
			        	((ImageUploader.UploadItem)iter.next()).description = "";
			        }
			    } else {
			        Logger.info("上传的图片地址", pictureUrls.toString());
			        for (int i = 0; i < pictureUrls.size(); i++) {
			            Uri uri = (((ImageUploader.UploadItem)items.get(i)).uri);
			            ((ImageUploader.UploadItem)items.get(i)).description = pictureUrls.get(i);
			        }
			    }
			}

			if (owner.listener == null || items == null 	|| items.get(0) == null) {
			    return;
			}
			// success means at least one URL arrived; errorMessage is only assigned on failure
			// paths, so on success it still holds the last text stored in it.
			owner.listener.onComplete(((ImageUploader.UploadItem)items.get(0)).label, !pictureUrls.isEmpty(), this.owner.errorMessage);
		} catch (Exception e) {
		    // Any exception, including a failed decode or a non-string URL entry, reports failure
		    // with a generic message and keeps the item's description as it was.
		    ImageUploader.uploadSucceeded = false;
		    this.owner.errorMessage = "对不起，图片上传失败了";
		    // When this returns early, the duotu_image_error event is not recorded either.
		    if (owner.listener == null || items == null || items.get(0) == null) {
			    return;
			}
		    owner.listener.onComplete(((ImageUploader.UploadItem)items.get(0)).label, false, this.owner.errorMessage);
		    AppUtils.onEvent(owner.activity, "duotu_image_error");
		}
	}
}
