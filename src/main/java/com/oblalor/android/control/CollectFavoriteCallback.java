/*
 * Handles the reply to a favorite-collect request. It reads the body as JSON and takes a "status"
 * of 0 as success. It then shows either the success string resource or a "collect failed, try
 * later" toast.
 */
package com.oblalor.android.control;

import com.oblalor.android.R;
import com.oblalor.android.data.FavoriteStorage;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

class CollectFavoriteCallback extends RequestHandler {
    final GJLifeActivity activity;
    final FavoriteStorage item;

    CollectFavoriteCallback(GJLifeActivity activity, FavoriteStorage item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onRawResponse(NetRequest res) {
        boolean success = false;
        if (res.errorCode == 0 && res.body instanceof InputStream) {
            try {
                String resModel = StreamUtils.readString((InputStream) res.body);
                JSONObject modelJson = new JSONObject(resModel);
                int respCode = modelJson.getInt("status");
                if (respCode == 0) {
                    success = true;
                }
                // The item is cleared whenever the JSON parses and holds an integer status,
                // whether that status is 0 or not; a read or parse error skips the clearing.
                item.clearAll();
            } catch (Exception e) {
                // Any read or JSON error, such as a missing "status" key, counts as failure.
                success = false;
            }
        }
        if (success) {
            activity.showToast(activity.getString(R.string.collect_success));
        } else {
            activity.showToast("收藏失败，请稍后重试");
        }
    }
}
