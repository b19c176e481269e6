/*
 * Android service that starts a polling thread in onCreate. The thread and the HTTP callback both
 * read this object's package-level fields. Setting stopped in onDestroy ends the loop after its
 * current wait and makes late replies be ignored.
 */
package com.oblalor.android.data.status;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.IBinder;

import com.oblalor.android.lib.http.HttpListener;

/**
 * 在线状态轮询服务
 */
public class UserStatusService extends Service {

    /**
     * 轮询时间间隔
     */
    private final long pollIntervalMs = 3 * 60 * 1000;

    /**
     * 应用上下文
     */
    Context appContext;

    /**
     * 帐号列表
     */
    String[] userIds;

    /**
     * 服务销毁后为 true，停止轮询
     */
    boolean stopped = false;

    /**
     * 轮询等待用的条件变量
     */
    ConditionVariable pollCondition;

    private StatusBinder binder = new StatusBinder();

    public final class StatusBinder extends Binder {
    }

    private Runnable pollTask = new StatusPollTask(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 状态请求的回调。
     */
    HttpListener listener = new StatusHttpListener(this);

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Created closed, so each wait in the poll loop runs until it is opened or the timeout
        // ends.
        pollCondition = new ConditionVariable(false);

        new Thread(pollTask).start();
    }

    @Override
    public void onDestroy() {
        // Cached ids are cleared but statuses remain; the poll thread may still be waiting for up
        // to three minutes.
        stopped = true;
        UserStatusManager.clearCachedIds();
        super.onDestroy();
    }
}
