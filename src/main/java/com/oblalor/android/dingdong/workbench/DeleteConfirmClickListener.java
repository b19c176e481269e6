/*
 * Confirm handler for the unstar dialog in FavoriteFragment. A click removes the star from the
 * talk at the position captured when the dialog was built.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener
  {
    final FavoriteFragment owner;
    final int position;

    DeleteConfirmClickListener(FavoriteFragment fragment, int position)
    {
      owner = fragment;
      this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      FavoriteFragment.removeStar(this.owner, this.position);
    }
  }
