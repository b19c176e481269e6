/*
 * Sets an OS priority when the thread starts and then runs its Runnable. The priority is -1 for
 * the ExecutorSocketRequest prefix, 0 for ExecutorUpload, and the factory's priority, 3, for any
 * other prefix; on Android, lower values mean higher priority.
 */
package com.oblalor.common;

import android.os.Process;

final class PriorityThread extends Thread {
    final PriorityThreadFactory factory;

    PriorityThread(PriorityThreadFactory priorityThreadFactory, Runnable run, String name) {
        super(run, name);
        this.factory = priorityThreadFactory;
    }

    @Override
    public final void run() {
        if ("ExecutorSocketRequest".equals(this.factory.namePrefix)) {
            Process.setThreadPriority(-1);
        } else if ("ExecutorUpload".equals(this.factory.namePrefix)) {
            Process.setThreadPriority(0);
        } else {
            Process.setThreadPriority(this.factory.priority);
        }
        super.run();
    }
}
