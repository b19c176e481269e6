/*
 * Runs one background job per subclass and hands its result to registered callbacks. getInstance
 * keeps one live instance per subclass; the first addCallback starts its thread, run calls the
 * subclass's execute, and finish delivers the result and then drops the instance from the map.
 * Callbacks fire only from finish, so execute must end by calling it.
 */
package com.oblalor.android.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BackgroundTask extends Thread {
    private boolean started;
    private boolean finished;
    private static Map<Class<? extends BackgroundTask>, BackgroundTask> instances = new HashMap<>();
    private ArrayList<Callback> callbacks = new ArrayList<>();

    public interface Callback {
        void onResult(Object obj);
    }

    public static synchronized BackgroundTask getInstance(Class<? extends BackgroundTask> cls) {
        BackgroundTask backgroundTask;
        if (instances.containsKey(cls)) {
            backgroundTask = instances.get(cls);
        } else {
            try {
                // Needs an accessible no-argument constructor; any failure is rethrown unchecked.
                backgroundTask = cls.newInstance();
                instances.put(cls, backgroundTask);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return backgroundTask;
    }

    public final synchronized void addCallback(Callback callback) {
        if (this.finished) {
            // A finished instance is no longer registered, so this creates or reuses a fresh
            // instance and starts a new run on it.
            getInstance(getClass()).addCallback(callback);
            return;
        }
        if (callback != null && !this.callbacks.contains(callback)) {
            this.callbacks.add(callback);
        }
        if (!this.started) {
            this.started = true;
            start();
        }
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        execute();
    }

    protected void execute() {
    }

    public final synchronized void finish(Object obj) {
        for (Callback callback : this.callbacks) {
            callback.onResult(obj);
        }
        this.callbacks.clear();
        this.finished = true;
        synchronized (BackgroundTask.class) {
            instances.remove(getClass());
        }
    }
}
