/*
 * Loads a campaign page in a WebView and appends the signed-in user's identity and client details
 * to its URL as URL-encoded query parameters. onCreate fills the fields through loadUserInfo,
 * encodes them, appends them, loads the page and schedules timeoutTask. Page script can call login
 * on the bridge named ganji, which opens the login screen and sets pendingResume. The next
 * onResume then reloads the fields and passes the token, user id and user name to the page's
 * callback.
 */
package com.oblalor.android.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;

public class ActionActivity extends Activity {
    private String webUrl = "";
    private String actionId = "";

    WebView webView = null;
    LinearLayout progressLayout;
    private Context context;
    private Handler handler = new Handler();
    public ProgressDialog progressDialog;
    private Handler messageHandler = new ActionHandler(this);
    int loadProgress = 1;

    boolean timedOut = false;
    Runnable timeoutTask = new TimeoutTask(this);
    Handler timeoutHandler = new Handler();

    /**
     * These fields hold raw values after loadUserInfo and URL-encoded values after the encoding
     * block in onCreate. onResume reloads them, so the page callback receives raw values.
     */
    private String userId = "";
    private String guid = "";
    private String token = "";

    private String customerId = "";
    private String userName = "";

    /**
     * Recorded by JsBridge.login and read only in onResume: the WebView to call back and the name
     * of the page's JavaScript function.
     */
    private WebView jsWebView;
    private String jsCallback;

    // 其他
    private String clientAgent = "";
    private String model = "";
    private String versionId = "";
    private String agency = "";
    private String uuid = "";

    // 恢复标识
    private boolean pendingResume = false;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        setContentView(R.layout.activity_webview_action);
        progressDialog = new ProgressDialog(this);

        Intent intent = getIntent();
        webUrl = intent.getExtras().getString("action_url");
        progressLayout = (LinearLayout) findViewById(R.id.item_progress_large);
        actionId = intent.getExtras().getString("action_id");
        Logger.info("AcitonActivity", "webUrl = " + webUrl);
        Logger.info("AcitonActivity", "mActionId = " + actionId);

        // Must run before the encoding block, because loadUserInfo overwrites every field with a
        // raw value.
        loadUserInfo();

        StringBuilder urlBuild = new StringBuilder().append(webUrl);

        // 均编码存在特殊字符
        customerId = Uri.encode(customerId);
        userName = Uri.encode(userName);

        userId = Uri.encode(userId);
        guid = Uri.encode(guid);
        actionId = Uri.encode(actionId);

        clientAgent = Uri.encode(clientAgent);
        versionId = Uri.encode(versionId);
        model = Uri.encode(model);
        agency = Uri.encode(agency);

        token = Uri.encode(token);

        // Each parameter is joined with '&', so action_url is expected to already contain a query
        // part. For example, page?x=1 becomes page?x=1&customerId=... The token goes last so the
        // log line below can cut it off.
        urlBuild.append("&customerId=").append(customerId);
        urlBuild.append("&userName=").append(userName);
        urlBuild.append("&userID=").append(userId);
        urlBuild.append("&guid=").append(guid);
        urlBuild.append("&hdID=").append(actionId);
        urlBuild.append("&clientAgent=").append(clientAgent);
        urlBuild.append("&versionId=").append(versionId);
        urlBuild.append("&model=").append(model);
        urlBuild.append("&agency=").append(agency);
        urlBuild.append("&token=").append(token);

        // The cut uses the encoded token, which is the same text that was appended. With a
        // 5-character encoded token, the logged URL ends at &token=.
        webUrl = urlBuild.toString();
        // token为最后一个参数，日志中不输出其值
        Logger.info("devlog", webUrl.substring(0, webUrl.length() - token.length()));
        webView = (WebView) findViewById(R.id.action_webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);

        // Page script can reach only methods marked @JavascriptInterface, here login, through the
        // name ganji.
        webView.addJavascriptInterface(new JsBridge(webView), "ganji");

        webView.setWebChromeClient(new ActionWebChromeClient(this));
        webView.setWebViewClient(new ActionWebViewClient(this));

        webView.loadUrl(webUrl);
        // timeoutHandler was created on the main thread, so timeoutTask runs there 30 000 ms after
        // loading starts.
        timeoutHandler.postDelayed(timeoutTask, 30 * 1000);
    }

    @Override
    public void onResume() {
        // Cleared before anything else, so one login request delivers the callback at most once,
        // even if the user leaves the login screen without signing in.
        if (pendingResume) {
            pendingResume = false;
            if (jsWebView != null && jsCallback != null) {
                loadUserInfo();
                String pageUrl = jsWebView.getUrl();
                // Credentials go only to a page on the launch URL's host, compared ignoring case.
                // They are sent only when token, user id and user name are all non-empty;
                // otherwise the callback is skipped.
                String allowedHost = Uri.parse(webUrl).getHost();
                if (pageUrl != null && allowedHost != null
                        && allowedHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost())
                        && token != null && token.length() > 0
                        && userId != null && userId.length() > 0
                        && userName != null && userName.length() > 0) {
                    // Calls the page function with three quoted string arguments, e.g.
                    // cb('t','42','name').
                    jsWebView.loadUrl("javascript:" + jsCallback + "('" + token + "','" + userId + "','" + userName + "')");
                }
            }
        }
        super.onResume();
    }

    final class JsBridge {

        WebView webView = null;
        SharedPreferences prefs = null;

        public JsBridge(WebView webView) {
            this.webView = webView;
            prefs = GJApplication.getInstance().getSharedPreferences("action", Context.MODE_APPEND);
        }

        // 页面要求登录，登录后在onResume里把token、用户ID和用户名交给页面的回调
        @JavascriptInterface
        public void login(String callback) {
            // Runs on a background thread owned by the WebView, not the UI thread. It only records
            // the callback target and starts the login screen.
            jsWebView = webView;
            jsCallback = callback;
            pendingResume = true;
            startActivity(new Intent(ActionActivity.this, GJLifeLoginActivity.class));
        }
    }

    private void loadUserInfo() {
        // 访问者登陆账户
        Context context = this.context;

        // Concatenating with "" turns a null result into the text null, which nullToEmpty maps to
        // an empty string. Any other result becomes its string form.
        userId = nullToEmpty("" + LoginHelper.getLoginId());
        guid = nullToEmpty("" + AppDataManager.getUuid(context));
        token = nullToEmpty("" + LoginHelper.getToken(context));
        customerId = context.getResources().getString(R.string.customerId);
        userName = nullToEmpty("" + LoginHelper.getLoginName(context));

        Logger.info("AcitonActivity", "userID = " + userId);
        Logger.info("AcitonActivity", "guid = " + guid);
        Logger.info("AcitonActivity", "token = " + (token.length() > 0 ? "***" : ""));
        Logger.info("AcitonActivity", "customerId = " + customerId);
        Logger.info("AcitonActivity", "userName = " + userName);

        // 客户端名称及版本
        clientAgent = GJApplication.getDeviceInfo();

        // 客户端型号
        model = context.getResources().getString(R.string.model);

        // 应用的版本号
        versionId = GJApplication.versionName;

        agency = GJApplication.getAgencyId();

        // 设备唯一标识
        uuid = AppDataManager.getUuid(context);

        Logger.info("AcitonActivity", "clientAgent = " + clientAgent);
        Logger.info("AcitonActivity", "model = " + model);
        Logger.info("AcitonActivity", "versionId = " + versionId);
        Logger.info("AcitonActivity", "agency = " + agency);
        Logger.info("AcitonActivity", "uuid = " + uuid);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and finishes the activity only when there
        // is none. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Input is never null here, because every caller prepends "". Only the exact text null is
     * mapped, so a real value spelled null also becomes empty.
     */
    private static String nullToEmpty(String content) {
        if (content.equals("null")) {
            return "";
        }
        return content;
    }
}
