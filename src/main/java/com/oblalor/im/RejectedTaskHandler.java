/*
 * Rejection handler for IMManager's pool. A refused FutureTask is cancelled with interruption, and
 * every refused task is logged.
 */
package com.oblalor.im;

import android.util.Log;

import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class RejectedTaskHandler
  implements RejectedExecutionHandler
{
  final IMManager manager;

  RejectedTaskHandler(IMManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor)
  {
    // ActionDispatchTask is a plain Runnable, so it is only logged and dropped.
    if ((runnable instanceof FutureTask))
      ((FutureTask)runnable).cancel(true);
    Log.d(this.manager.TAG, "mExecutorAccount.rejectedExecution.r = " + runnable);
  }
}
