/*
 * Adds app-specific outgoing messages to the base client. back() either handles the key locally or
 * sends a tracked "back" call whose reply decides whether the activity closes and what result it
 * returns. search() and voice() build bare {method, params} objects and send them with
 * sendRpcString. They carry no id, so they are never added to the pending list and get no reply
 * handling.
 */
package com.oblalor.android.jsonrpc;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.html5.Html5Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GJ相关的返回方法
 */
public class GJJsonRpcClient extends BaseJsonRpcClient {

    public GJJsonRpcClient(final Html5Activity activity, final JsonRpcRouter router) {
        super(activity, router);
    }

    public void back(boolean defaultAction) {
        // 判断是否要执行默认动画
        if (mHtml5Activity.dismissSearchBar()) {
            return;
        }

        if (defaultAction) {
            mHtml5Activity.finish();
            return;
        } else {
            // The timers are stopped before the page is asked, because the activity may finish in
            // the reply handler.
            mHtml5Activity.stopRecordingTimers();
        }

        JsonRpcRequest request = new JsonRpcRequest();
        request.method = "back";
        // The unique id lets BaseJsonRpcClient match the page's reply back to this request.
        request.id = BaseJsonRpcClient.createUniqueId();

        request.responseListener = new JsonRpcResponseListener() {

            @Override
            public void onResponse(final JsonRpcResponse response) {
                // A reply without a result, such as an error reply, closes the activity.
                if (response.result == null) {
                    mHtml5Activity.finish();
                } else {
                    BackResult backResult = new BackResult();

                    backResult.preventDefault = response.result.optInt("preventDefault");

                    // A missing preventDefault reads as 0, so the activity finishes. Any nonzero
                    // value leaves it open for the page to handle.
                    if (backResult.preventDefault == 0) {
                        backResult.action = response.result.optString("action");
                        // The result intent is set only when action is non-empty. Otherwise the
                        // activity finishes without setting a result.
                        if (!TextUtils.isEmpty(backResult.action)) {
                            backResult.success = response.result.optInt("success");

                            Intent intent = new Intent();
                            intent.putExtra("action", backResult.action);
                            intent.putExtra("success", backResult.success);
                            intent.putExtra("post_position", mHtml5Activity.postListType);
                            mHtml5Activity.setResult(Activity.RESULT_OK, intent);
                        }
                        mHtml5Activity.finish();
                    }
                }
            }

        };

        sendCall(request);
    }

    public void search(final String keyword) {
        // This object has no jsonrpc or id field, so the page cannot reply to it through the
        // pending-request path.
        JSONObject file = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            file.put("method", "search");
            params.put("keyword", keyword);
            file.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendRpcString(JsonRpcHelper.getRpcStrToJS(file.toString()));
    }

    public void voice(final String action, final String level, final double current,
            final long total, final String play_id, final String record_id, final long length) {
        JSONObject file = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("action", action);
            // For meter updates, play_id takes precedence and record_id is used only when play_id
            // is null. An unrecognised action sends params holding only the action.
            if (TextUtils.equals(action, "updateMeters")) {
                if (play_id != null) {
                    params.put("play_id", play_id);
                } else if (record_id != null) {
                    params.put("record_id", record_id);
                }
                params.put("level", level);
            } else if (TextUtils.equals(action, "playProgress")) {
                // JSONObject.put rejects a NaN or infinite double with JSONException. The catch
                // below then skips the method and params puts, and an empty object is sent.
                params.put("current", current);
                params.put("total", total);
                params.put("play_id", play_id);
            } else if (TextUtils.equals(action, "uploadProgress")) {
                params.put("current", current);
                params.put("record_id", record_id);
            } else if (TextUtils.equals(action, "playEnd")) {
                params.put("play_id", play_id);
            } else if (TextUtils.equals(action, "recordEnd")) {
                params.put("record_id", record_id);
                params.put("length", length);
            }

            file.put("method", "voice");
            file.put("params", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendRpcString(JsonRpcHelper.getRpcStrToJS(file.toString()));
    }
}
