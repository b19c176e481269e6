/*
 * Downloads an APK named by a start intent and hands it to the system package installer.
 * onHandleIntent runs on the IntentService worker thread. It reads the URL and name extras, posts
 * an ongoing indeterminate notification under id 717 and goes foreground. It then queues a GET
 * request whose listener is a DownloadCallback and blocks in awaitDownload. The callback writes
 * the file, starts the install, cancels the notification and calls signalDownloadDone to release
 * the worker.
 */
package com.oblalor.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.Logger;

import org.apache.http.client.methods.HttpGet;

public class ApkInstallerService extends IntentService {
    /**
     * Both this class and DownloadCallback post to this handler: what 1 carries total and
     * downloaded byte counts in arg1 and arg2, and what 2 carries a status string in obj.
     */
    Handler handler = new NotificationHandler(this);
    private String apkUrl;
    /**
     * Kept in fields because DownloadCallback later cancels the notification through
     * notificationManager; both are assigned in onHandleIntent before the request is queued.
     */
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    /**
     * Static so DownloadCallback can call it with its service reference; FLAG_ACTIVITY_NEW_TASK is
     * needed because the activity is started from a Service context rather than an Activity.
     */
    static void installApk(ApkInstallerService service, Uri uri) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        service.startActivity(intent);
    }

    public ApkInstallerService() {
        super(ApkInstallerService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug("ApkInstallerService", "ApkInstallerService start");
        // Only the download action with a non-empty URL starts work; any other or missing action
        // just logs start and stop.
        if (intent.getAction() != null && intent.getAction().equals("com.oblalor.android.ApkInstallerService.action.DOWNLOAD_APK")) {
            this.apkUrl = intent.getStringExtra("extra_apk_url");
            if (!TextUtils.isEmpty(this.apkUrl)) {
                String appName = intent.getStringExtra("extra_apk_name");
                if (TextUtils.isEmpty(appName)) {
                    appName = "应用程序";
                }
                String url = this.apkUrl;
                String downloadingText = "正在下载" + appName + "...";
                Intent launchIntent = new Intent();
                // The content intent targets this app's own launcher activity, so tapping the
                // notification brings the app forward.
                launchIntent.setComponent(getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setAction(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                this.notificationBuilder = new NotificationCompat.Builder(this).setContentTitle(downloadingText).setSmallIcon(R.drawable.ic_download).setLargeIcon(BitmapFactory.decodeResource(GJApplication.getInstance().getResources(), R.drawable.icon)).setOngoing(true).setContentIntent(pendingIntent);
                this.notificationBuilder.setProgress(0, 0, true);
                Notification notification = this.notificationBuilder.build();
                this.notificationManager = (NotificationManager) getApplicationContext().getSystemService("notification");
                // The same id 717 is used for notify, startForeground and the later cancel in
                // DownloadCallback, so all three act on one notification.
                this.notificationManager.notify(717, notification);
                startForeground(717, notification);
                this.handler.sendMessage(this.handler.obtainMessage(2, "开始下载" + appName + "..."));
                NetRequest netRequest = new NetRequest();
                netRequest.request = new HttpGet(url);
                netRequest.ready = true;
                netRequest.listener = new DownloadCallback(this, appName);
                RequestQueue.getInstance().add(netRequest);
                // IntentService stops itself once onHandleIntent returns with no intents pending,
                // so the worker waits here until the callback signals.
                awaitDownload();
            }
        }
        Logger.debug("ApkInstallerService", "ApkInstallerService stop");
    }

    /**
     * Guarded by this object's monitor: set by signalDownloadDone and cleared by awaitDownload.
     */
    private boolean downloadDone;

    /**
     * Invoked at the end of onHttpComplete; notify wakes the worker thread waiting in
     * awaitDownload.
     */
    final synchronized void signalDownloadDone() {
        downloadDone = true;
        notify();
    }

    // Blocks the worker thread until the download callback signals completion, which may come
    // before the wait starts.
    private synchronized void awaitDownload() {
        try {
            while (!downloadDone) {
                wait();
            }
        } catch (InterruptedException e) {
        }
        // Cleared so the next intent handled by the same instance waits for its own download.
        downloadDone = false;
    }
}
