/*
 * Bridges JSON-RPC calls from a page in a WebFragment to native actions on a GJActivity: dialogs,
 * new web views, login, phone calls, sharing, payment and voice recording or playback. Each
 * handler takes a JsonRpcRequest and either returns a JSONObject result at once or returns null
 * and answers later. Later answers rely on fields: the login, phone-call and share requests are
 * stored when the action starts and read back in onActivityResult, performResult or onReceive.
 * Replies go out through the router's client with sendRpcString, except dialog answers, which use
 * the router's server writeResponse. The voice actions share mRecoud, two timers and url_local, so
 * timers are cancelled whenever another action takes over.
 */
package com.oblalor.android.html5;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.data.AppDataHelper;
import com.oblalor.android.data.district.City;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.wxapi.WXEntryActivity;
import com.oblalor.android.dingdong.wxapi.WXPayEntryActivity;
import com.oblalor.android.pay.AlipayHelper;
import com.oblalor.android.pay.ZenbevioPay;
import com.oblalor.android.jsonrpc.BaseJsonRpcServer;
import com.oblalor.android.jsonrpc.GJJsonRpcClient;
import com.oblalor.android.jsonrpc.JsonRpcHelper;
import com.oblalor.android.jsonrpc.JsonRpcRequest;
import com.oblalor.android.jsonrpc.JsonRpcResponse;
import com.oblalor.android.jsonrpc.JsonRpcResponseError;
import com.oblalor.android.jsonrpc.JsonRpcRouter;
import com.oblalor.android.weixin.WeixinPay;
import com.oblalor.android.weixin.WeixinShareHelper;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.EventTracker;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.data.ShareData;
import com.oblalor.android.data.ShareDataManager;
import com.oblalor.android.publish.control.PublishJumper;
import com.oblalor.im.net.upload.AudioUploader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 依赖于FragmentActivity的JsonRpcServer
 */
public class FragmentJsonRpcServer extends BaseJsonRpcServer {

    /**
     * 发布入口支持
     */
    private PublishJumper mPubJumper;

    /**
     * Shows the dialogs, starts the activities and receives their results. The dialog and voice
     * handlers do nothing while it is finishing.
     */
    GJActivity mActivity;

    /**
     * Receives title changes and back navigation requested by the page.
     */
    private WebFragment mFragment;

    /**
     * Set by login only when the user is not logged in, and answered in onActivityResult under
     * request code 1. Only one is held, so a second login call before the result replaces the
     * first.
     */
    private JsonRpcRequest mPendingLoginRequest;

    /**
     * Set by makePhoneCall and answered under request code 2 in onActivityResult.
     */
    private JsonRpcRequest mPendingMakePhoneCallRequest;

    /**
     * Set by weixinShare. performResult uses it to tie the success, failure or cancel reply to the
     * page's original call.
     */
    private JsonRpcRequest mWeixinShareRequest;

    /**
     * 语音相关的对象
     */
    VoiceRecorder mRecoud = new VoiceRecorder();

    /**
     * Created by startRecord to push "updateMeters" events to the page. stopRecord, cancelRecord,
     * startPlay and stopPlay cancel it and set it to null.
     */
    public VoiceRecorder updateMetersTimer;

    /**
     * Created by startPlay with the "playProgress" event name and the clip duration. startRecord,
     * stopRecord and stopPlay cancel it and set it to null.
     */
    public VoiceRecorder playProgressTimer;

    /**
     * Maps a remote voice url to a local file path. startPlay and getLength play or measure the
     * local file when the url is mapped and the file is present, and otherwise download it.
     */
    HashMap<String, String> url_local = new HashMap<String, String>();

    /**
     * Gives collaborators that hold this server the shared recorder, so they work on the same
     * recording and playback state.
     */
    public VoiceRecorder getmRecoud() {
        return mRecoud;
    }

    /**
     * The base class gets null as its first argument. The activity and fragment it needs are kept
     * in this class's own fields.
     */
    public FragmentJsonRpcServer(GJActivity activity, WebFragment fragment, JsonRpcRouter jsonRpcRouter) {
        super(null, jsonRpcRouter);
        mActivity = activity;
        mFragment = fragment;
    }

    /**
     * Answers a confirm call once a button is chosen. The YES, NO and CLOSE values are sent with
     * the choice so the page can compare against them; for example, value 2 means the dialog was
     * closed.
     */
    final void handleConfirm(JsonRpcRequest request, int value) {
        JSONObject result = new JSONObject();
        try {
            result.put("value", value);
            result.put("YES", 1);
            result.put("NO", 0);
            result.put("CLOSE", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRpcResponse response = JsonRpcHelper.getJsonRpcResponse(request, result);
        mRpcRouter.getJsonRpcServer().writeResponse(response);
    }

    /**
     * Same as handleConfirm, but the alert's constants differ: YES is 0 and CLOSE is 1.
     */
    final void handleAlert(JsonRpcRequest request, int value) {
        JSONObject result = new JSONObject();
        try {
            result.put("value", value);
            result.put("YES", 0);
            result.put("CLOSE", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRpcResponse response = JsonRpcHelper.getJsonRpcResponse(request, result);
        mRpcRouter.getJsonRpcServer().writeResponse(response);
    }

    /**
     * @see com.oblalor.android.jsonrpc.BaseJsonRpcServer#confirm(JsonRpcRequest)
     */
    @Override
    public JSONObject confirm(final JsonRpcRequest request) throws JSONException {
        // While the activity is finishing no dialog is shown, and this call gets no answer.
        if (mActivity != null && mActivity.isFinishing()) {
            return null;
        }
        String title = request.params.optString("title");
        String message = request.params.optString("message");
        String btn_yes = request.params.optString("yes_btn_text");
        String btn_no = request.params.optString("no_btn_text");

        // Returns null here. The yes, no and cancel listeners each carry this server and the
        // request, so the answer sent after the user acts keeps the request's id.
        mActivity.showConfirmDialog(title, message, new ConfirmYesListener(this, request), new ConfirmNoListener(this, request))
                .setOnCancelListener(new ConfirmCancelListener(this, request));
        // The button texts are applied after the dialog is shown. A missing parameter gives an
        // empty string from optString.
        mActivity.setRightButtonText(btn_yes);
        mActivity.setLeftButtonText(btn_no);
        return null;
    }

    /**
     * @see com.oblalor.android.jsonrpc.BaseJsonRpcServer#alert(JsonRpcRequest)
     */
    @Override
    public JSONObject alert(JsonRpcRequest request) {
        if (mActivity != null && mActivity.isFinishing()) {
            return null;
        }
        String title = request.params.optString("title");
        String message = request.params.optString("message");

        // Like confirm: the answer comes later from the button or cancel listener, both bound to
        // this request.
        mActivity.showAlertDialog(title, message, new AlertListener(this, request))
                .setOnCancelListener(new AlertCancelListener(this, request));
        return null;
    }

    /**
     * Opens a new Html5Activity with request code 3. onActivityResult handles that code by
     * forwarding the returned webview_update_url string to the page.
     */
    public JSONObject createWebView(JsonRpcRequest request) {
        Intent webview = new Intent(mActivity, Html5Activity.class);
        if (request.params.has("control")) {
            JSONObject control = request.params.optJSONObject("control");
            // A control of type "searchBox" shows the search box with its hint and keyword. Any
            // other type shows a title bar with the control's text.
            if ("searchBox".equals(control.optString("type"))) {
                webview.putExtra("extra_show_searchbox", true);
                webview.putExtra("extra_searchbox_hint", control.optString("placeholder", ""));
                webview.putExtra("extra_searchbox_keyword", control.optString("text", ""));
            }
            else {
                // title
                webview.putExtra("extra_show_title", true);
                webview.putExtra("extra_title", control.optString("text", ""));
            }
        }
        // 处理相对路径
        String url = request.params.optString("url");
        // Any url that is not http, including https and empty strings, is resolved against the
        // current page. java.net.URL returns an absolute spec unchanged, so an https url passes
        // through as is.
        if (isRelativePath(url)) {
            url = getAbsolutePath(url);
        }
        webview.putExtra("extra_url", url);
        mActivity.startActivityForResult(webview, 3);
        return null;
    }

    public JSONObject webViewCallback(JsonRpcRequest request) {
        String url = request.params.optString("url");
        if (url != null && isRelativePath(url)) {
            url = getAbsolutePath(url);
        }
        return null;
    }

    /**
     * 实现getUserInfo
     */
    public JSONObject getUserInfo(JsonRpcRequest request) {
        // Logged-in users get username, user_id and the wap session id. Otherwise the error is
        // reported inside the result object (is_error, code -32001) rather than as a JSON-RPC
        // error.
        JSONObject json = new JSONObject();
        try {
            if (LoginHelper.isLoggedIn(mActivity)) {
                String username = LoginHelper.getLoginName(mActivity);
                String user_id = LoginHelper.getLoginId();
                json.put("username", username);
                json.put("user_id", user_id);
                json.put(
                        "ssid", LoginHelper.getWapSessionId(mActivity));
            } else {
                json.put("is_error", true);
                json.put("code", -32001);
                json.put("message", "请登录后再试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reads the MAC address from the Wi-Fi connection info of the system WifiManager.
     */
    private String getMac() {
        WifiManager wm = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

    /**
     * 实现getDeviceInfo
     */
    public JSONObject getDeviceInfo(JsonRpcRequest request) {
        // Gathers device, version, login and environment values, mostly from GJApplication statics
        // and LoginHelper, into one flat object for the page.
        String customerId = GJApplication.customerId;
        String clientAgent = GJApplication.getDeviceInfo();
        String versionId = GJApplication.versionId;
        String model = mActivity.getResources().getString(R.string.model);
        String agency = GJApplication.getAgencyId();
        String contentformat = "json2";
        String userId = AppDataHelper.getUserId(mActivity);
        String token = LoginHelper.getToken(mActivity);
        String mac = getMac();
        String os = "android@" + versionId;
        String imei = GJApplication.imei;
        // isTestEnv takes precedence over isWeb6Env. When both are false the environment is
        // "online".
        String env = GJApplication.isTestEnv ? "test1" : (GJApplication.isWeb6Env ? "web6" : "online");

        JSONObject json = new JSONObject();
        try {
            json.put("customerId", customerId);
            json.put("clientAgent", clientAgent);
            json.put("GjData-Version", "1.0");
            json.put("versionId", versionId);
            json.put("model", model);
            json.put("agency", agency);
            json.put("contentformat", contentformat);
            json.put("userId", userId);
            json.put("token", token);
            json.put("mac", mac);
            json.put("os", os);
            json.put("env", env);
            json.put("imei", imei);
            // add available payment method
            JSONArray method = new JSONArray();
            method.put(1);
            method.put(7);
            method.put(8);
            json.put("availablePaymentMethods", method);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 不记录设备信息内容, 其中包含登录token
        Logger.debug("GJJsonRpcServer", "to js getDeviceInfo");
        return json;
    }

    /**
     * 实现getCityInfo
     */
    public JSONObject getCityInfo(JsonRpcRequest request) {
        // Returns the id and name of the city stored through AppDataHelper.
        City cityInfo = AppDataHelper.getCityInfo(mActivity);
        JSONObject json = new JSONObject();
        try {
            json.put("city_id", cityInfo.cityId);
            json.put("city_name", cityInfo.cityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject login(JsonRpcRequest request) {
        // When the user is already logged in, no activity is started and null is returned without
        // any later reply.
        if (!LoginHelper.isLoggedIn(mActivity)) {
            mPendingLoginRequest = request;
            Intent login = new Intent("com.oblalor.android.dingdong.action.LoginActivity");
            // Request code 1 must match the login branch in onActivityResult, which reads
            // mPendingLoginRequest.
            mActivity.startActivityForResult(login, 1);
        }
        return null;
    }

    /**
     * 打电话
     */
    public JSONObject makePhoneCall(JsonRpcRequest request) {
        // Stores the request before asking, so the answer under request code 2 can reuse its id.
        // The confirm listener receives the number to dial.
        mPendingMakePhoneCallRequest = request;
        String number = request.params.optString("number");
        mActivity.showConfirmDialog("是否拨打电话", number,
                new PhoneCallConfirmListener(this, number), new PhoneCallCancelListener(this));
        return null;
    }

    /**
     * 更改标题, 可以对没有标题为空对象
     */
    public JSONObject updateTitle(JsonRpcRequest request) {
        // A missing "text" gives an empty title rather than leaving the old one.
        String title = request.params.optString("text", "");
        mFragment.updateTitle(title);
        return null;
    }

    /**
     * 返回上一层
     */
    public JSONObject back(JsonRpcRequest request) {
        mFragment.goBack();
        return null;
    }

    /**
     * 回到根webview
     */
    public JSONObject backToRootView(JsonRpcRequest request) {
        // Finishes every Html5Activity in the static list and then sets the list to null. A null
        // or empty list leaves everything as it is.
        if (Html5Activity.openedActivities != null) {
            if (Html5Activity.openedActivities.size() > 0) {
                for (Html5Activity item : Html5Activity.openedActivities) {
                    item.finish();
                }
                Html5Activity.openedActivities = null;
            }
        }
        return null;
    }

    /**
     * 创建nativeView
     */
    public JSONObject createNativeView(JsonRpcRequest request) {
        JSONObject params = request.params;
        if (params != null) {
            // Opens the publish flow from the web page. The jumper is kept so onActivityResult can
            // pass results to it first.
            if ("zhaopinPubView".equals(params.optString("name"))) {
                EventTracker.onEvent(mActivity,"Job_fulltime_job");
                mPubJumper = new PublishJumper(
                        mActivity,
                        2, 0,
                        2);
                mPubJumper.fromWeb = true;
                mPubJumper.jump();
            } else if ("postListView_All".equals(params.opt("name"))) {
                Intent postlistView = new Intent();
                postlistView.setAction("com.oblalor.android.dingdong.control.action.PostListActivity");
                postlistView.putExtra("cur_post_type", 0);
                mActivity.startActivity(postlistView);
            }
        }
        return null;
    }

    public JSONObject weixinShare(JsonRpcRequest request) {
        // The share proceeds only when the app is installed and its API is supported. If it is
        // installed but unsupported, nothing is sent to the page.
        if (WeixinShareHelper.getInstance(mActivity).isWeixinInstalled()) {
            if (WeixinShareHelper.getInstance(mActivity).isApiSupported()) {
                // Stored before the share starts, because the outcome arrives later through
                // onReceive and performResult.
                mWeixinShareRequest = request;
                Intent weixin = new Intent(mActivity, WXEntryActivity.class);
                mActivity.startActivity(weixin);
                String title = request.params.optString("title");

                // Type 1 shares the title as text. Any other type needs an image url, which is
                // loaded through ShareDataManager, and WeixinShareCallback finishes the share. An
                // empty image fails at once with "share_failed".
                if (request.params.optInt("type") == 1) {
                    WeixinShareHelper.getInstance(mActivity).share(title, title, true);
                } else {
                    String imgpth = request.params.optString("image");
                    String url = request.params.optString("url");
                    if (!TextUtils.isEmpty(imgpth)) {
                        mActivity.showProgressDialog("正在加载数据...");
                        ShareData shareData = new ShareData();
                        shareData.imageUrl = imgpth;
                        shareData.callback = new WeixinShareCallback(this, title, url, request);
                        ShareDataManager.getInstance().load(shareData);
                    } else {
                        performResult("ShareActivity_Msg", "share_failed");
                    }
                }
            }
        } else {
            // When the app is missing, the error -32003 is sent right away.
            JsonRpcResponse result = JsonRpcHelper.getJsonRpcResponseWithError(request, -32003, "未安装微信", null);
            mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(result.getRpcString()));
        }
        return null;
    }

    /**
     * Turns a share outcome into the reply for mWeixinShareRequest. The action is matched
     * case-insensitively; "share_success" gives value 1, "share_failed" gives error -32001, and
     * any other result, including null, is treated as a cancel (-32002).
     */
    public void performResult(String action, String result) {
        JsonRpcResponse response = null;
        JSONObject data = new JSONObject();
        if ("ShareActivity_Msg".equalsIgnoreCase(action)) {
            if ("share_success".equals(result)) {
                try {
                    data.put("value", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response = JsonRpcHelper.getJsonRpcResponse(mWeixinShareRequest, data);
            } else if ("share_failed".equals(result)) {
                response = JsonRpcHelper.getJsonRpcResponseWithError(mWeixinShareRequest, -32001, "分享失败", null);
            } else {
                response = JsonRpcHelper.getJsonRpcResponseWithError(mWeixinShareRequest, -32002, "用户取消分享", null);
            }
        }
        mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
    }

    public JSONObject log(JsonRpcRequest request) {
        // Forwards a numeric code and a text value to the application's log reporting. A missing
        // code becomes 0.
        int code = request.params.optInt("code");
        String v = request.params.optString("value");
        GJApplication.getInstance().reportLog(code, v);
        return null;
    }

    private boolean isRelativePath(String url) {
        // URLUtil.isHttpUrl checks only for the http scheme, so https urls and paths count as
        // relative here.
        if (!URLUtil.isHttpUrl(url)) {
            return true;
        }
        return false;
    }

    private String getAbsolutePath(String url) {
        // get current url
        String curUrl = mRpcRouter.getWebView().getUrl();
        if (!TextUtils.isEmpty(curUrl)) {
            try {
                URL u = new URL(curUrl);
                URL temp = new URL(u, url);
                return temp.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 处理Activity返回事件. 如登录结束后的返回处理
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean processed = false;
        // 优先处理PublishJumper返回事件
        if (mPubJumper != null && mPubJumper.onActivityResult(requestCode, resultCode, data)) {
            mPubJumper = null;
            processed = true;
        } else {
            // Login result: success is judged by LoginHelper.isLoggedIn, not by resultCode. A
            // success replies with username and user_id (no ssid, unlike getUserInfo); a failure
            // replies with error -32002.
            if (requestCode == 1) {
                if (LoginHelper.isLoggedIn(mActivity)) {
                    JSONObject data_info = new JSONObject();
                    try {
                        String username = LoginHelper.getLoginName(mActivity);
                        String user_id = LoginHelper.getLoginId();
                        data_info.put("username", username);
                        data_info.put("user_id", user_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JsonRpcResponse response = JsonRpcHelper.getJsonRpcResponse(mPendingLoginRequest, data_info);
                    mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
                } else {
                    JsonRpcResponse result = JsonRpcHelper.getJsonRpcResponseWithError(mPendingLoginRequest, -32002,
                            "登录失败", null);
                    mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(result.getRpcString()));
                }
            } else if (requestCode == 2) {
                JSONObject result = new JSONObject();
                try {
                    result.put("value", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonRpcResponse response = JsonRpcHelper.getJsonRpcResponse(mPendingMakePhoneCallRequest, result);
                mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
            } else if (requestCode == 3) {

                // Result from a web view opened by createWebView. The returned string is sent to
                // the page as it is, without getRpcStrToJS wrapping.
                if (data != null) {
                    String url = data.getStringExtra("webview_update_url");
                    if (!TextUtils.isEmpty(url)) {
                        mRpcRouter.getJsonRpcClient().sendRpcString(url);
                    }
                }

            } else if (requestCode == 4) {

                // Sends the page a "search" call carrying the returned keyword. With no keyword
                // extra, JSONObject.put with null removes the key, so params is sent as an empty
                // object.
                if (data != null) {
                    String keyword = data.getStringExtra("keyword");
                    JSONObject js = new JSONObject();
                    JSONObject params = new JSONObject();
                    try {
                        js.put("method", "search");
                        params.put("keyword", keyword);
                        js.put("params", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(js.toString()));
                }
            }
        }
        return processed;
    }

    /**
     * 调用支付(支付宝、微信、银通)
     */
    public JSONObject pay(JsonRpcRequest request) {

        // Dispatches on params.name. An unknown name, or a request without params, returns null
        // and sends nothing.
        if (request != null && request.params != null) {
            String payType = request.params.optString("name");
            if ("alipay".equals(payType)) {
                // 支付宝支付
                AlipayHelper alipayhelper = new AlipayHelper(mActivity);
                // The helper gets the request and router so it can answer the page itself when
                // payment ends.
                alipayhelper.pay(mActivity, request, mRpcRouter);
            } else if ("weixinpay".equals(payType)) {
                // 微信支付
                WeixinPay.init(request.params.optString("params"), mActivity, request.id, request.jsonrpc);
                Intent weixin = new Intent(mActivity, WXPayEntryActivity.class);
                mActivity.startActivity(weixin);
                if (!WeixinPay.getInstance().isWeixinInstalled() || !WeixinPay.getInstance().isPaySupported()
                        || !WeixinPay.getInstance().isPayParamsValid()) {
                    // The message stays null when the app is installed and supported but the pay
                    // parameters are invalid. The error code is -32005 in every case.
                    String message = null;
                    if (!WeixinPay.getInstance().isWeixinInstalled()) {
                        message = "请下载安装微信客户端";
                    } else if (!WeixinPay.getInstance().isPaySupported()) {
                        message = "请升级微信客户端";
                    }

                    JsonRpcResponse result = JsonRpcHelper.getJsonRpcResponseWithError(request, -32005,
                            message, null);
                    mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(result.getRpcString()));
                } else {
                    Logger.debug("weixinpay", "call weixinPay.sendWeinXinPay() ");
                    WeixinPay.getInstance().sendWeixinPay();
                }
            } else if ("yintongpay".equals(request.params.optString("name"))) {
                // 银通支付
                String pay_info = request.params.optString("params");
                // Like AlipayHelper, this object receives the request and router and answers the
                // page itself.
                ZenbevioPay yintongpay = new ZenbevioPay();
                yintongpay.pay(mActivity, request, mRpcRouter);
                Logger.debug("paylog", pay_info);
            }
        }
        return null;
    }

    /**
     * Builds the reply to the stored payment request by hand from the id and version saved by
     * WeixinPay. The status extra is read under the key "pay_satus", spelled as written. Success
     * returns {"result": info}, "pay_cancle" gives error -32005 and "pay_failed" gives -32004. Any
     * other status sends nothing.
     */
    public void handleWeiXinRespIntent(Intent intent) {
        String pay_status = intent.getStringExtra("pay_satus");
        String pay_info = intent.getStringExtra("pay_result_info");
        String id = WeixinPay.getInstance().getId();
        String jsonrpc = WeixinPay.getInstance().getJsonrpc();
        if ("pay_success".equals(pay_status)) {
            JsonRpcResponse result = new JsonRpcResponse();
            result.id = id;
            result.jsonrpc = jsonrpc;
            Logger.debug("WeiXinPay", "id = " + id);
            Logger.debug("WeiXinPay", "jsonprc = " + jsonrpc);
            JSONObject paysuccess = new JSONObject();
            try {
                paysuccess.put("result", pay_info);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.result = paysuccess;
            mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(result.getRpcString()));
        } else if ("pay_cancle".equals(pay_status)) {
            Logger.debug("WeiXinPay", "weixin_pay cancle??");
            JsonRpcResponseError error = new JsonRpcResponseError();
            error.code = -32005;
            error.message = pay_info;
            Logger.debug("WeiXinPay", "weixin_pay cancle info =" + pay_info);
            JsonRpcResponse result = new JsonRpcResponse();
            result.id = id;
            result.jsonrpc = jsonrpc;
            result.error = error;
            mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(result.getRpcString()));
        } else if ("pay_failed".equals(pay_status)) {
            Logger.debug("WeiXinPay", "weixin_pay failed??");
            JsonRpcResponseError error = new JsonRpcResponseError();
            error.code = -32004;
            error.message = pay_info;
            Logger.debug("WeiXinPay", "weixin_pay failed" + pay_info);
            JsonRpcResponse result = new JsonRpcResponse();
            result.id = id;
            result.jsonrpc = jsonrpc;
            result.error = error;
            mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(result.getRpcString()));
        }

    }

    /**
     * Handles broadcasts. The action "weixin_pay" carries a payment outcome. Every other action is
     * passed to performResult together with its "result" extra.
     */
    public void onReceive(Context context, Intent intent) {

        if ("weixin_pay".equals(intent.getAction())) {
            handleWeiXinRespIntent(intent);
        }
        else {
            Logger.info("WXEntryActivity", "接收到微信广播");
            performResult(intent.getAction(), intent.getStringExtra("result"));
        }
    }

    /**
     * Dispatches voice actions on params.action. Most return their result at once; upload, and
     * getLength when it has to download, return null and answer later through their callbacks. Any
     * exception is swallowed, and the result built so far is returned.
     */
    public JSONObject voice(JsonRpcRequest request) {
        Logger.debug("voicelog", ">>>>>voice>>>>>>>" + request);
        if (mActivity != null && mActivity.isFinishing()) {
            return null;
        }
        String action = request.params.optString("action");
        JSONObject result = new JSONObject();
        GJJsonRpcClient jsonRpcClient = (GJJsonRpcClient) mRpcRouter.getJsonRpcClient();
        try {
            // The record_id given to the page is the local file path. The page sends it back to
            // stopRecord and startPlay.
            if (TextUtils.equals(action, "startRecord")) {
                // 启动语音录制的定时器
                mRecoud.startRecord();
                String recodeLoclapath = mRecoud.getRecordPath();
                result.put("record_id", recodeLoclapath);
                updateMetersTimer = new VoiceRecorder(jsonRpcClient,
                        "updateMeters", "0", 0.0, 0l, null,
                        recodeLoclapath, 0l);
                // The meters timer is attached to the recorder that mRecoud just started.
                updateMetersTimer.startTimer(mRecoud.getRecorder());
                // Starting a recording stops any playback progress updates.
                if (playProgressTimer != null) {
                    playProgressTimer.getTimer().cancel();
                    playProgressTimer = null;
                }
            }
            else if (TextUtils.equals(action, "stopRecord")) {
                // The record_id from the page is only echoed in the "recordEnd" event, together
                // with the duration measured by mRecoud after stopping. The direct result is an
                // empty object.
                String recordId = request.params.optString("record_id");
                request.params.optLong("length");
                if (updateMetersTimer != null) {
                    updateMetersTimer.getTimer().cancel();
                    updateMetersTimer = null;
                }

                if (playProgressTimer != null) {
                    playProgressTimer.getTimer().cancel();
                    playProgressTimer = null;
                }
                mRecoud.stopRecord();
                jsonRpcClient.voice("recordEnd", null,
                        0.0, 0l, null, recordId, mRecoud.getDuration());

            }
            else if (TextUtils.equals(action, "cancelRecord")) {
                // Only the meters timer is cancelled here. The file at the recorder's current path
                // is deleted, and status 0 is returned.
                if (updateMetersTimer != null) {
                    updateMetersTimer.getTimer().cancel();
                    updateMetersTimer = null;
                }
                request.params.optString("record_id");
                result.put("status", 0);
                mRecoud.stopRecord();
                File file = new File(mRecoud.getRecordPath());
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            }
            else if (TextUtils.equals(action, "upload")) {
                request.params.optString("record_id");
                // Uploads the recorder's current file, not the path given as record_id.
                // AudioUploadCallback holds this server and the request, and sends the answer,
                // which is why the result is null.
                AudioUploader.upload(mRecoud.getRecordPath(), new AudioUploadCallback(this, request),
                        "audio/amr");
                result = null;
            }
            else if (TextUtils.equals(action, "startPlay")) {
                Logger.debug("voicelog", ">>>>>voice>>>>>>startPlay>");

                if (updateMetersTimer != null) {
                    updateMetersTimer.getTimer().cancel();
                    updateMetersTimer = null;
                }
                File startplay_file = null;
                String recodeLoclapath;
                // A given record_id is used directly as the local path. With no record_id and a
                // url, a mapped local file is played when present. When the url is unmapped, or
                // the mapped file is gone, the voice is downloaded and play_id is the url. If both
                // are empty, the path is "", so the not-found branch reports -32000.
                String recordId = request.params.optString("record_id");
                String start_playurl = request.params.optString("url");
                if (TextUtils.isEmpty(recordId) && !TextUtils.isEmpty(start_playurl) && url_local != null
                        && url_local.containsKey(start_playurl)) {
                    recodeLoclapath = url_local.get(start_playurl);
                    startplay_file = new File(recodeLoclapath);
                }
                else {
                    recodeLoclapath = recordId;
                }
                if ((TextUtils.isEmpty(recordId) && !TextUtils.isEmpty(start_playurl) && url_local != null && !url_local
                        .containsKey(start_playurl)) || (startplay_file != null && !startplay_file.isFile())
                        || (startplay_file != null && !startplay_file.exists())) {
                    VoiceRecorder.downloadVoice(start_playurl, new VoicePlayUrlCallback(this, start_playurl, jsonRpcClient));
                    result.put("play_id", start_playurl);
                }
                else {
                    File playFile = new File(recodeLoclapath);
                    if (playFile.isFile() && playFile.exists()) {
                        // Prepares playback with a listener that reports completion for this path.
                        // The progress timer gets the clip duration read after preparing.
                        mRecoud.preparePlay(recodeLoclapath, mRecoud,
                                new PlayCompleteListener(this, jsonRpcClient, recodeLoclapath),
                                true);
                        playProgressTimer = new VoiceRecorder(jsonRpcClient,
                                "playProgress", null, 0.0, mRecoud.getDuration(),
                                recodeLoclapath, null, 0l);
                        result.put("play_id", recodeLoclapath);
                    }
                    else {
                        mActivity.showToast("没有语音地址了");
                        result.put("is_error", true);
                        result.put("code", -32000);
                        result.put("message", "播放录音失败");
                    }

                }
            }
            else if (TextUtils.equals(action, "stopPlay")) {
                // Echoes the page's play_id in an immediate "playEnd" event, then cancels both
                // timers and stops playback.
                String play_id = request.params.optString("play_id");
                result.put("play_id", play_id);
                jsonRpcClient.voice("playEnd", null,
                        0.0, 0l, play_id, null, 0l);
                if (updateMetersTimer != null) {
                    updateMetersTimer.getTimer().cancel();
                    updateMetersTimer = null;
                }
                if (playProgressTimer != null) {
                    playProgressTimer.getTimer().cancel();
                    playProgressTimer = null;
                }
                mRecoud.stopPlay();
            }
            else if (TextUtils.equals(action, "getLength")) {
                // Uses the same local lookup as startPlay. On a miss, RecordLengthCallback answers
                // after the download and null is returned now. With an empty url the path stays
                // null, new File(null) throws, and the swallowed exception returns an empty
                // result.
                String url = request.params.optString("url");
                File lenthfile = null;
                String recodeLoclapath = null;
                if (!TextUtils.isEmpty(url) && url_local != null && url_local.containsKey(url)) {
                    recodeLoclapath = url_local.get(url);
                    lenthfile = new File(recodeLoclapath);

                }
                if ((!TextUtils.isEmpty(url) && url_local != null && !url_local.containsKey(url))
                        || (lenthfile != null && !lenthfile
                        .isFile())
                        || (lenthfile != null && !lenthfile
                        .exists())) {
                    VoiceRecorder.downloadVoice(url, new RecordLengthCallback(this, url, request));
                    return null;
                }
                else {
                    File file = new File(recodeLoclapath);
                    if (file.isFile() && file.exists()) {
                        // Prepares playback without a listener only to read the duration, which is
                        // returned as length.
                        mRecoud.preparePlay(recodeLoclapath, mRecoud, null, false);
                        result.put("length", mRecoud.getDuration());
                    }
                    else {
                        result.put("is_error", true);
                        result.put("code", -32000);
                        result.put("message", "获取长度失败");
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
