package com.oblalor.android.comment;

import android.content.Context;
import android.content.Intent;

import com.oblalor.android.dingdong.control.WebViewActivity;

/**
 * Opens a web page in the app's WebViewActivity with a title and the screen's opening animation.
 */
public final class WebPageHelper {
    private WebPageHelper() {
    }

    public static void openWebPage(Context context, String title, String url, int openAnimIn, boolean newTask) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("title", title);
        intent.putExtra("extra_open_anim_in", openAnimIn);
        // This flag is needed when context is not an Activity, such as the application context.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
