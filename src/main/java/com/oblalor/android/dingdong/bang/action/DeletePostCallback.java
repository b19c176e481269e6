/*
 * Handles the server reply to a delete started by DeletePostListener. If the server accepts, the
 * post is removed through the binder's BangCountUpdater and a tracking event is logged; if it
 * refuses, the server's error text is shown. Afterwards the loading dialog opened before the
 * request is closed.
 */
package com.oblalor.android.dingdong.bang.action;

import android.widget.Toast;

import com.oblalor.android.dingdong.api.UrlQuotaResponse;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.im.util.ToastUtil;

import java.io.IOException;

import org.json.JSONException;

final class DeletePostCallback extends RequestHandler<ResponseModel> {
    final DeletePostListener listener;

    DeletePostCallback(DeletePostListener listener, Class<ResponseModel> clazz) {
        super(clazz);
        this.listener = listener;
    }

    @Override
    public final void onModelParsed(ResponseModel response) {
        // ok becomes true once the body parses, whether the server accepted or refused, so the
        // generic retry toast appears only for an unsuccessful response or a JSON or IO exception.
        boolean ok = false;
        if (response.isSuccess()) {
            try {
                UrlQuotaResponse quotaResponse = new UrlQuotaResponse(response.readBodyString());
                if (quotaResponse.isSuccess()) {
                    listener.binder.manager.removeBangPost(listener.post);
                    listener.binder.trackPostList("list_delete_success", listener.post.listName);
                } else {
                    ToastUtil.showToast(quotaResponse.getErrorDetail());
                }
                ok = true;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!ok) {
            Toast.makeText(listener.binder.activity, "操作失败，请重试", Toast.LENGTH_SHORT).show();
        }
        // Reached after both the success and the failure handling; it pairs with showLoading in
        // DeletePostListener.onClick.
        listener.binder.dismissLoading();
    }
}
