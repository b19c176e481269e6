package com.oblalor.android.camera;

import android.net.Uri;
import android.os.Handler;
import android.util.Base64;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.RequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 手机传图：用电脑页面上的验证码（或扫码所得）接上电脑端的传图会话，再把手机里的图片一张张传过去；
 * 每个请求都带上 PhoneUploadPostData 里的客户端参数。uploading 为 false 时不再上传。
 */
public class PhoneUploadManager {

    /**
     * volatile so a change is seen at once by other threads.
     */
    public volatile boolean uploading;

    /**
     * Set by sendCode and sent with every later request; before the first sendCode it is null.
     */
    private String code;

    /** 提交验证码（PhoneUploadVerify）；finish 为 "1" 时结束这次传图 */
    public void sendCode(String code, String finish, HttpListener listener) {
        // Stored before the request is built, since newRequest reads this field.
        this.code = code;
        ApiRequest request = newRequest("PhoneUploadVerify", listener);
        if (finish != null) {
            request.addParam("finish", finish);
        }
        RequestQueue.getInstance().add(request);
    }

    /** 上传一张图片（PhoneUploadImage），开始时给 handler 发 53（arg 为图片序号）；读不出的图片以空内容上传，由服务器拒绝 */
    public void uploadImage(Integer serialNo, Uri uri, String fileName, Handler handler, HttpListener listener) {
        // Message what 53 with serialNo as obj, sent before the image is read.
        handler.obtainMessage(53, serialNo).sendToTarget();
        ApiRequest request = newRequest("PhoneUploadImage", listener);
        request.addParam("file_name", fileName);
        // The whole file is read into memory, Base64 encoded on one line, then URL-encoded.
        request.addParam("image", URLEncoder.encode(Base64.encodeToString(read(uri), Base64.NO_WRAP)));
        RequestQueue.getInstance().add(request);
    }

    private ApiRequest newRequest(String sessionId, HttpListener listener) {
        ApiRequest request = new ApiRequest();
        request.sessionId = sessionId;
        request.addParam("code", code);
        // When nothing is cached under this key, no client params are added.
        PhoneUploadPostData postData = (PhoneUploadPostData) DataCore.getFromCache("initPhoneUploadPostData", false);
        if (postData != null) {
            for (Map.Entry<String, String> e : postData.entrySet()) {
                // Null values are sent as empty strings.
                request.addParam(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        request.listener = listener;
        return request;
    }

    /** 图片的内容：相册和相机给的是文件 Uri，其他的经 ContentResolver 读 */
    public static InputStream open(Uri uri) throws IOException {
        // file Uris open directly by path; all other schemes go through the ContentResolver.
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : GJApplication.getInstance().getContentResolver().openInputStream(uri);
    }

    private static byte[] read(Uri uri) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = open(uri);
            byte[] buffer = new byte[8192];
            // Copies until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (Exception e) {
            // Any failure, even after a partial read, discards the bytes so an empty array is
            // returned.
            out.reset();
        }
        return out.toByteArray();
    }
}
