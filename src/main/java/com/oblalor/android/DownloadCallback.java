/*
 * Handles the finished HTTP response for a download started by ApkInstallerService. It streams the
 * body into a new .apk file under the app's apk cache directory and starts the installer when the
 * file length equals the Content-Length header. Progress and status text go to the service's
 * handler. Every branch ends by cancelling notification 717 and calling signalDownloadDone, which
 * unblocks the service's waiting worker thread.
 */
package com.oblalor.android;

import android.net.Uri;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

final class DownloadCallback implements HttpListener {
    final String appName;
    final ApkInstallerService service;

    DownloadCallback(ApkInstallerService service, String appName) {
        this.service = service;
        this.appName = appName;
    }

    @Override
    public final void onHttpComplete(NetRequest request) {
        boolean sizeMatches = false;
        // Only errorCode 0 with a stream body is saved; anything else reports failure.
        if (request.errorCode == 0 && (request.body instanceof InputStream)) {
            Header[] headers = request.response.getHeaders("Content-Length");
            // A missing header gives 0, and the header value is parsed with 0 as the fallback.
            int contentLength = headers.length > 0 ? ImageUrlBuilder.parseIntOrDefault(headers[0].getValue(), 0) : 0;
            File apkDir = new File(FileUtil.buildCachePath(GJApplication.getInstance(), "apk"));
            if (!apkDir.exists()) {
                apkDir.mkdirs();
            }
            // Named by the current time in milliseconds so successive downloads get separate
            // files.
            File apkFile = new File(apkDir, String.valueOf(System.currentTimeMillis()) + ".apk");
            BufferedInputStream input = null;
            BufferedOutputStream output = null;
            try {
                input = new BufferedInputStream((InputStream) request.body);
                output = new BufferedOutputStream(new FileOutputStream(apkFile));
                int downloaded = 0;
                byte[] buffer = new byte[1024];
                long currentTimeMillis = System.currentTimeMillis();
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                    downloaded += read;
                    // Report progress at most every 500 ms.
                    if (contentLength > 0 && System.currentTimeMillis() - currentTimeMillis > 500) {
                        currentTimeMillis = System.currentTimeMillis();
                        this.service.handler.sendMessage(this.service.handler.obtainMessage(1, contentLength, downloaded));
                    }
                }
                output.flush();
                // Closing first flushes buffered bytes to disk so that apkFile.length() reflects
                // everything written.
                output.close();
                // With a 5242880-byte header and 5242880 bytes written the install starts; when
                // contentLength is 0 because no header was sent, a non-empty file fails this check
                // and takes the cancel branch.
                if (apkFile.length() == contentLength) {
                    sizeMatches = true;
                }
                if (sizeMatches) {
                    ApkInstallerService.installApk(this.service, Uri.fromFile(apkFile));
                } else {
                    this.service.handler.sendMessage(this.service.handler.obtainMessage(2, 0, 0, String.valueOf(this.appName) + "下载取消"));
                }
            } catch (IOException e) {
                Logger.logException("ApkInstallerService", e);
                this.service.handler.sendMessage(this.service.handler.obtainMessage(2, 0, 0, String.valueOf(this.appName) + "下载失败"));
            } finally {
                // Covers the exception path; on success output is already closed.
                StreamUtils.closeQuietly(output);
                StreamUtils.closeQuietly((Closeable) input);
            }
        } else {
            this.service.handler.sendMessage(this.service.handler.obtainMessage(2, 0, 0, String.valueOf(this.appName) + "下载失败"));
        }
        this.service.notificationManager.cancel(717);
        // Kept last because it releases awaitDownload, after which the service may stop.
        this.service.signalDownloadDone();
    }
}
