/*
 * Negative-button handler for the network-unavailable location dialog; its click runs no code of
 * its own.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;

final class DismissClickListener
    implements DialogInterface.OnClickListener
  {
    final LocationListenerAdapter locationListener;

    DismissClickListener(LocationListenerAdapter listener)
    {
      locationListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
  }
