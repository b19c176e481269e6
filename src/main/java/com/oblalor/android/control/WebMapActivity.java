/*
 * Shows one location on a map page bundled in the app's assets. onCreate gets the coordinates from
 * Latitude and Longitude extras, or by parsing the intent's data string. It builds a
 * javascript:centerAt(lat,lng) URL and loads the page. ProgressChromeClient shows the load
 * percentage, and at 100% runs that URL and shows the title. Earlier in onCreate,
 * preferred-activity defaults are cleared for installed packages whose names contain map.
 * onDestroy drops the held fields and destroys the WebView.
 */
package com.oblalor.android.control;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblalor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ProgressChromeClient reads title, jsCommand, titleView and loadingText, so onCreate sets all of
 * them before loadUrl starts the page load.
 */
public class WebMapActivity extends GJLifeActivity {
    /** 地图视图. */
    private WebView webView = null;

    /** 进度条布局. */
    private FrameLayout maskLayout = null;

    /** 标题标签2. */
    private TextView titleView = null;

    /** 进度文字. */
    private TextView loadingText = null;

    /** mark点标题. */
    private String title = null;
    /** mark点地址. */
    private String address = null;
    /** js命令. */
    private StringBuilder jsCommand = null;
    /** 地址经纬度. */
    private double[] coordinates = null;
    /** 默认activity列表. */
    private List<ComponentName> preferredActivities = null;
    /** List of IntentFilter. */
    private List<IntentFilter> intentFilters = null;
    /** 所有已安装应用. */
    private List<PackageInfo> installedPackages = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup happens only when the inherited finishedRelaunch flag is false; otherwise
        // webView stays null, which onDestroy checks.
        if (!finishedRelaunch) {
            // set content view
            setContentView(R.layout.web);

            PackageManager pm = getPackageManager();
            preferredActivities = new ArrayList<ComponentName>();
            intentFilters = new ArrayList<IntentFilter>();
            // Flag 0 asks for basic PackageInfo, which has the packageName and versionName checked
            // below.
            installedPackages = getPackageManager().getInstalledPackages(0);

            /* 解除设置default app */
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                String pkgName = packageInfo.packageName;
                if (pkgName == null || packageInfo.versionName == null) {
                    continue;
                }
                // Matching is a case-insensitive substring test, so any package name containing
                // map in any case qualifies.
                String pkgNameTmp = pkgName.toLowerCase();
                if (pkgNameTmp.indexOf("map") != -1) {// 包名含有map
                    // Matching preferred activities for pkgName are added to the two lists, and
                    // clearing runs only when the component list is non-empty.
                    pm.getPreferredActivities(intentFilters, preferredActivities, pkgName);
                    if (preferredActivities.size() > 0) {// 绑定的默认activity的大小
                        pm.clearPackagePreferredActivities(pkgName);
                    }
                }
            }

            webView = (WebView) findViewById(R.id.webview);
            titleView = (TextView) findViewById(R.id.title);
            WebSettings settings = webView.getSettings();

            // 支持javascript
            settings.setJavaScriptEnabled(true);

            // 初始化进度
            maskLayout = (FrameLayout) findViewById(R.id.mask);
            loadingText = (TextView) findViewById(R.id.text);
            // The mask is visible from the start, and onProgressChanged updates loadingText inside
            // it.
            maskLayout.setVisibility(View.VISIBLE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            Intent intent = getIntent();
            // A missing extra reads as 0.
            double lat = intent.getDoubleExtra("Latitude", 0);
            double lng = intent.getDoubleExtra("Longitude", 0);

            coordinates = new double[] {0, 0};
            // Both values must be nonzero; if either is 0, the data string is parsed instead.
            if (lat != 0 && lng != 0) {
                coordinates[0] = lat;
                coordinates[1] = lng;
                // A null content extra gives an empty title, so the title view is not made visible
                // later.
                title = intent.getStringExtra("content") == null ? "" : intent.getStringExtra("content");
            } else {

                // Expects a "scheme:lat,lng?...q=..." shape. A missing data string is treated as
                // empty, since getDataString returns null when the intent has no data.
                String dataString = intent.getDataString() == null ? "" : intent.getDataString();
                // With no colon symianIndex is -1, so the coordinate text then starts at index 0.
                int symianIndex = dataString.indexOf(":");
                int questionIndex = dataString.indexOf("?");

                // The first q anywhere in the string is used, and the address starts two
                // characters later to skip "q=". Example: in geo:39.9,116.4?q=Beijing the q is at
                // 15, so the address is Beijing.
                int qIndex = dataString.indexOf("q");
                if (qIndex != -1) {
                    address = dataString.substring(qIndex + 2);
                } else {
                    address = "";
                }

                title = address;
                try {
                    if (questionIndex != -1) {
                        // The end index simplifies to questionIndex, so latSweep is the text
                        // between the colon and the question mark: 39.9,116.4 in the example,
                        // giving 39.9 and 116.4.
                        String latSweep = dataString.substring(symianIndex + 1, dataString.length() - (dataString.length() - questionIndex));
                        coordinates[0] = Double.parseDouble(latSweep.split(",")[0]);
                        coordinates[1] = Double.parseDouble(latSweep.split(",")[1]);
                    } else {
                        // With no question mark, everything after the colon is split on the comma.
                        String latSweep = dataString.substring(symianIndex + 1, dataString.length());
                        coordinates[0] = Double.parseDouble(latSweep.split(",")[0]);
                        coordinates[1] = Double.parseDouble(latSweep.split(",")[1]);
                    }
                } catch (Exception ex) {
                    // 解析失败时保留已解析的坐标
                }
            }
            // 拼JS命令
            jsCommand = new StringBuilder();
            jsCommand.append("javascript:centerAt(");
            // coordinates[1] + ")" is string concatenation, so the example gives
            // javascript:centerAt(39.9,116.4), and unparsed input gives centerAt(0.0,0.0).
            jsCommand.append(coordinates[0]).append(",").append(coordinates[1] + ")");

            ProgressChromeClient client = new ProgressChromeClient();

            // jsCommand only has an effect if this asset page defines a centerAt function.
            webView.loadUrl("file:///android_asset/simple-android-map.html");
            webView.setWebChromeClient(client);
        }
    }

    /**
     * 进度听者.
     * 
     */
    final class ProgressChromeClient extends WebChromeClient {
        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // Shown on every progress report, for example "地图载入中(40%)..." at 40.
            String progressMsg = "地图载入中(" + newProgress + "%)...";
            loadingText.setText(progressMsg);
            if (newProgress == 100) { // 进度完成
                // Centering waits for 100% so the page script has loaded before the javascript:
                // URL calls centerAt.
                webView.loadUrl(jsCommand.toString());
                loadingText.setVisibility(View.GONE);
                // An empty title, from a missing content extra or no q in the data, skips showing
                // the title view.
                if (title.length() > 0) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }
                titleView.setBackgroundColor(0xFF0000FF);
                titleView.setTextColor(0xFFFFFFFF);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The fields are cleared first, then the WebView is stopped and destroyed, and
        // super.onDestroy runs last.
        address = null;
        jsCommand = null;
        coordinates = null;
        preferredActivities = null;
        intentFilters = null;
        installedPackages = null;
        // webView is null when onCreate skipped setup because of finishedRelaunch.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
