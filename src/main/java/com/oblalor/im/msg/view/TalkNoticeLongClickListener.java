/*
 * Long-press handler that shows the notice item's delete/copy menu. The ListDialog is created on
 * the first long press and reused afterwards through owner.menuDialog. It returns true, which
 * consumes the press.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;

final class TalkNoticeLongClickListener implements View.OnLongClickListener {
    final TalkNoticeItem owner;

    TalkNoticeLongClickListener(TalkNoticeItem talkNoticeItem) {
        this.owner = talkNoticeItem;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.owner.menuDialog == null) {
            this.owner.menuDialog = new ListDialog(this.owner.activity, "操作",
                    new String[]{"删除消息 ", "复制消息"},
                    new TalkNoticeMenuListener(this));
        }
        this.owner.menuDialog.show();
        return true;
    }
}
