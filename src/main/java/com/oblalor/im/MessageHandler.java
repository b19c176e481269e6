/*
 * Declares a message handler contract: a type filter, a data callback, a name, and init/release
 * lifecycle hooks.
 */
package com.oblalor.im;

public abstract  interface MessageHandler
{
  public abstract void handleMessage(Object data);

  public abstract boolean accepts(String type);

  public abstract void init();

  public abstract void release();

  public abstract String getName();
  
}
