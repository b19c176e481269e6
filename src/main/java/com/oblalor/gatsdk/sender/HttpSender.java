/*
 * Posts SDK records to a collector: sendCrashRecord and sendSyncRecord add an action query to
 * serverUrl and pass the bytes to sendRecord, which posts them through one lazily built static
 * DefaultHttpClient and reads a JSON reply. releaseHttpClient drops the shared client so the next
 * request rebuilds it. Failures come back as false, never as exceptions.
 */
package com.oblalor.gatsdk.sender;

import com.oblalor.gatsdk.collector.PackageCollector;
import com.oblalor.gatsdk.util.BLog;
import com.oblalor.gatsdk.util.CommonUtil;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * http发送服务端类
 * 
 */

public class HttpSender {
    private static DefaultHttpClient mHttpClient;
    private static String mUserAgent;

    /**
     * The collector's address; a setting (GJApplication.useServer) may point it at another host.
     */
    public static String serverUrl = "http://crash-collector.example/booster/index.php";

    /**
     * Cached after the first call, so later changes to the package values are not picked up.
     */
    private static String getUserAgent() {
        if (mUserAgent == null) {
            mUserAgent = "gatSDK/1.0.3 (" + PackageCollector.getPkgName()
                    + " " + PackageCollector.getVN() + ")";
        }
        return mUserAgent;
    }

    protected static DefaultHttpClient getHttpClient() {
        if (mHttpClient == null) {
            mHttpClient = new DefaultHttpClient();
            final HttpParams params = mHttpClient.getParams();
            // Both values are milliseconds: 15 s to connect and 15 s of read silence before the
            // request fails.
            params.setParameter("http.connection.timeout", 15000);
            params.setParameter("http.socket.timeout", 15000);
            params.setParameter("http.useragent", getUserAgent());
            mHttpClient.setHttpRequestRetryHandler(new RetryLimitHandler());
        }
        return mHttpClient;
    }

    /**
     * Closes pooled connections; the next getHttpClient call builds a fresh client with the same
     * settings.
     */
    public static void releaseHttpClient() {
        if (mHttpClient != null) {
            mHttpClient.getConnectionManager().shutdown();
            mHttpClient = null;
        }
    }

    public static boolean sendCrashRecord(byte[] log) {
        return sendRecord(serverUrl + "?m=Sdk&a=postCrash", log);
    }

    public static boolean sendSyncRecord(byte[] log) {
        return sendRecord(serverUrl + "?m=Sdk&a=postSync", log);
    }

    /**
     * Returns true only when the reply is JSON with errNo 0; any other errNo, no response body, a
     * network error, bad JSON or a non-Integer errNo gives false.
     */
    public static boolean sendRecord(String url, byte[] log) {
        boolean result = false;
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Connection", "close");
            httpPost.addHeader("Content-Type", "application/octet-stream");
            // The body is sent unchanged, so callers must pass bytes that are already
            // gzip-compressed to match this header.
            httpPost.addHeader("Content-Encoding", "gzip");
            final HttpEntity entity = new ByteArrayEntity(log);
            httpPost.setEntity(entity);

            HttpEntity responseEntity = getHttpClient().execute(httpPost).getEntity();
            if (responseEntity != null) {
                InputStream inputStream = responseEntity.getContent();
                String resultString = CommonUtil.stream2String(inputStream);
                inputStream.close();
                // The cast throws when errNo is missing or not an Integer; the catch then leaves
                // result false.
                int i = (Integer)new JSONObject(resultString).get("errNo");

                BLog.i("resultNo==" + i);
                switch (i) {
                case -1:
                    result = false;
                    break;
                case 0:
                    result = true;
                    break;
                case 1:
                    result = false;
                    break;
                case 2:
                    result = false;
                    break;
                default:
                    result = false;
                    break;
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }

}
