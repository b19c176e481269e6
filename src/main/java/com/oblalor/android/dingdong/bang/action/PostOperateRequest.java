/*
 * Builds and enqueues one post-operation API call. act carries the operation code
 * (DeletePostListener passes 8), the other parameters identify the user, post, category and city,
 * and the given handler receives the reply. The method returns as soon as the request is queued.
 */
package com.oblalor.android.dingdong.bang.action;

import android.content.Context;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.RequestQueue;

public final class PostOperateRequest {
    public static void send(Context context, int type, UserPostItem item, RequestHandler listener) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "CommonPostOperate";
        request.addParam("type", "" + LoginUtil.getUserType(context));
        request.addParam("act", "" + type);
        request.addParam("loginId", LoginHelper.getLoginId());
        request.addParam("puid", item.puid);
        request.addParam("postId", item.id);
        request.addParam("categoryId", "" + item.categoryId);
        request.addParam("majorCategoryId", "" + item.majorCategoryId);
        request.addParam("cityId", AppDataManager.loadCityInfo(context).cityIdText);
        // isBang is sent as 1 or 0 rather than as true or false.
        request.addParam("isBang", (item.isBang ? 1 : 0) + "");
        request.listener = listener;
        RequestQueue.getInstance().add(request);
    }
}
