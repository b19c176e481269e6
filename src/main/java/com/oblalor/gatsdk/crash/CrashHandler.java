/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps whatever handler
 * was set before. When a thread dies, it builds a crash record with CrashRecordFactory, stores it
 * through RecordStorage, asks the background thread to run, waits six seconds and then ends the
 * app through endApplication.
 */
package com.oblalor.gatsdk.crash;

import android.app.Application;

import com.oblalor.gatsdk.GatSDKConfig;
import com.oblalor.gatsdk.backend.BackendThread;
import com.oblalor.gatsdk.record.RecordStorage;
import com.oblalor.gatsdk.util.BLog;

import java.util.Map;

/**
 * 程序捕获未捕获的异常处理类
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Application mApplication;

    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;// 系统默认的UncaughtException处理类

    /**
     * 初始化
     * 
     * @param application
     */
    public CrashHandler(Application application) {

        mApplication = application;

        // Read before the next line installs this object; in the other order this field would
        // point back at this handler.
        mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Synchronized so that crashes on several threads are handled one at a time; if recording
     * throws any Throwable, the exception goes straight to the earlier handler, if there is one.
     */
    @Override
    public synchronized void uncaughtException(Thread thread, Throwable ex) {
        try {

            BLog.e("gatSDK caught a " + ex.getClass().getName() + " from " + mApplication.getPackageName() + ".");

            handleException(thread, ex);
            

        } catch (Throwable t) {
            if (mDefaultExceptionHandler != null) {
                mDefaultExceptionHandler.uncaughtException(thread, ex);
            }
        }
    }

    private void handleException(final Thread thread, final Throwable ex) {

        // Null arguments are only logged; the steps below still run with them.
        if (thread == null || ex == null) {
            BLog.e("WHY! handleException got a null Throwable.");
        }

        // create crash record
        Map<String, Object> record = CrashRecordFactory.createCrashRecord(mApplication, thread, ex);
        String s = RecordStorage.mapRecord2JSON(record);

        // store record file
        RecordStorage.storeCrashRecord(this.mApplication, s);

        // start bg thread for sync
        if(GatSDKConfig.APP_ACTIVE_COMPLETED){
            BackendThread.interruptRun(1900001);
        }else{
            BackendThread.interruptRun(1900000);
        }
        

        try {
            // Holds the crashing thread for six seconds so the run requested above has time to
            // work before the process ends.
            Thread.sleep(6000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // exit
        endApplication(thread, ex);
    }

    /**
     * 退出程序
     * 
     * @param thread
     * 
     * @param ex
     *            异常
     */
    public void endApplication(final Thread thread, final Throwable ex) {

        // Without an earlier handler the process is killed here; otherwise that handler decides
        // how it ends.
        if (mDefaultExceptionHandler == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
            BLog.e("WHY!!!!!!!!!");
        } else {
            mDefaultExceptionHandler.uncaughtException(thread, ex);
        }

    }

}
