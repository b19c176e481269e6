/*
 * Thread pool that runs tasks one at a time and can hold each task at its start while the paused
 * flag is set. It also tracks tasks that have started but not finished. beforeExecute records the
 * task, then waits on resumeCondition under pauseLock until paused is false, and afterExecute
 * drops it again. shutdownNow returns these in-flight tasks along with the queued ones the
 * executor hands back.
 */
package com.oblalor.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 线程池, 记录正在执行的任务, 暂停时执行前等待
 */
public final class PausableThreadPool extends ThreadPoolExecutor {
    private boolean paused;
    private final ReentrantLock pauseLock = new ReentrantLock();
    private final Condition resumeCondition = pauseLock.newCondition();
    private final Queue<Runnable> runningTasks = new ConcurrentLinkedQueue<Runnable>();

    /**
     * 构造函数, 核心线程数固定为0, 最大线程数固定为1, 线程空闲时间固定为10000
     * @param corePoolSize 未使用
     * @param maximumPoolSize 未使用
     * @param keepAliveTime 未使用
     * @param unit 线程空闲时间单位
     * @param workQueue 任务队列
     * @param threadFactory 线程工厂
     * @param handler 异常处理
     */
    public PausableThreadPool(int corePoolSize, int maximumPoolSize,
                              long keepAliveTime, TimeUnit unit,
                              BlockingQueue<Runnable> workQueue,
                              ThreadFactory threadFactory,
                              RejectedExecutionHandler handler) {
        // The first three arguments are replaced by 0 core threads, at most 1 thread and a 10000
        // keep-alive in the given unit, so tasks run one after another.
        super(0, 1, 10000, unit, workQueue, threadFactory, handler);
    }

    @Override
    protected void beforeExecute(final Thread thread, final Runnable runnable) {
        // Added before the pause wait, so a task held by a pause already counts as running.
        runningTasks.add(runnable);
        super.beforeExecute(thread, runnable);
        pauseLock.lock();
        try {
            while (paused) {
                resumeCondition.await();
            }
        } catch (InterruptedException ie) {
            // An interrupt during the wait sets the thread's interrupt flag again and lets the
            // task go ahead without further waiting.
            thread.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }

    @Override
    protected void afterExecute(final Runnable r, Throwable t) {
        runningTasks.remove(r);
        super.afterExecute(r, t);
    }

    /**
     * 关闭,将正在运行的任务清空
     */
    @Override
    public void shutdown() {
        // Only clears the tracking list. Running tasks continue, and queued tasks still run under
        // ThreadPoolExecutor.shutdown().
        runningTasks.clear();
        super.shutdown();
    }

    /**
     * 彻底关闭,将正在运行和尚未执行的任务都清空
     * @return 运行和尚未执行的任务
     */
    @Override
    public List<Runnable> shutdownNow() {
        final List<Runnable> unfinished = new ArrayList<Runnable>();
        unfinished.addAll(runningTasks);
        runningTasks.clear();
        // In-flight tasks come first in the result; super.shutdownNow() interrupts the workers and
        // returns the tasks that never started.
        unfinished.addAll(super.shutdownNow());
        return unfinished;
    }

}
