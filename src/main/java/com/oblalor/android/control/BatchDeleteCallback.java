/*
 * Handles the reply to a batch delete of favourites. On status 0, each selected post is removed
 * from the adapter's list and from favoriteStore by its puid. The selection is then cleared and
 * the list and empty state refreshed.
 */
package com.oblalor.android.control;

import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 批量删除收藏的回复：status 为 0 时从列表和本地收藏里去掉选中的帖子，否则提示失败。
 */
class BatchDeleteCallback extends RequestHandler {
    final FavoriteActivity activity;
    final HashMap<PostInfo, PostInfo> selectedItems;

    BatchDeleteCallback(FavoriteActivity activity, HashMap<PostInfo, PostInfo> selectedItems) {
        this.activity = activity;
        this.selectedItems = selectedItems;
    }

    @Override
    public void onRawResponse(NetRequest res) {
        boolean success = false;
        // A network error, a body that is not a stream, unparsable JSON and any status other than
        // 0 all lead to the failure toast, leaving list and selection untouched.
        if (res.errorCode == 0 && res.body instanceof InputStream) {
            try {
                JSONObject json = new JSONObject(StreamUtils.readString((InputStream) res.body));
                success = json.optInt("status", -1) == 0;
            } catch (Exception e) {
                success = false;
            }
        }
        if (!success) {
            activity.showToast("删除失败，请稍后重试");
            return;
        }
        // Removal walks the key set, and the map is cleared only after the loop, so it is never
        // changed while being iterated.
        for (PostInfo info : selectedItems.keySet()) {
            activity.adapter.getItems().remove(info);
            activity.favoriteStore.remove(info.getPuid());
        }
        selectedItems.clear();
        // Notified once after all removals; refreshEmptyState runs afterwards, so it sees the
        // shortened list.
        activity.adapter.notifyDataSetChanged();
        activity.refreshEmptyState();
        activity.showToast("删除成功");
    }
}
