/*
 * Copies a string to the system clipboard, picking the clipboard class by API level.
 */
package com.oblalor.im.util;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * 拷贝文字到剪贴板
 */
public final class ClipboardUtil {

    /**
     * 将传入的string类型内容拷贝到剪切板
     * @param content 任意字符串内容
     * @param context 上下文
     */
    @TargetApi(11)
    public static void copyToClipboard(final String content, final Context context) {
        // API 11 and later use android.content.ClipboardManager and trim the text first. Older
        // devices use the android.text class and copy the text untrimmed.
        if(Build.VERSION.SDK_INT >= 11){
            ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content.trim());
        }else{
            android.text.ClipboardManager cmb = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
        }
    }
}
