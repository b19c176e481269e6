/*
 * Makes PriorityThreads named from the prefix and a per-factory counter that starts at 0, for
 * example PriorityThreadFactory-ExecutorUpload-0 and then -1. Every factory gets priority 3.
 */
package com.oblalor.common;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PriorityThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount;
    final String namePrefix;
    final int priority;

    public PriorityThreadFactory(String name) {
        this.threadCount = new AtomicInteger();
        this.namePrefix = name;
        this.priority = 3;
    }

    @Override
    public final Thread newThread(Runnable r) {
        return new PriorityThread(this, r, "PriorityThreadFactory-" + this.namePrefix + "-" + this.threadCount.getAndIncrement());
    }
}
