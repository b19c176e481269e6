/*
 * Fires when a locate request runs out of time. Holding the manager's lock, it notifies listeners,
 * stops the locating task and cancels the timeout.
 */
package com.oblalor.android.lib.location;

import java.util.TimerTask;

/**
 * 请求定位超时计时器
 * 定位超时一分钟
 */
final class TimeoutTask extends TimerTask {
    final PositionManager manager;

    TimeoutTask(PositionManager manager) {
        this.manager = manager;
    }


    @Override
    public final void run() {
        synchronized (manager) {
            manager.notifyListeners(3, null);
            manager.stopLocatingTask();
            manager.cancelTimeout();
        }
    }
}
