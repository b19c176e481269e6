package com.oblalor.im.msg.view;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

    final VoiceItemView owner;

    ReloadClickListener(VoiceItemView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Asks before downloading again. Only the confirm button starts the download.
        owner.activity.showTwoButtonDialog("操作", "是否重新下载?", new ReloadConfirmListener(this),
                new ReloadCancelListener(this));
    }
}
