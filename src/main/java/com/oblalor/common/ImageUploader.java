/*
 * Uploads images to a fixed endpoint as multipart POST requests, one request and one thread per
 * item. upload, uploadAll and retry keep each item in pendingItems, check the network and start a
 * thread with a one-item list. Each thread calls uploadImages, which writes a JSON arguments part
 * and then the image, shrunk to fit 1200 pixels when larger, and parses the JSON reply. Returned
 * URLs are written into the items under the uploader's lock. Progress and the outcome go to the
 * UploadListener from the upload thread, or from the caller's thread when offline.
 */
package com.oblalor.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.BitmapUtil;
import com.oblalor.android.lib.util.DeviceUtil;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.im.image.UriPartBuilder;
import com.oblalor.model.MediaItem;
import com.oblalor.model.UriAttachment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ImageUploader {

    private HashMap<Uri, String> uriCache = null;

    /**
     * Null means no callbacks. It is read without locking on every progress chunk and on
     * completion.
     */
    UploadListener listener;
    /**
     * Shared by all upload threads of one uploader. It is set on every failure path and passed as
     * onResult's third argument on every call from uploadImages, including on success.
     */
    String errorMessage;
    /**
     * Read once, when the class is initialized, from ApiRequestFactory.baseDataShareUrl.
     */
    static String uploadUrl = ApiRequestFactory.baseDataShareUrl;
    /**
     * Static, so it is shared by every uploader and every upload thread; each thread reports its
     * own outcome to the listener, not this field.
     */
    public static boolean uploadSucceeded = false;
    /**
     * upload and uploadAll append every item here, even when offline, and retry finds items by
     * label. None of these methods removes an item.
     */
    private ArrayList<UploadItem> pendingItems = new ArrayList<UploadItem>();

    /**
     * label identifies which item a callback is about. progress counts the bytes of the image
     * being sent, measured against total.
     */
    public interface UploadListener {
        void onResult(String label, boolean success, String result);
        void onProgress(String label, long progress, long total);
    }

    /**
     * 以multipart方式上传图片，并把结果写回各项
     **/
    static void uploadImages(ImageUploader owner, List items) {
        // A null or empty list returns without any callback.
        if (items == null || items.size() == 0) {
            return;
        }

        // The URIs stay in item order, and returned URLs are later matched back to items by the
        // same index.
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (UploadItem item : (List<UploadItem>) items) {
            uris.add(item.imageUri);
        }

        try {
            /*【开始】创建连接*/
            HttpURLConnection conn = NetworkUtils.openConnection(GJApplication.getInstance(), ImageUploader.uploadUrl);
            // Sets a 15-second connect timeout. No read timeout is set here, so a stalled response
            // blocks this thread.
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("interface", "UploadImages");  //设置接口
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // This boundary must match every part delimiter written below, and the closing
            // delimiter, which is the boundary with two dashes before and after.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=---------------------------7da2137580612");

            //设置userId
            String userId= AppDataManager.getUuid(GJApplication.getInstance());
            // The userId, Token, clientTest and agency headers are added only when they are
            // non-empty.
            if (userId != null && userId.length() > 0) {
                conn.setRequestProperty("userId", userId);
            }
            //设置Token
            String token = LoginHelper.getToken(GJApplication.getInstance());
            if (token != null && token.length() > 0) {
                conn.setRequestProperty("Token", token);
            }

            conn.setRequestProperty("customerId", GJApplication.customerId);
            conn.setRequestProperty("contentformat", "bin");  //设置上传文件的格式为二进制
            conn.setRequestProperty("model", GJApplication.getInstance().getResources().getString(R.string.model));//设备机型
            conn.setRequestProperty("clientAgent",GJApplication.getDeviceInfo());
            conn.setRequestProperty("versionId", GJApplication.versionName);  //设置版本

            String clientTest = GJApplication.getInstance().getResources().getString(R.string.clientTest);
            if(clientTest != null && clientTest.length() > 0){
                conn.setRequestProperty("clientTest",clientTest);
            }
            String agency = GJApplication.getAgencyId();
            if (agency != null && agency.length() > 0) {
                conn.setRequestProperty("agency",agency);  //渠道号
            }

            // With profiling on, each request carries a freshly generated SeqID.
            if (GJApplication.profilingEnabled) {
                //用序列号标识该请求
                conn.setRequestProperty("SeqID", DeviceUtil.generateUuid());
            }

            long start = SystemClock.uptimeMillis();

            // 构建UriAttachment信息集合
            ArrayList<UriAttachment> uriAttachments = UriPartBuilder.toMultipartParts(uris);

            StringBuilder sb = new StringBuilder();

            BufferedOutputStream ds = new BufferedOutputStream(conn.getOutputStream());
            StringBuffer mInputJsonParam = new StringBuffer();
            mInputJsonParam.append("{");
            // Builds the JSON arguments part. For example, one item with categoryId 5 gives
            // {"imageCount":1,"categoryId":5,"nowatermark":1,"width":1200,"height":1200}. With a
            // categoryId of 0 or less the key is left out. Only the first item's categoryId is
            // used.
            mInputJsonParam.append("\"imageCount\":").append(uris.size());

            if (((UploadItem)items.get(0)).categoryId > 0) {
                mInputJsonParam.append(",\"categoryId\":")
                    .append(((UploadItem)items.get(0)).categoryId);
            }

            StringBuffer inputJson = mInputJsonParam
                .append(",\"nowatermark\":").append(1)
                .append(",\"width\":").append(1200)
                .append(",\"height\":").append(1200)
                .append("}");
            sb.append("--")
                .append("---------------------------7da2137580612").append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"jsonArgs\"")
                .append("\r\n").append("\r\n");
            sb.append(inputJson.toString())
                .append("\r\n");

            // getBytes() here and in the later part headers uses the platform default charset.
            ds.write(sb.toString().getBytes());

            // quality is 80 for every scheme and only affects images that get resized and
            // re-encoded. type is 2 for file URIs and 1 for anything else.
            int quality = 0;
            for (UriAttachment uriAttachment : uriAttachments) {
                // 准备apend部分文本
                StringBuilder builder = new StringBuilder();
                builder.append("--")
                    .append("---------------------------7da2137580612").append("\r\n");
                String name = uriAttachment.getTitle();
                builder.append("Content-Disposition: form-data;" + "name=\"" + name + "\";filename=\"" + uriAttachment.getFileName()  + "\"" + "\r\n");
                builder.append("Content-Type: " + uriAttachment.getMimeType() + "\r\n" + "\r\n");
                ds.write(builder.toString().getBytes());

                Uri uriPart = uriAttachment.getUri();
                int type = 1;
                if (TextUtils.equals(uriPart.getScheme(), "file")) {
                    type = 2;
                }
                FileUtil.getFileSize(GJApplication.getInstance(), uriPart, type);

                String format = "jpg";

                if (type == 2) {
                    //质量
                    quality = 80;
                } else if (type == 1) {
                    //获取文件类型
                    String fileUrl = FileUtil.getRealPathFromUri(GJApplication.getInstance(), uriPart);
                    quality = 80;
                    // Yields the text after the last dot, or the whole path when there is no dot;
                    // a null path keeps the default. The value is never read
                    // afterwards.
                    if (fileUrl != null) { format = fileUrl.substring(fileUrl.lastIndexOf(".") + 1); }
                }


                // 获取Bitmap的宽高属性
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Reads bounds only, from a stream opened on the uri.
                InputStream boundsStream = GJApplication.getInstance().getContentResolver().openInputStream(uriPart);
                BitmapFactory.decodeStream(boundsStream, null, options);
                if (boundsStream != null) { boundsStream.close(); }

                // 宽或高超过1200时按比例缩小
                InputStream is = null;
                // Scaling keeps the aspect ratio and sets the larger side to 1200, with float
                // results truncated. Example: 3000x2000 gives 1200x800, 1000x2400 gives 500x1200,
                // and 1600x900 takes the width-only branch and gives 1200x675. Images within 1200
                // in both directions are sent as stored, while resized ones are re-encoded as
                // JPEG.
                if (options.outWidth > 1200 && options.outHeight > 1200) {

                    if (options.outWidth > options.outHeight) {
                        is = ImageUploader.resizeImage(quality, uriAttachment, uriPart, 1200, (int)((float)1200 / (float)options.outWidth * (float)options.outHeight));

                    } else {
                        is = ImageUploader.resizeImage(quality, uriAttachment, uriPart, (int)((float)1200 / (float)options.outHeight * (float)options.outWidth), 1200);

                    }

                } else if (options.outWidth > 1200) {
                    is = ImageUploader.resizeImage(quality, uriAttachment, uriPart, 1200, (int)((float)1200 / (float)options.outWidth * (float)options.outHeight));


                } else if (options.outHeight > 1200) {
                    is = ImageUploader.resizeImage(quality, uriAttachment, uriPart, (int) ((float) 1200 / (float) options.outHeight * (float) options.outWidth), 1200);

                } else {
                    is = uriAttachment.openStream();

                }

                // total is whatever available() reports before reading, and it is the denominator
                // for progress.
                int total = is.available();
                int progress = 0;

                if (is != null) {
                    // Sends 128 bytes at a time and flushes after each chunk, so a 64,000-byte
                    // image produces 500 onProgress calls.
                    int bufferSize = 128;  //设置分段缓存
                    byte[] buffers = new byte[bufferSize];
                    int length = 0;

                    while ((length = is.read(buffers)) != -1) {
                        ds.write(buffers, 0, length);
                        progress = progress + length;
                        ds.flush();
                        if (owner.listener != null) {
                            // Progress is always labelled with the first item, whichever
                            // attachment is being sent.
                            owner.listener.onProgress(((ImageUploader.UploadItem) items.get(0)).label, progress, total);
                        }
                    }

                    is.close();
                }

                // The CRLF ends this file part before the next delimiter.
                ds.write("\r\n".getBytes());
                ds.flush();
            }

            // The closing delimiter ends the multipart body, and the stream is closed before the
            // response code is read.
            ds.write("-----------------------------7da2137580612--\r\n".getBytes());
            ds.flush();
            ds.close();

            //发送数据
            int status = conn.getResponseCode();

            //读取结果集
            byte[] data = null;
            boolean succeeded = false;
            ArrayList<String> bizResults = new ArrayList<String>();
            // Only an HTTP 200 body is parsed. Any other status sets the network error message,
            // and the items get no URLs.
            if (status == 200) {
                InputStream is = conn.getInputStream();

                //构建结果数据字符
                data = StreamUtils.readBytes(is);

                if ((data == null) || (data.length == 0)) {
                    ImageUploader.uploadSucceeded =false;
                    owner.errorMessage = "服务器数据异常";
                } else {
                    //数据处理
                    try {
                        JSONObject result = new JSONObject(new String(data, "UTF-8"));
                        // A missing status reads as -1 and counts as a failure. The message then
                        // joins errMessage and errDetail; for example, busy and retry give
                        // "busy(retry)".
                        int resultStatus = result.optInt("status", -1);
                        if (resultStatus == 0) {
                            // A missing data array throws JSONException, which is handled as bad
                            // server data just below. A non-string entry throws
                            // ClassCastException, which falls to the outer catch.
                            JSONArray jsonArray = result.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Logger.info("AppLog", "成功后的Url:" + (String) jsonArray.get(i));
                                bizResults.add( (String) jsonArray.get(i));
                                // Success is set only when the data array has at least one entry;
                                // an empty array with status 0 reports a failure.
                                ImageUploader.uploadSucceeded = succeeded = true;
                            }
                        } else {
                            ImageUploader.uploadSucceeded = false;
                            String errMsg = result.optString("errMessage")+"("+result.optString("errDetail")+")";
                            owner.errorMessage = errMsg;
                        }
                    } catch(JSONException e) {
                        ImageUploader.uploadSucceeded =false;
                        owner.errorMessage = "服务器数据异常";
                    }

                }

            } else {
                ImageUploader.uploadSucceeded = false;
                owner.errorMessage = "网络连接异常";
            }

            //构建结果数据
            conn.disconnect();

            // Write-back runs under the owner's monitor, the same lock setListenerSynchronized
            // takes. With no URLs, every item's localPath is cleared. Otherwise URL i goes to item
            // i as both localPath and link.
            synchronized(owner){
                if (bizResults.size() == 0) {

                    for (UploadItem item : (Iterable<UploadItem>) items) {
                        item.localPath = "";
                    }

                } else {
                    Logger.info("上传的图片地址", bizResults.toString());
                    for (int i = 0; i < bizResults.size(); i++) {
                        Uri uri = ((ImageUploader.UploadItem) items.get(i)).imageUri;
                        ((ImageUploader.UploadItem) items.get(i)).localPath =
                            ((ImageUploader.UploadItem) items.get(i)).link = bizResults.get(i);
                    }
                }
            }

            // The outcome is reported under the first item's label, using this call's own
            // succeeded flag rather than the shared static one.
            if (owner.listener != null && items != null && items.get(0) != null) {
                owner.listener.onResult(((ImageUploader.UploadItem) items.get(0)).label, succeeded, owner.errorMessage);

            }

        } catch (Exception e) {
            // Any exception reaches this catch, whether it comes from I/O, resizing, the casts or
            // an index lookup. It ends with a generic failure message and a false result.
            ImageUploader.uploadSucceeded = false;
            owner.errorMessage = "对不起，图片上传失败了";
            Logger.info("UploadLog", e.getMessage());
            if (owner.listener != null && items != null && items.get(0) != null) {
                owner.listener.onResult(((ImageUploader.UploadItem) items.get(0)).label, false, owner.errorMessage);
            }
        }
    }

    /**
     * Unlike setListenerSynchronized, this takes no lock; the upload threads read listener without
     * locking either way.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Each item gets its own thread and its own request with imageCount 1, so N items mean N
     * concurrent uploads. Every item is kept for retry first. The network is then checked per
     * item, and an offline item is reported as failed at once on the caller's thread while earlier
     * items may already be uploading.
     */
    public void uploadAll(List<UploadItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        pendingItems.addAll(items);
        for (int i = 0; i < items.size(); i++) {
            ArrayList<UploadItem> list = new ArrayList<UploadItem>(1);
            if (NetworkUtils.isNetworkAvailable(GJApplication.getInstance())) {
                list.add(items.get(i));
                BatchUploadThread mBatchUploadThread = new BatchUploadThread(this, list);
                mBatchUploadThread.start();
            } else {
                if(listener != null){
                    listener.onResult(items.get(i).label, false, "上传图片失败：网络没连接上，请连接网络");
                }
            }
        }
    }

    /**
     * Single-item version of uploadAll. The item is kept for retry even when the network is down.
     */
    public void upload(UploadItem item) {
        if (item == null) {
            return;
        }
        pendingItems.add(item);
        ArrayList<UploadItem> list = new ArrayList<UploadItem>(1);
        if (NetworkUtils.isNetworkAvailable(GJApplication.getInstance())) {
            list.add(item);
            SingleUploadThread singleUploadThread = new SingleUploadThread(this, list);
            singleUploadThread.start();
        } else {
            if(listener != null){
                listener.onResult(item.label, false, "上传图片失败：网络没连接上，请连接网络");
            }
        }
    }

    /**
     * Every pending item whose label equals the given one is uploaded again on its own thread, so
     * duplicate labels cause several uploads. A pending item with a null label makes this throw
     * NullPointerException.
     */
    public void retry(String label) {
        if(pendingItems == null || pendingItems.size() <= 0){
            return;
        }
        for (int i = 0; i < pendingItems.size(); i++) {
            UploadItem item = pendingItems.get(i);
            if(item.label.equals(label)){
                if (NetworkUtils.isNetworkAvailable(GJApplication.getInstance())) {
                    List<UploadItem> retryItems = new ArrayList<UploadItem>();
                    retryItems.add(item);
                    RetryUploadThread mRetryUploadThread = new RetryUploadThread(this, retryItems);
                    mRetryUploadThread.start();
                } else {
                    if(listener != null){
                        listener.onResult(item.label, false, "上传图片失败：网络没连接上，请连接网络");
                    }
                }
            }
        }
    }


    /**
     * categoryId is sent only from the first item of a request, and only when it is above 0.
     */
    public static final class UploadItem extends MediaItem {
        public int categoryId;
    }

    /**
     * Takes the same monitor as the result write-back in uploadImages, so the swap cannot
     * interleave with a write-back in progress.
     */
    public synchronized void setListenerSynchronized(UploadListener listener) {
        this.listener = listener;
    }


    /**
     * Loads the bitmap with the target width, height and screen density, then re-encodes it as
     * JPEG at the given quality. The returned stream feeds the upload loop.
     */
    static InputStream resizeImage(int quality, UriAttachment uriAttachment, Uri uriPart, int temptWidth, int temptHeight)
            throws IOException {
        Bitmap bmp = BitmapUtil.loadBitmap(uriPart,
                uriAttachment.getResolver(), temptWidth, temptHeight, GJApplication.getDensity());
        return BitmapUtil.compressToStream(bmp, Bitmap.CompressFormat.JPEG, quality);
    }
}
