/*
 * Opens the in-app album picker to choose photos to send. The picker class is looked up by name at
 * runtime, and its result comes back under request code 4. An analytics event is recorded first,
 * and the method stops with a toast when external storage is not mounted.
 */
package com.oblalor.im.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

final class ChatPickPhotoListener implements View.OnClickListener {
    final IMChatRoomActivity activity;

    ChatPickPhotoListener(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_sendpic_start");
        if (!Environment.getExternalStorageState().equals("mounted")) {
            this.activity.showToast(this.activity.getResources().getString(R.string.insert_sdcard));
            return;
        }
        try {
            Intent intent = new Intent(this.activity, Class.forName("com.oblalor.android.album.GJAlbumActivity"));
            // These extras configure the picker: zero photos already chosen, 10 remaining, a limit
            // toast with a %1$s format placeholder, the send-button label, the opening animation
            // and a source id of 2001.
            intent.putExtra("photoCount", 0);
            intent.putExtra("photoRemain", 10);
            intent.putExtra("toast", "最多只能发送%1$s张图片");
            intent.putExtra("RequestSetSendBtnName", "发送照片");
            intent.putExtra("extra_open_anim_in", R.anim.activity_push_up_in);
            intent.putExtra("from_id", 2001);
            this.activity.startActivityForResult(intent, 4);
        } catch (ActivityNotFoundException e) {
            Logger.debug("ganji", e.getMessage());
            ToastUtil.showToast("未找到系统相册");
        } catch (ClassNotFoundException e2) {
            Logger.debug("ganji", e2.getMessage());
            ToastUtil.showToast("未找到系统相册");
        }
    }
}
