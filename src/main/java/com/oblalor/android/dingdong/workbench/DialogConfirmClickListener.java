/*
 * Confirm handler that deletes the talk at the captured list position through the owning
 * DingDongChatListFragment when the dialog button is pressed.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;

final class DialogConfirmClickListener
      implements DialogInterface.OnClickListener
  {
    final DingDongChatListFragment owner;
    final int position;

    DialogConfirmClickListener(DingDongChatListFragment fragment, int position)
    {
      owner = fragment;
      this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      this.owner.deleteTalk(this.position);
    }
  }
