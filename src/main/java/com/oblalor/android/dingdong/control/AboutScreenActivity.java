/*
 * Shows the About screen: title, app version with an optional build date, and a set of link rows.
 * Four row layouts are bound to this activity's onClick, and two text views get their own listener
 * objects. onClick picks the action by comparing the clicked view with the stored layout fields by
 * identity, so those fields must be the same views that had the listener attached. Rows are then
 * hidden according to GJApplication flags.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.action.ActionHelper;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.util.Logger;

/**
 * 关于
 */
public final class AboutScreenActivity extends GJLifeActivity implements
        View.OnClickListener {
    /**
     * 移动链接
     */
    private LinearLayout mobileLinkLayout;

    /**
     * 微博
     */
    private LinearLayout weiboLayout;

    /**
     * 懒人猎取室
     */
    private LinearLayout lazymanLayout;

    /**
     * Row that opens an external page through ActionHelper.openExternalUrl when clicked.
     */
    private LinearLayout workLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When finishedRelaunch is true, no layout is set and no listeners are bound, so the field
        // lookups in onClick stay null.
        if (!finishedRelaunch) {
            GJApplication.getCrashReporter().logCode(511);
            setContentView(R.layout.activity_about_view);
            ((TextView) findViewById(R.id.center_text)).setText("关 于");

            String appVersion = GJApplication.versionName;
            // The date is appended after two spaces only when non-empty, e.g. version "1.0" with
            // date "D" shows "1.0  D", and with an empty date just "1.0".
            if (!TextUtils.isEmpty(GJApplication.versionDate)) {
                appVersion = appVersion + "  "
                        + GJApplication.versionDate;
            }
            ((TextView) findViewById(R.id.version_name)).setText(appVersion);

            mobileLinkLayout = (LinearLayout) findViewById(R.id.mobile_link_layout);
            mobileLinkLayout.setOnClickListener(this);

            weiboLayout = (LinearLayout) findViewById(R.id.weibo_ganji);
            weiboLayout.setOnClickListener(this);

            lazymanLayout = (LinearLayout) findViewById(R.id.lazyman_layout);
            lazymanLayout.setOnClickListener(this);

            workLayout = (LinearLayout) findViewById(R.id.work_layout);
            workLayout.setOnClickListener(this);

            // The blog text is made clickable explicitly and opened by WeiboOpenListener,
            // separately from the weibo row handled in onClick.
            TextView ganjiBlogView = (TextView) findViewById(R.id.ganjiblog);
            ganjiBlogView.setClickable(true);
            ganjiBlogView.setOnClickListener(new WeiboOpenListener(this));
            ((TextView) findViewById(R.id.ganjiweb))
                    .setOnClickListener(new AboutScreenWebsiteClickListener(this));

            // With showMoreLinks off, the mobile-link and weibo rows keep their listeners but are
            // set GONE, so they cannot be tapped; ids are looked up again and null-checked.
            if (!GJApplication.showMoreLinks) {
                View view = findViewById(R.id.mobile_link_layout);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                view = findViewById(R.id.weibo_ganji);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }

            // The more_apps view is hidden only if the layout contains it; a missing view is
            // ignored.
            if (!GJApplication.showMoreApps) {
                View view = findViewById(R.id.more_apps);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Views that match none of the four stored rows do nothing.
        if (v == mobileLinkLayout) {
            // 打开移动主站
            ActionHelper.openWebPage(this, "http://wap.example");
        } else if (v == weiboLayout) {
            // 微博
            Logger.info("text", "exampleBlogHtml");

            // A generic VIEW intent lets the system pick a handler for the web address;
            // startActivity throws ActivityNotFoundException if no app can handle it.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("http://weibo.com/exampleapp"));
            startActivity(intent);
        } else if (v == lazymanLayout) {
            // 下载懒人猎取室
            String url = "http://image.example//down/phone/publish/android/wap/LazyManHuntRoom_v1.1.1_301_2001_2013112914_870.apk";
            // The VIEW intent points at an APK address, so downloading is left to whatever browser
            // or download handler takes the intent.
            Intent downloadIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivity(downloadIntent);
        } else if (v == workLayout) {
            // This row goes through openExternalUrl, whereas the mobile-link row uses openWebPage.
            ActionHelper.openExternalUrl(this, "http://wap2.example/wdnow.php?ignoreUA=1&pl=android&cr=wapShowUrl&pr=7&ca_name=examplelife");
        }
    }
}
