/*
 * Serves as the negative-button handler that LocationListenerAdapter passes to the
 * location-disabled dialog; its click runs no code of its own.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
  {
    final LocationListenerAdapter locationListener;

    CancelClickListener(LocationListenerAdapter listener)
    {
      locationListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
  }
