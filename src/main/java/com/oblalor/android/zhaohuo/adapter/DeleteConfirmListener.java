/*
 * Runs when the delete dialog is confirmed: it removes the adapter item at selectedPosition,
 * reports the changed list to the listener if one is set, and refreshes the list.
 */
package com.oblalor.android.zhaohuo.adapter;

import android.content.DialogInterface;

/**
 * 删除。confirm
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    DeleteConfirmListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // -1 means no row has been chosen, so nothing is removed.
            if (owner.adapter.selectedPosition != -1) {
                owner.adapter.mContent.remove(owner.adapter.selectedPosition);
                if (owner.adapter.listener != null) {
                    owner.adapter.listener.onJobsChanged(owner.adapter.mContent);
                }
                owner.adapter.notifyDataSetChanged();
            }
        } catch (final Exception e) {
        }
    }
}
