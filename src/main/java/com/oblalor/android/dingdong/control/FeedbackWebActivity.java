/*
 * Shows the feedback web page. The web view starts hidden behind a progress layout while a URL
 * built from app, device and install parameters loads. The static updateLoadingState helper hands
 * loading-state changes to FeedbackWebLoadingRunnable on the UI thread. JavaScript is enabled and
 * a JsBridge object is exposed under the name android. Back closes the activity rather than
 * navigating web history.
 */
package com.oblalor.android.dingdong.control;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.ui.MyWebView;

import java.net.URLEncoder;

/**
 * 意见反馈
 *
 */
public class FeedbackWebActivity extends GJLifeActivity {
    WebView webView;
    private TextView titleText; // 标题
    LinearLayout progressLayout;

    /**
     * Runs FeedbackWebLoadingRunnable with the given state on the UI thread, so it can be called
     * from WebView callbacks.
     */
    static void updateLoadingState(FeedbackWebActivity activity, boolean state) {
        activity.runOnUiThread(new FeedbackWebLoadingRunnable(activity, state));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (finishedRelaunch) {
            return;
        }

        GJApplication.getCrashReporter().logCode(522);

        setContentView(R.layout.activity_feedback_web);

        titleText = (TextView)findViewById(R.id.center_text);
        titleText.setText("用户反馈");

        progressLayout = (LinearLayout)findViewById(R.id.item_progress_large);

        webView = (MyWebView)findViewById(R.id.feedback_web_view);
        // Starts with the web view hidden and the progress layout shown.
        webView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.addJavascriptInterface(new JsBridge(), "android");
        // The URL is loaded before the WebViewClient and touch listener are set.
        loadUrl(ClientApplication.getInstance());
        webView.setWebViewClient(new FeedbackWebViewClient(this));
        webView.setOnTouchListener(new FeedbackWebTouchListener(this));
    }

    /**
     * Builds feedbackUrl?customer_id=..&clientAgent=..&model=..&versionId=.. and appends uuid,
     * agencydefaultid and clientTest only when each is non-empty; with no uuid or agency id and an
     * empty clientTest, the URL ends at versionId. Values are URL-encoded with the platform
     * default charset, except model, which is appended as is.
     */
    private void loadUrl(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(ApiRequestFactory.feedbackUrl).append('?');
        String customerId = "customer_id=" + URLEncoder.encode(context.getResources().getString(R.string.customerId));
        sb.append(customerId);
        String clientAgent = "&clientAgent=" + URLEncoder.encode(GJApplication.getDeviceInfo());
        sb.append(clientAgent);
        String model = "&model=" + context.getResources().getString(R.string.model);
        sb.append(model);
        String versionCode = "&versionId=" + URLEncoder.encode(GJApplication.versionName);
        sb.append(versionCode);
        String uuid = DataCore.getUuid(context);
        if (null != uuid && uuid.length() > 0) {
            String uidValue = "&uuid=" + URLEncoder.encode(uuid);
            sb.append(uidValue);
        }
        String agencyId = GJApplication.getAgencyId();
        if (agencyId != null && agencyId.length() > 0) {
            String agencyValue = "&agencydefaultid=" + URLEncoder.encode(agencyId);
            sb.append(agencyValue);
        }
        String clientTest = context.getResources().getString(R.string.clientTest);
        if (clientTest != null && clientTest.length() > 0) {
            String testValue = "&clientTest=" + URLEncoder.encode(clientTest);
            sb.append(testValue);
        }
        webView.loadUrl(sb.toString());
    }

    /**
     * Exposed to page scripts as window.android; it declares no methods.
     */
    final class JsBridge {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and reports the key as handled; other keys return false
        // without reaching the base handler.
        boolean processed = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            processed = true;
        }
        return processed;
    }
}
