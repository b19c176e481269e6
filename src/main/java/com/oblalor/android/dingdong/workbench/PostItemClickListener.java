/*
 * Opens a tapped post from PostListFragment's list. A deleted post only gets a toast; when the
 * screen was opened from a chat room the post's fields go back to the caller as the activity
 * result; otherwise a detail web page opens and a click event is reported.
 */
package com.oblalor.android.dingdong.workbench;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 列表项的点击事件
 */
final class PostItemClickListener implements AdapterView.OnItemClickListener {

    final PostListFragment owner;

    PostItemClickListener(PostListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {
        // The cast expects every row handed out by the list adapter to be a UserPostItem.
        UserPostItem curItem = (UserPostItem) parent.getAdapter().getItem(position);
        // 帖子已被删除
        if (curItem.postState.value == 2) {
            owner.activity.showToast("此信息已被删除，不可访问");
            return;
        }
        // Picking a post for a chat returns title, thumbnail, puid, id and detail URL with
        // RESULT_OK and closes the list, so no detail page or event follows.
        if (owner.activity.fromChatRoom) {
            Intent data = new Intent();
            data.putExtra("title", curItem.title);
            data.putExtra("picUrl", curItem.thumbImg);
            data.putExtra("puid", curItem.puid);
            data.putExtra("postId", curItem.id);
            data.putExtra("postUrl", curItem.detailUrl);
            owner.activity.setResult(Activity.RESULT_OK, data);
            owner.activity.finish();
        } else {
            Intent intent = new Intent(owner.activity, WebViewActivity.class);
            intent.putExtra("title", "信息详情");
            intent.putExtra("shareTitle", curItem.title);
            // With an empty detailUrl no URL extra is put, and the detail page is opened without
            // one.
            if (!TextUtils.isEmpty(curItem.detailUrl)) {
                // 类型为2和8的帖子链接附带ssid参数
                if (curItem.extendType == 2 || curItem.extendType == 8) {
                    // The session id is joined with '?' when detailUrl has no query yet and with
                    // '&' when it already has one, so a URL ending in "?id=5" becomes
                    // "?id=5&ssid=" plus the encoded id.
                    if (curItem.detailUrl.indexOf("?") == -1) {
                        intent.putExtra("URL", curItem.detailUrl + "?ssid="
                                + URLEncoder.encode(String.valueOf(LoginHelper.getWapSessionId(owner.activity))));
                    } else {
                        intent.putExtra("URL", curItem.detailUrl + "&ssid="
                                + URLEncoder.encode(String.valueOf(LoginHelper.getWapSessionId(owner.activity))));
                    }
                } else {
                    intent.putExtra("URL", curItem.detailUrl);
                }
            }
            intent.putExtra("thubImg", curItem.thumbImg);
            intent.putExtra("districtName", curItem.districtName);
            intent.putExtra("person", curItem.person); // 发布人
            intent.putExtra("phone", curItem.phone); // 发布人电话

            owner.activity.startActivity(intent);

            // 上报 list_bn_detail 事件
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("身份", LoginUtil.getIdentity(owner.activity));
            map.put("帖子列表名称", curItem.title);
            AppUtils.onEventWithMap("list_bn_detail", map);
        }
    }

}
