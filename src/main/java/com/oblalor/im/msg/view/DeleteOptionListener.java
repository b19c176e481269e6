/*
 * Handles the choice made in the long-press menu that LongClickDeleteListener opens on a friend
 * request item.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.im.dialog.ListDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 删除选择菜单选择
 */
final class DeleteOptionListener implements ListDialog.ItemSelectListener {
    final LongClickDeleteListener owner;

    DeleteOptionListener(LongClickDeleteListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int position, String label, View view) {
        switch (position) {
            // Position 0 is the menu's only entry; it deletes the message through the item view,
            // then records an analytics event.
            case 0:
                owner.owner.deleteMessage();
                MobclickAgent.onEvent(GJApplication.getInstance(), "im_ganjidetail_delete");
                break;
        }
    }
}
