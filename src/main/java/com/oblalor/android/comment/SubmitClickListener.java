/*
 * Checks the rating form and collects the screen's CommentUtils fields into parameters. It then
 * sends CreateCallComment, disabling submit and showing progress. ReplyStatusListener handles the
 * reply and restores both.
 */
package com.oblalor.android.comment;

import android.view.View;

import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Sends the rating (CreateCallComment). A bad rating needs a reason of at least 10 characters,
 * and for a broker (serviceType 1) also the SMS code of the entered phone.
 */
final class SubmitClickListener implements View.OnClickListener {
    private final CalledCommentActivity activity;

    SubmitClickListener(CalledCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommentUtils info = activity.commentInfo;
        String content = activity.commentEditText.getText().toString().trim();
        String phone = activity.phoneNumberEdit.getText().toString().trim();
        String code = activity.authCodeEdit.getText().toString().trim();
        // The length is counted after trimming, in chars: "  abc  " counts 3 and is refused, while
        // ten Chinese characters pass.
        if (info.state == 3 && content.length() < 10) {
            activity.showToast("为防止恶意差评，请输入至少10个字符的差评理由");
            return;
        }
        // Only the code's emptiness is checked; the phone is not validated here, and for other
        // ratings both may be sent empty.
        if (info.state == 3 && info.serviceType == 1 && code.length() == 0) {
            activity.showToast("请输入短信验证码");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ownerId", String.valueOf(info.id));
        // A null puid or channel becomes "" so the map holds no null for them; userId is put as it
        // is.
        params.put("puid", info.puid == null ? "" : info.puid);
        params.put("commentType", String.valueOf(activity.commentType));
        params.put("state", String.valueOf(info.state));
        // Only content is URL-encoded; every other value is sent raw.
        params.put("content", URLEncoder.encode(content));
        params.put("phone", phone);
        params.put("code", code);
        params.put("userId", info.userId);
        params.put("channel", info.appChannel == null ? "" : info.appChannel);
        params.put("serviceType", String.valueOf(info.serviceType));
        params.put("categoryId", String.valueOf(info.categoryId));
        params.put("subCategoryId", String.valueOf(info.subCategoryId));
        // Disabled before queueing, so a double tap sends once; ReplyStatusListener enables it
        // again.
        activity.submitBtn.setEnabled(false);
        activity.showProgressDialog("正在提交...", true);
        NetRequest request = new NetRequest(0,
                ApiRequestFactory.buildRequestForApi(activity, params, "json2", "CreateCallComment", true));
        // The reply goes to the activity's shared replyListener rather than a new listener per
        // request.
        request.setListener(activity.replyListener);
        RequestQueue.getInstance().add(request);
    }
}
