/*
 * Uploads one batch of images in a single multipart POST to ImageUploader.serverUrl and writes the
 * returned URLs back into the batch's UploadItems. run sets the headers, then writes a jsonArgs
 * part, one part per file with the longer side capped at 1200 pixels, and a closing boundary. It
 * parses the JSON reply, then, under the owner's lock, gives each item its URL or "". Finally it
 * calls the owner's listener on this thread. Any exception marks still-pending items "" and
 * reports failure.
 */
package com.oblalor.android.zhaohuo.map;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.DeviceUtil;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.publish.catalog.UploadFile;
import com.oblalor.android.publish.upload.ImageUploadBuilder;
import com.oblalor.android.zhaohuo.map.ImageUploader.UploadItem;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UploadThread extends Thread {
	final ImageUploader owner;
	/**
	 * The batch built by addImages; its items are the same objects held in owner.items, so
	 * descriptions set here show up in the owner's queries.
	 */
	final ArrayList items;

	UploadThread(ImageUploader imageUploader, ArrayList arrayList) {
		this.owner = imageUploader;
		this.items = arrayList;
	}

	@Override
	public final void run() {
		// A null or empty batch ends the thread with no request and no callback.
		if (this.items != null && this.items.size() != 0) {
			ArrayList arrayList = new ArrayList();
			for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
				arrayList.add(((UploadItem) iterator.next()).uri);
			}

			HttpURLConnection httpUrlConnection = null;
			try {
				httpUrlConnection = NetworkUtils.openConnection(
						ClientApplication.getInstance(), ImageUploader.serverUrl);
				// Used as the JPEG quality for resizing; both URI kinds set it to 80.
				int avg = 0;
				httpUrlConnection.setConnectTimeout(15000);
				httpUrlConnection.setRequestMethod("POST");
				httpUrlConnection.setDoOutput(true);
				httpUrlConnection.setDoInput(true);
				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setRequestProperty("interface",
						"UploadImages");
				httpUrlConnection.setRequestProperty("Connection",
						"Keep-Alive");
				httpUrlConnection.setRequestProperty("Charset", "UTF-8");
				// The body delimiters must match this boundary: each part opens with "--" plus
				// this value, and the last one also ends with "--".
				httpUrlConnection
						.setRequestProperty("Content-Type",
								"multipart/form-data;boundary=---------------------------7da2137580612");
				// Optional identity headers are sent only when non-empty.
				String uuid = AppDataManager
						.getUuid(owner.activity);
				if (uuid != null && uuid.length() > 0) {
					httpUrlConnection.setRequestProperty("userId", uuid);
				}
				String loginToken = LoginHelper.getToken(owner.activity);
				if (loginToken != null && loginToken.length() > 0) {
					httpUrlConnection.setRequestProperty("Token",
							loginToken);
				}
				httpUrlConnection.setRequestProperty("customerId",
						GJApplication.customerId);
				httpUrlConnection.setRequestProperty("contentformat", "bin");
				httpUrlConnection.setRequestProperty("model",
						owner.activity.getResources()
								.getString(
										R.string.model));
				httpUrlConnection.setRequestProperty("clientAgent",
						GJApplication.getDeviceInfo());
				httpUrlConnection.setRequestProperty("versionId",
						GJApplication.versionName);
				String clientTest = owner.activity.getResources()
						.getString(
								R.string.clientTest);
				if (clientTest != null && clientTest.length() > 0) {
					httpUrlConnection
							.setRequestProperty("clientTest", clientTest);
				}
				String agency = GJApplication.getAgencyId();
				if (agency != null && agency.length() > 0) {
					httpUrlConnection.setRequestProperty("agency", agency);
				}
				if (GJApplication.profilingEnabled) {
					httpUrlConnection.setRequestProperty(
							"SeqID",
							DeviceUtil
									.generateUuid());
				}
				// Start time for the profiling record written after the reply.
				long cpuTick = SystemClock.uptimeMillis();
				String boundary = "--";
				String linerEnd = "\r\n";

				ArrayList<UploadFile> list = ImageUploadBuilder.buildUploadItems(arrayList);

				StringBuilder stringBuilder = new StringBuilder();
				BufferedOutputStream httpOs = new BufferedOutputStream(
						httpUrlConnection.getOutputStream());
				JSONObject json = new JSONObject();
				// imageCount is the number of URIs; width and height are the screen's short and
				// long sides.
				json.put("imageCount", arrayList.size());
				json.put("width", GJApplication.getShortSide());
				json.put("height", GJApplication.getLongSide());

				// categoryId comes from the first item only and is omitted when zero or negative.
				if(((UploadItem) this.items.get(0)).categoryId > 0) {
					json.put("categoryId", ((UploadItem)this.items.get(0)).categoryId);
				}

				stringBuilder.append(boundary);
				stringBuilder.append("---------------------------7da2137580612");
				stringBuilder.append(linerEnd);
				stringBuilder.append("Content-Disposition: form-data; name=\"jsonArgs\"" + "\r\n" + "\r\n");
				stringBuilder.append(json.toString());
				stringBuilder.append(linerEnd);
				httpOs.write(stringBuilder.toString().getBytes());

				// Running count of bytes written, from string lengths and read counts, used only
				// in the profiling record.
				int total = stringBuilder.length();
				for (UploadFile uploadFile : list) {
					stringBuilder = new StringBuilder();
					stringBuilder.append(boundary);
					stringBuilder.append("---------------------------7da2137580612");
					stringBuilder.append(linerEnd);
					// The form field name is the file's description and the filename its file
					// name.
					stringBuilder.append("Content-Disposition: form-data;name=\""
							+ uploadFile.getDescription() + "\";filename=\"" + uploadFile.getFileName() + "\"\r\n");
					stringBuilder.append("Content-Type: " + uploadFile.getMimeType() + "\r\n\r\n");
					httpOs.write(stringBuilder.toString().getBytes());
					total += stringBuilder.length();
					Uri itemUri = uploadFile.getUri();
					// 1: content uri, 2: file uri
					int sourceType = 1;
					// URIs with the "file" scheme are source type 2; every other scheme is treated
					// as a content URI.
					if (TextUtils.equals(itemUri.getScheme(), "file")) {
						sourceType = 2;
					}
					FileUtil.getFileSize(owner.activity, itemUri, sourceType);
					if (sourceType == 2) {
						avg = 80;
					} else if (sourceType == 1) {
						String localPath = FileUtil
								.getRealPathFromUri(owner.activity, itemUri);
						avg = 80;
						if (localPath != null)
							localPath
									.substring(localPath.lastIndexOf(".") + 1);
					}
					// Only the dimensions are read here, from a stream opened just for that and
					// then closed before the real read.
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Reads only the image dimensions without decoding pixels, from a stream
					// opened on the URI.
					options.inJustDecodeBounds = true;
					InputStream boundsStream = uploadFile.openInputStream();
					BitmapFactory.decodeStream(boundsStream, null, options);
					if (boundsStream != null) {
						boundsStream.close();
					}
					InputStream inputStream;
					// Keeps the aspect ratio and caps the longer side at 1200: 1600x900 becomes
					// 1200x675, 1000x2400 becomes 500x1200, and 3000x2000 becomes 1200x800. Images
					// with both sides at or below 1200 are sent unchanged, as are images whose
					// bounds could not be read (outWidth and outHeight are -1).
					if (options.outWidth <= 1200
							|| options.outHeight <= 1200) {
						if (options.outWidth > 1200) {
							inputStream = ImageUploader.resizeAndCompress(
									avg,
									uploadFile,
									itemUri,
									1200,
									(int) ((1200.0f / ((float) options.outWidth)) * ((float) options.outHeight)));
						} else if (options.outHeight > 1200) {
							inputStream = ImageUploader.resizeAndCompress(
									avg,
									uploadFile,
									itemUri,
									(int) ((1200.0f / ((float) options.outHeight)) * ((float) options.outWidth)),
									1200);
						} else {
							inputStream = uploadFile
									.openInputStream();
						}

					} else if (options.outWidth > options.outHeight) {
						inputStream = ImageUploader.resizeAndCompress(
								avg,
								uploadFile,
								itemUri,
								1200,
								(int) ((1200.0f / ((float) options.outWidth)) * ((float) options.outHeight)));
					} else {
						inputStream = ImageUploader.resizeAndCompress(
								avg,
								uploadFile,
								itemUri,
								(int) ((1200.0f / ((float) options.outHeight)) * ((float) options.outWidth)),
								1200);
					}
					inputStream.available();
					if (inputStream != null) {
						// Copies in 128-byte chunks, flushing after each one.
						byte[] buffer = new byte[128];
						while (true) {
							int read = inputStream.read(buffer);
							if (read == -1) {
								break;
							}
							httpOs.write(buffer, 0, read);
							httpOs.flush();
							ImageUploader.UploadListener uploadListener = owner.listener;
							String uploadItemlabel = ((UploadItem) items.get(0)).label;
							total += read;
						}
						inputStream.close();
					}
					// The CRLF ends this part before the next delimiter.
					httpOs.write(linerEnd.getBytes());
					total += linerEnd.length();
					httpOs.flush();
				}
				// The closing delimiter is the boundary with "--" before and after it.
				byte[] data = "-----------------------------7da2137580612--\r\n"
						.getBytes();
				httpOs.write(data);
				total += data.length;
				httpOs.flush();
				httpOs.close();
				String optString;
				// Reading the response code sends the finished request and waits for the reply.
				int status = httpUrlConnection.getResponseCode();
				JSONArray jSONArray;
				ArrayList arrayList2 = new ArrayList();
				// A non-200 status sets one fixed error message; a 200 with an empty or unparsable
				// body sets another.
				if (status == 200) {
					InputStream inputStream2 = httpUrlConnection
							.getInputStream();
					byte[] body = StreamUtils.readBytes(inputStream2);
					if (body == null || body.length == 0) {
						ImageUploader.uploadSucceeded = false;
						owner.errorMessage = "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38";
					} else {
						try {
							JSONObject jSONObject = new JSONObject(new String(body, "UTF-8"));
							// Status 0 means success, and a missing status counts as -1; each data
							// element must be a String, or the cast throws into the outer catch.
							if (jSONObject.optInt("status", -1) == 0) {
								jSONArray = jSONObject.getJSONArray("data");
								for (int i2 = 0; i2 < jSONArray.length(); i2++) {
									String url = (String) jSONArray.get(i2);
									Logger.info("app", "\u6210\u529f\u540e\u7684Url:" + url);
									arrayList2.add(url);
									// Set to true only when data has at least one URL.
									ImageUploader.uploadSucceeded = true;
								}
							} else {
								// The error message takes the form "errMessage(errDetail)".
								optString = jSONObject.optString("errMessage") + "(" + jSONObject.optString("errDetail") + ")";
								ImageUploader.uploadSucceeded = false;
								owner.errorMessage = optString;
							}
						} catch (JSONException e) {
							ImageUploader.uploadSucceeded = false;
							owner.errorMessage = "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38";
						}
						// Writes a comma-separated profiling line; commas and pipes in the network
						// description become spaces so they cannot split fields.
						if (GJApplication.profilingEnabled) {
							long endTick = SystemClock.uptimeMillis();
							LocationInfo locationInfo = PositionManager
									.getInstance().getLastLocation();
							optString = DeviceUtil.generateUuid()
									+ ","
									+ GJApplication.versionName
									+ ","
									+ GJApplication.deviceId
									+ ","
									+ NetworkUtils.getNetworkDescription(GJApplication
											.getInstance())
											.replace(",", " ")
											.replace("|", " ") + "," + 0
									+  "," + "UploadImages" + ","
									+ total + "," + body.length + ","
									+ (endTick - cpuTick)
									+ "," + (SystemClock.uptimeMillis() - cpuTick) + ","
									+ (locationInfo == null ? -1 : locationInfo.cityCode)
									+ "," + NetworkUtils.getNetworkState() + ","
									+ PositionManager.getSystemId();
							GJApplication.getCrashReporter()
									.logCodeMessage(999998, optString);
						}
					}
				} else {
					ImageUploader.uploadSucceeded = false;
					owner.errorMessage = "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38";
				}
				httpUrlConnection.disconnect();
				// The lock on the owner matches its synchronized readers. With no URLs, every item
				// gets "" (failed); otherwise URL i goes to item i in batch order.
				synchronized (owner) {
					if (arrayList2.size() == 0) {
						Iterator iterator3 = this.items.iterator();
						while (iterator3.hasNext()) {
							((UploadItem) iterator3.next()).description = "";
						}
					} else {
						Logger.info("\u4e0a\u4f20\u7684\u56fe\u7247\u5730\u5740",
								arrayList2.toString());
						for (int i3 = 0; i3 < arrayList2.size(); i3++) {
							((UploadItem) this.items.get(i3)).description = ((String) arrayList2.get(i3));
							Uri uri = ((UploadItem) this.items.get(i3)).uri;
						}
					}
				}

				// Success means at least one URL came back; errorMessage is whatever was last
				// written to the owner.
				if (owner.listener != null && items != null && items.get(0) != null) {
					ImageUploader.UploadListener uploadListener = owner.listener;
					String uploadItemlabel = ((UploadItem) items.get(0)).label;
					boolean succeeded = !arrayList2.isEmpty();
					String message = owner.errorMessage;
					uploadListener.onComplete(uploadItemlabel, succeeded, message);
					AppUtils.onEvent(owner.activity, "duotu_image_error");
				}
			} catch (Exception e1) {
				ImageUploader.uploadSucceeded = false;
				owner.errorMessage = "\u5bf9\u4e0d\u8d77，图片上传失败了";
				synchronized (owner) {
					for (Iterator iterator4 = this.items.iterator(); iterator4.hasNext();) {
						UploadItem failedItem = (UploadItem) iterator4.next();
						if (failedItem.description == null) {
							failedItem.description = "";
						}
					}
				}
				// Reports the same batch label as the normal path, but always as a failure.
				if (owner.listener != null && this.items != null
						&& this.items.get(0) != null) {
					ImageUploader.UploadListener uploadListener = owner.listener;
					String uploadItemlabel = ((UploadItem) this.items.get(0)).label;
					boolean succeeded = false;
					String message = owner.errorMessage;
					uploadListener.onComplete(uploadItemlabel, succeeded, message);
					AppUtils.onEvent(owner.activity, "duotu_image_error");
				}
			}
		}
	}
}
