/*
 * Opens the page named by the "URL" extra in a WebView with JavaScript, zoom, geolocation and DOM
 * storage turned on, and builds a ShareInfo from the other intent extras for the share button.
 * Page loading, progress, long clicks, downloads and the bar buttons are handled by separate
 * listener and client classes that each receive this activity. The static helpers here also take
 * the activity as a parameter and act on its shareDialog, shareInfo and dialogs. The back key
 * walks the WebView history unless backImmediate is set.
 */
package com.oblalor.android.dingdong.control;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.model.ShareInfo;
import com.oblalor.android.dingdong.ui.ShareDialog;
import com.oblalor.android.lib.util.AppUtils;

import java.util.HashMap;

/**
 * WebView
 */
public class WebViewActivity extends GJLifeActivity {

    WebView webView;
    ProgressBar progressBar;
    private TextView titleView3;

    /**
     * Set from the "PRESSED_BACKICON_IMMEDIATE_BACK" extra; when true, the back key leaves the
     * screen instead of going back through page history.
     */
    boolean backImmediate = false;

    // 询问是否拨打电话
    static void showCallDialog(WebViewActivity activity, String phone) {
        // A null or empty number shows no dialog at all.
        if (!TextUtils.isEmpty(phone)) {
            activity.showConfirmDialog("是否拨打电话", phone, new WebViewCallPhoneListener(activity, phone),
                    new WebViewCallCancelListener(activity));
        }
    }

    static void loadPostImage(WebViewActivity activity, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // The thumbnail is fetched through ImageManager into the "postImage" cache directory,
            // and WebViewBitmapCallback receives the result. onCreate calls this only when the
            // "from" extra is empty.
            ImageTask request = new ImageTask();
            request.imageUrl = imageUrl;
            request.cacheDirName = "postImage";
            request.callback = new WebViewBitmapCallback(activity);
            ImageManager.getInstance().resolveTask(request);
        }
    }

    static void showShareDialog(WebViewActivity activity) {
        if (!activity.isFinishing()) {
            // If a dialog is already showing, it is dismissed and the same instance is shown
            // again. Otherwise a new ShareDialog is built from the current shareInfo, which picks
            // up a bitmap that arrived after an earlier dialog was made.
            if (activity.shareDialog != null && activity.shareDialog.isShowing()) {
                activity.shareDialog.dismiss();
            } else {
                activity.shareDialog = new ShareDialog(activity, activity.shareInfo);
            }
            activity.shareDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        titleView3 = (TextView) findViewById(R.id.center_text);
        String titleText = getIntent().getStringExtra("title");
        backImmediate = getIntent().getBooleanExtra("PRESSED_BACKICON_IMMEDIATE_BACK", false);
        // The layout's default title is kept unless a non-empty "title" extra is given.
        if (titleText != null && titleText.length() > 0) {
            titleView3.setText(titleText);
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        StringBuffer sb = new StringBuffer();
        String oldAgent = settings.getUserAgentString();

        final HashMap<String, String> headers = AppUtils.getUserAgentHeaders();
        // The page user agent becomes the WebView's own string, two spaces, then the "USER_AGENT"
        // header value; if the header map is null, the default agent is left unchanged.
        if (headers != null) {
            settings.setUserAgentString(sb.append(oldAgent).append("  ")
                    .append(headers.get("USER_AGENT")).toString());
        }
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        shareInfo = new ShareInfo();

        shareInfo.title = getIntent().getStringExtra("shareTitle");
        url = getIntent().getStringExtra("URL");
        shareInfo.link = url;
        shareInfo.thumbUrl = getIntent().getStringExtra("thubImg");
        shareInfo.area = getIntent().getStringExtra("districtName");
        shareInfo.content = getIntent().getStringExtra("discribe");
        shareInfo.contact = getIntent().getStringExtra("person");
        shareInfo.phone = getIntent().getStringExtra("phone");
        // "wei_zhao_pin" and "wei_shang_tong" use a bundled drawable as the share bitmap and their
        // own event name. Any other non-empty value leaves eventName and bitmap unset, and an
        // absent or empty value loads the thumbnail from thumbUrl.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("from"))){
            if(getIntent().getStringExtra("from").equals("wei_zhao_pin")){
                shareInfo.eventName = "detail_zhaopin_wzp_sharetype";
                shareInfo.bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.weizhaopin));
            }else if(getIntent().getStringExtra("from").equals("wei_shang_tong")){
                shareInfo.eventName = "detail_service_wst_sharetype";
                shareInfo.bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.weishangtong));
            }
        }else{
            shareInfo.eventName = "detail_share_type";
            loadPostImage(this, shareInfo.thumbUrl);
        }

        webView.setWebViewClient(new WebViewTelLinkClient(this));
        webView.setWebChromeClient(new WebViewChromeClient(this));

        webView.setOnLongClickListener(new WebViewLongClickListener(this));
        webView.setDownloadListener(new PageDownloadListener(this)); // 设置下载监听器

        // url comes straight from the "URL" extra and is also stored in shareInfo.link, so the page
        // that is shared is the one first loaded.
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // leftImageButton comes from the base class; its text is replaced only when it is a
        // TextView, but its click listener is replaced in every case.
        if (leftImageButton != null) {
            if (leftImageButton instanceof TextView) {
                ((TextView) leftImageButton).setText("返回");
            }
            leftImageButton.setOnClickListener(new WebViewBackClickListener(this));
        }
        // The bar buttons are optional in the layout, hence the null checks. Their labels and
        // listeners are applied again on every resume.
        TextView cancelBtn = (TextView) findViewById(R.id.left_withbg_text_btn);
        if (cancelBtn != null) {
            cancelBtn.setText("关闭");
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new WebViewHideKeyboardClickListener(this, cancelBtn));
        }
        TextView saveBtn = (TextView) findViewById(R.id.right_text_btn);
        if (saveBtn != null) {
            saveBtn.setText("分享");
            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setOnClickListener(new WebViewShareClickListener(this));
        }
    }

    private String url;
    ShareInfo shareInfo;
    ShareDialog shareDialog;
    /**
     * Created with the activity instance during field initialisation, so it exists before onCreate
     * wires the WebView clients.
     */
    Handler handler = new WebViewProgressHandler(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With history present and backImmediate false, one back press goes to the previous
            // page; otherwise it runs onBackPressed. In both cases the key is consumed.
            if (!backImmediate && webView.canGoBack()) {
                webView.goBack();
            } else {
                this.onBackPressed();
            }
            result = true;
        } else {
            // Unlike SelectIdentityActivity, keys other than back are passed to the superclass.
            result = super.onKeyDown(keyCode, keyEvent);
        }

        return result;
    }
}
