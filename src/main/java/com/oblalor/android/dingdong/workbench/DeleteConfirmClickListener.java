package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;

/**
 * Confirm button of the unstar dialog, applied to the position captured when the dialog was shown.
 */
final class DeleteConfirmClickListener implements DialogInterface.OnClickListener
  {
    final FavoriteFragment owner;
    final int position;

    DeleteConfirmClickListener(FavoriteFragment paramFavoriteFragment, int paramInt)
    {
      owner = paramFavoriteFragment;
      position = paramInt;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
      FavoriteFragment.access$1600(this.owner, this.position);
    }
  }
