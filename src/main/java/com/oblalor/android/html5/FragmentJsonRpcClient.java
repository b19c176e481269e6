/*
 * Sends native events into a web page as JSON-RPC messages through the BaseJsonRpcClient send
 * methods, and keeps the hosting fragment for the back action. back wraps a request with a fresh
 * id and a BackResponseListener and sends it with sendCall, so the page can answer. search and
 * voice build a bare method/params object with no id, convert it with JsonRpcHelper.getRpcStrToJS
 * and push it with sendRpcString.
 */
package com.oblalor.android.html5;

import android.text.TextUtils;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.jsonrpc.BaseJsonRpcClient;
import com.oblalor.android.jsonrpc.JsonRpcHelper;
import com.oblalor.android.jsonrpc.JsonRpcRequest;
import com.oblalor.android.jsonrpc.JsonRpcRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json rpc client
 *
 */
public class FragmentJsonRpcClient extends BaseJsonRpcClient {

    private GJActivity mActivity;
    private WebFragment mFragment;

    public FragmentJsonRpcClient(GJActivity activity, WebFragment fragment,
                                 JsonRpcRouter router) {
        super(null, router);
        mActivity = activity;
        mFragment = fragment;
    }

    public void back(boolean force) {
        // A forced back sends nothing and goes straight to the fragment; otherwise the page is
        // asked first with its own request id.
        if (!force) {
            JsonRpcRequest mRequest = new JsonRpcRequest();
            mRequest.method = "back";
            mRequest.id = BaseJsonRpcClient.createUniqueId();
            mRequest.responseListener = new BackResponseListener(this);

            sendCall(mRequest);
        } else {
            mFragment.onBack();
        }
    }

    public void search(String keyword) {
        JSONObject rpc = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // A failing put is only logged, and whatever was built is still sent. A null keyword
            // leaves the key out, because org.json's put removes the mapping for a null value.
            rpc.put("method", "search");
            params.put("keyword", keyword);
            rpc.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String rpcStr = rpc.toString();
        rpcStr = JsonRpcHelper.getRpcStrToJS(rpcStr);
        sendRpcString(rpcStr);
    }

    public void voice(String action, String level, double currentProgress, long totalProgress,
                      String currentPlayId, String currentRecordId, long wavLength) {
        JSONObject rpc = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("action", action);
            // Each action carries only its own fields. For example, "updateMeters" with play id
            // "p1" and record id "r1" sends action, play_id "p1" and level, and the record id is
            // dropped. An unknown action sends only the action.
            if (TextUtils.equals(action, "updateMeters")) {
                if (currentPlayId != null) {
                    params.put("play_id", currentPlayId);
                } else if (currentRecordId != null) {
                    params.put("record_id", currentRecordId);
                }
                params.put("level", level);
            } else if (TextUtils.equals(action, "playProgress")) {
                // current is a double and total is a long, so the page can get a fractional
                // current against a whole-number total.
                params.put("current", currentProgress);
                params.put("total", totalProgress);
                params.put("play_id", currentPlayId);
            } else if (TextUtils.equals(action, "uploadProgress")) {
                params.put("current", currentProgress);
                params.put("record_id", currentRecordId);
            } else if (TextUtils.equals(action, "playEnd")) {
                params.put("play_id", currentPlayId);
            } else if (TextUtils.equals(action, "recordEnd")) {
                params.put("record_id", currentRecordId);
                params.put("length", wavLength);
            }
            rpc.put("method", "voice");
            rpc.put("params", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String rpcStr = rpc.toString();
        rpcStr = JsonRpcHelper.getRpcStrToJS(rpcStr);
        sendRpcString(rpcStr);
    }
}
