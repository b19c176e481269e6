/*
 * Carries one intent and its args from dispatchAction onto IMManager's worker thread, where run
 * calls handleAction.
 */
package com.oblalor.im;

import android.content.Intent;

import com.oblalor.android.lib.util.Logger;

final class ActionDispatchTask
  implements Runnable
{
  final IMManager manager;
  final Intent intent;
  final Object[] args;

  ActionDispatchTask(IMManager manager, Intent intent, Object[] args)
  {
    this.manager = manager;
    this.intent = intent;
    this.args = args;
  }

  @Override
  public final void run()
  {
    try
    {
      manager.handleAction(this.intent, this.args);
    }
    catch (Throwable throwable)
    {
      // Any Throwable, Errors included, is logged and printed here so it does not propagate out of
      // run to the worker thread.
      Logger.error(manager.TAG, throwable.toString());
      throwable.printStackTrace();
    }
  }
}
