/*
 * Uploads images one at a time on a single background thread. enqueue adds an UploadRequest to a
 * shared list under the worker's monitor and either starts a new worker thread or wakes the
 * waiting one. The worker loops: it waits while the list is empty, takes the first request, checks
 * the network and sends a multipart POST to baseDataShareUrl. That POST carries headers from
 * application values, a set of form fields, a jsonArgs part with the image size and then the file
 * itself, with percent progress reported as it is sent. The JSON reply leads to onComplete with
 * its "data" value when status is 0, and to onFailed otherwise. The running flag is true whenever
 * no worker should be active; stopWorker sets it and interrupts the thread.
 */
package com.oblalor.im.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.util.DeviceUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 多图上传。 <p/>
 * 上传过程由一个Worker完成。 <p/>
 * 
 */
public final class ImageUploader {

    /**
     * 图片上传回调。
     *
     */
    public interface UploadListener {
        /**
         * 当前上传进度。
         * 
         * @param px
         *            当前进度
         */
        void uploadProgress(int px);

        /**
         * 完成。
         * 
         * @param result
         *            结果。
         */
        void onComplete(String result);

        /**
         * 上传失败。
         */
        void onFailed();
    }

    /**
     * 往上图队列压进一个图片。
     * 
     * @param path
     *            文件路径。
     * @param listener
     *            上传回调。
     * @param mimeType
     *            mime type.
     */
    public static void enqueue(String path, UploadListener listener, String mimeType) {
        // Requests made here never carry a stream, so the file at path is always the upload
        // source.
        UploadRequest request = new UploadRequest(path, listener, mimeType, null);
        // Synchronises on the same UploadWorker instance that the worker uses for wait and for
        // taking requests, so adding and taking requests do not race.
        synchronized (worker) {
            queue.add(request);
            // running is true while no worker is active, at start and after stopWorker. In that
            // state a fresh thread is started, and the flag is cleared first so the new thread
            // does not exit at once.
            if (worker.running) {
                worker.running = false;
                workerThread = new Thread(worker);
                workerThread.start();
            } else {
                // Wakes the worker if it is blocked in wait(). If it is busy uploading, the notify
                // has no effect, but the worker finds the new request when it checks the list
                // again.
                worker.notify();
            }
        }
    }

    /**
     * 停止上传。
     */
    public static void stopWorker() {
        // Does nothing if no thread was ever started. The worker leaves at the top of its next
        // loop pass, so an upload already in progress may still finish. A later enqueue starts a
        // new thread because running is then true.
        if (workerThread != null) {
            worker.running = true;
            workerThread.interrupt();
        }
    }

    /**
     * Shared between enqueue and the worker thread and guarded by the worker monitor.
     */
    private static List<UploadRequest> queue = new ArrayList<UploadRequest>();

    /**
     * This single instance is both the Runnable of every worker thread and the lock that guards
     * queue.
     */
    private static UploadWorker worker = new UploadWorker();

    /**
     * Holds the most recently started thread, which is the one stopWorker interrupts.
     */
    private static Thread workerThread;

    /**
     * 文件提交请求。
     * 
     */
    private static final class UploadRequest {

        String path = null;

        UploadListener listener = null;

        String mimeType;

        InputStream stream;

        /**
         * 
         * 初始化。
         * 
         * @param path
         *            文件。
         * @param listener
         *            监听。
         */
        public UploadRequest(String path, UploadListener listener, String mimeType,
                InputStream stream) {
            this.path = path;
            this.listener = listener;
            this.mimeType = mimeType;
            this.stream = null;
        }
    }

    /**
     * 上传 worker。
     *
     */
    private static final class UploadWorker implements Runnable {
        /**
         * Inverted meaning: true tells run to return and tells enqueue to start a new thread.
         * false means a worker is active.
         */
        boolean running;

        /**
         * 初始化。
         */
        UploadWorker() {
            // Starts as true, so the first enqueue always starts a thread.
            this.running = true;
        }

        @Override
        public final void run() {
            while (true) {
                if (running) {
                    return;
                }
                synchronized (this) {
                    Logger.info("test", "----------------3");
                    // A plain if rather than a loop: after an interrupt or a spurious wake-up the
                    // code goes on. The removal below then finds the list empty, and the loop
                    // comes back here.
                    if (queue.isEmpty()) {
                        try {
                            // An interrupt from stopWorker ends this wait. It is caught here, and
                            // the running check at the top of the loop then ends the thread.
                            wait();
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                UploadRequest next = null;
                // The lock is taken a second time only to remove the head. The upload itself runs
                // without holding it, so enqueue is not blocked during network I/O.
                synchronized (this) {
                    if (queue.size() > 0) {
                        next = (UploadRequest) queue.remove(0);
                    }
                }
                if (next != null) {
                    UploadRequest request = next;
                    if (request != null) {
                        try {
                            final String path = request.path;
                            final UploadListener listener = request.listener;
                            final String mimeType = request.mimeType;
                            InputStream stream = request.stream;
                            // Without a network the request is reported as failed and dropped, not
                            // put back on the list.
                            if (NetworkUtils.isNetworkAvailable(GJApplication.getInstance())) {
                                URL u = new URL(ApiRequestFactory.baseDataShareUrl);
                                HttpURLConnection conn = null;
                                ParamMap headerMap = null;
                                Context context = GJApplication.getInstance();
                                String model = GJApplication.getInstance().getResources()
                                        .getString(R.string.model);
                                String clientAgent = GJApplication.getDeviceInfo();
                                String clientTest = context.getResources().getString(
                                        R.string.clientTest);
                                String agency = GJApplication.getAgencyId();
                                String VersionId = GJApplication.versionName;
                                // customerId and UserId are always put. The other values are added
                                // only when they are not null.
                                headerMap = new ParamMap();
                                headerMap.put("customerId", GJApplication.customerId);
                                if (model != null) {
                                    headerMap.put("model", model);
                                }
                                if (clientAgent != null) {
                                    headerMap.put("clientAgent", clientAgent);
                                }
                                if (clientTest != null) {
                                    headerMap.put("clientTest", clientTest);
                                }
                                if (agency != null) {
                                    headerMap.put("agency", agency);
                                }
                                if (VersionId != null) {
                                    headerMap.put("VersionId", VersionId);
                                }
                                headerMap.put("UserId", AppDataManager.getUuid(context));
                                if (headerMap != null) {
                                    conn = NetworkUtils.openConnection(GJApplication.getInstance(),
                                            u);
                                    // Only a 5-second connect timeout is set here; the code sets
                                    // no read timeout.
                                    conn.setConnectTimeout(5000);
                                    conn.setRequestMethod("POST");
                                    conn.setDoOutput(true);
                                    conn.setDoInput(true);
                                    conn.setUseCaches(false);
                                    conn.setRequestProperty("Connection", "Keep-Alive");
                                    conn.setRequestProperty("Charset", "UTF-8");
                                    // The boundary named here must match the separators written
                                    // before every part and the closing line in writeMultipart.
                                    // Changing one without the others breaks the body.
                                    conn.setRequestProperty("Content-Type",
                                            "multipart/form-data;"
                                                    + "boundary=---------------------------7da2137580612");
                                    conn.setRequestProperty("UserId",
                                            (String) headerMap.get("UserId"));
                                    // The headerMap built above never receives SessionId or Token,
                                    // so these headers are left out.
                                    String sessionId = (String) headerMap.get("SessionId");
                                    if (sessionId != null) {
                                        conn.setRequestProperty("SessionId", sessionId);
                                    }
                                    String token = (String) headerMap.get("Token");
                                    if (token != null) {
                                        conn.setRequestProperty("Token", token);
                                    }
                                    conn.setRequestProperty("customerId",
                                            (String) headerMap.get("customerId"));
                                    conn.setRequestProperty("contentformat", "bin");
                                    conn.setRequestProperty("model",
                                            (String) headerMap.get("model"));
                                    conn.setRequestProperty("clientAgent",
                                            (String) headerMap.get("clientAgent"));
                                    conn.setRequestProperty("mode", "vogin/lc6225");
                                    conn.setRequestProperty("clientTest",
                                            (String) headerMap.get("clientTest"));
                                    conn.setRequestProperty("agency",
                                            (String) headerMap.get("agency"));
                                    conn.setRequestProperty("VersionId",
                                            (String) headerMap.get("VersionId"));
                                    conn.setRequestProperty("GjData-Version", "1.0");
                                    conn.setRequestProperty("ReferUIID", "20");
                                    conn.setRequestProperty("UIID", "3");
                                }
                                // SeqID is a fresh UUID per request and is sent only when
                                // profiling is enabled.
                                if (GJApplication.profilingEnabled) {
                                    conn.setRequestProperty("SeqID",
                                            DeviceUtil.generateUuid());
                                }
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // With inJustDecodeBounds only the image dimensions are read and
                                // no pixel memory is allocated. If decoding fails, Android reports
                                // outWidth as -1.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(path, options);
                                conn.setRequestProperty("interface", "UploadImages");
                                JSONObject json = new JSONObject();
                                json.put("imageCount", "1");
                                json.put("width", options.outWidth);
                                json.put("height", options.outHeight);
                                // The nowatermark flag is sent only for JPEG uploads.
                                if ("image/jpeg".equals(mimeType)) {
                                    json.put("nowatermark", "1");
                                }
                                StringBuilder builder = new StringBuilder();
                                Iterator it = null;
                                // 公共参数
                                if (headerMap != null && headerMap != null) {
                                    final HashMap<CharSequence, CharSequence> postParams = 
                                            new HashMap<CharSequence, CharSequence>();
                                    postParams.put("UserId", headerMap.get("UserId"));
                                    postParams.put("SessionId", headerMap.get("SessionId"));
                                    postParams.put("login_id", headerMap.get("login_id"));
                                    postParams.put("LoginName", headerMap.get("login_id"));
                                    postParams.put("Token", headerMap.get("login_id"));
                                    postParams.put("city_composite_script_index", 
                                            headerMap.get("city_composite_script_index"));
                                    postParams.put("post_session_id", headerMap.get("post_session_id"));
                                    // When category_id parses as 8 or 11, the two major category
                                    // fields are sent as "0". Otherwise they are copied from
                                    // headerMap.
                                    if (ImageUrlBuilder.parseInt(String.valueOf(headerMap.get("category_id")), 0) == 8
                                            || ImageUrlBuilder.parseInt(
                                                    String.valueOf(headerMap.get("category_id")), 0) == 11) {
                                        postParams.put("major_category_script_index", String.valueOf(0));
                                        postParams.put("major_cateogry", String.valueOf(0));
                                    } else {
                                        postParams.put("major_category_script_index", 
                                                headerMap.get("major_category_script_index"));
                                        postParams.put("major_cateogry", 
                                                headerMap.get("major_cateogry"));
                                    }
                                    postParams.put("city", headerMap.get("city"));
                                    postParams.put("category_id", headerMap.get("category_id"));
                                    postParams.put("user_id", headerMap.get("user_id"));
                                    // District and street are always sent as -1.
                                    postParams.put("district_id", String.valueOf(-1));
                                    postParams.put("street_id", String.valueOf(-1));
                                    it = postParams.entrySet().iterator();
                                }
                                // Each entry becomes one form part: "--" plus the boundary, a
                                // Content-Disposition line with the name, a blank line, the value
                                // and CRLF. HashMap gives no fixed order, so the part order can
                                // change between runs.
                                while (it.hasNext()) {
                                    Map.Entry<CharSequence, CharSequence> entry = 
                                            (Map.Entry<CharSequence, CharSequence>) it.next();
                                    builder.append("--");
                                    builder.append("---------------------------7da2137580612");
                                    builder.append("\r\n");
                                    builder.append("Content-Disposition: "
                                            + "form-data; name=\"" + entry.getKey() + "\"\r\n");
                                    builder.append("\r\n");
                                    builder.append(entry.getValue());
                                    builder.append("\r\n");
                                }
                                long start = SystemClock.uptimeMillis();
                                BufferedOutputStream bos = 
                                        new BufferedOutputStream(conn.getOutputStream());
                                // The common fields and the jsonArgs part go out in one write.
                                // getBytes() uses the platform's default charset.
                                bos.write(builder
                                        .append("--")
                                        .append("---------------------------7da2137580612")
                                        .append("\r\n")
                                        .append("Content-Disposition: form-data; name=\"jsonArgs\"\r\n\r\n")
                                        .append(json.toString()).append("\r\n").toString()
                                        .getBytes());
                                builder = new StringBuilder();
                                builder.append("--");
                                builder.append("---------------------------7da2137580612");
                                builder.append("\r\n");
                                // When a path exists, the full local path is sent as the filename;
                                // otherwise a fixed name is used.
                                if (path != null) {
                                    builder.append("Content-Disposition: form-data;"
                                            + "name=\"image\";" + "filename=\"" + path + "\"\r\n"); 
                                } else {
                                    builder.append("Content-Disposition: form-data;"
                                            + "name=\"image\";" + "filename=\"my.jpeg\"\r\n");
                                }
                                // The part's Content-Type is whatever mimeType the caller passed
                                // in, and it is followed by the blank line that ends the part
                                // headers.
                                builder.append("Content-Type: " + mimeType + "\r\n\r\n");
                                bos.write(builder.toString().getBytes());
                                
                                InputStream in = null;
                                if (path != null) {
                                    in = new FileInputStream(new File(path));
                                } else {
                                    in = stream;
                                }
                                // writeMultipart also writes the closing boundary and closes the
                                // output stream, which completes the request body before the
                                // response code is read.
                                writeMultipart(bos, in, listener);
                                // Only a 200 response is read. Its body is parsed as UTF-8 JSON,
                                // and status 0 means success, with the image URL in "data".
                                if (conn.getResponseCode() == 200) {
                                    byte[] result = null;
                                    result = StreamUtils.readBytes(conn.getInputStream());
                                    // If the response body is empty, neither onComplete nor
                                    // onFailed is called.
                                    if (result.length != 0 && result != null) {
                                        JSONObject appData = new JSONObject(new String(result,
                                                "UTF-8"));
                                        int status = appData.getInt("status");
                                        if (status == 0) {
                                            String url = appData.optString("data");
                                            if (listener != null) {
                                                listener.onComplete(url);
                                            }
                                        } else if (listener != null) {
                                            listener.onFailed();
                                        }
                                    }
                                } else if (listener != null) {
                                    listener.onFailed();
                                }
                                // disconnect is reached only on this path. An exception skips it
                                // and goes to the catch below.
                                conn.disconnect();
                            } else {
                                if (listener != null) {
                                    listener.onFailed();
                                }
                                continue;
                            }
                        } catch (Exception e) {
                            // Any failure, whether in the URL, I/O, JSON or the file, is reported
                            // through onFailed, and the loop moves on to the next request.
                            e.printStackTrace();
                            if (request.listener != null) {
                                request.listener.onFailed();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 将输入流写到输出流中。
     * <p/>
     * 并且在写的过程中将回调当前进度。
     * 
     * @param out
     *            输出流。
     * @param in
     *            输入流。
     * @param listener
     *            接受回调为null。
     * @throws IOException
     *             读取错误或输出流错误。
     */
    private static void writeMultipart(OutputStream out, InputStream in, 
            UploadListener listener) throws IOException {
        // With no input stream, only the trailing CRLF and the closing boundary are written.
        if (in != null) {
            byte[] buffer;
            int len;
            buffer = new byte[1024];
            long writed = 0;
            // available() serves as the total size. For a local file it is usually the number of
            // bytes left to read.
            int total = in.available();
            int per;
            while ((len = in.read(buffer)) != -1) {
               writed += len;
               // Percent of bytes sent so far. Example: with total 2048 and chunks of 1024, the
               // listener receives 50 and then 100.
               per = (int) ((float) writed / (float) total * 100);
               if (listener != null) {
                   listener.uploadProgress(per);
               }
               out.write(buffer, 0, len);
               out.flush();
            }
            in.close();
        }
        out.write("\r\n".getBytes());
        out.flush();
        // The closing boundary is the part separator followed by "--", which marks the end of the
        // multipart body.
        out.write("-----------------------------7da2137580612--\r\n".getBytes());
        out.flush();
        // Closing the buffered stream also closes the connection's output stream, which signals
        // that the request body is complete.
        out.close();
    }
}
