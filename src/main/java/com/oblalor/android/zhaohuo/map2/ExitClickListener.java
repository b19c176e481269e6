/*
 * Dialog click handler, passed to showConfirmDialog with the location-settings prompt, that
 * finishes the hosting picker activity when invoked.
 */
package com.oblalor.android.zhaohuo.map2;

import android.content.DialogInterface;

final class ExitClickListener
  implements DialogInterface.OnClickListener
{
  final LocationCallback parent;

  ExitClickListener(LocationCallback lLocationCallback)
  {
    this.parent = lLocationCallback;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.parent.fragment.activity.finish();
  }
}
