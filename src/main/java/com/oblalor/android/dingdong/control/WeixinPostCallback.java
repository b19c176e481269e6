package com.oblalor.android.dingdong.control;

import android.content.Intent;

import java.io.InputStream;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.StreamUtils;

/**
 * Handles the post detail answer for a shared link: opens the post's detail page, or fails with a
 * toast and closes the screen.
 */
final class WeixinPostCallback extends RequestHandler<ResponseModel> {
    final WeiXinToGanJiLife activity;

    WeixinPostCallback(final WeiXinToGanJiLife activity) {
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(final NetRequest netRequest) {
        // A non-zero errorCode skips parsing, and a body that does not parse also gives null. Both
        // end in the same failure path.
        final PostInfo post = netRequest.errorCode == 0
                ? this.activity.parsePost(StreamUtils.readString((InputStream) netRequest.body)) : null;
        if (post == null) {
            // 100 is the activity's FAILED message.
            this.activity.handler.obtainMessage(100).sendToTarget();
            return;
        }
        final Intent intent = new Intent();
        intent.setClassName(this.activity, "com.oblalor.android.control.PostDetailActivity");
        // The intent carries the key returned by AppDataManager, not the post itself.
        intent.putExtra("extra_post", AppDataManager.putWithGeneratedKey(post));
        // A missing id falls back to "0" and so becomes 0.
        intent.putExtra("extra_category_id", Integer.parseInt(post.getValueOrDefault("category_id", "0")));
        intent.putExtra("extra_subcategory_id", Integer.parseInt(post.getValueOrDefault("major_category", "0")));
        this.activity.startActivity(intent);
        // The screen closes once the detail page is started, so going back skips it.
        this.activity.finish();
    }
}
