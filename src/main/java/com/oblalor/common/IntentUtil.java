/*
 * Holds small static Android helpers that share no state: a readable dump of an Intent's fields
 * and extras for logging, hiding the soft keyboard for the focused view, and copying text to the
 * clipboard.
 */
package com.oblalor.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Set;

/**
 * 工具类
 */
public final class IntentUtil {

    /**
     * 将intent的内容输出为字符串
     * 
     * @param intent
     *            intent类型
     * @return 打印intent的信息
     */
    public static String dumpIntent(Intent intent) {
        // null则返回空
        if (intent == null) {
            // A null intent yields null rather than an empty dump.
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        // Marks the first item of each bracketed list so separators appear only between items; it
        // is reset before each list.
        boolean first = true;

        buffer.append("Intent { ");
        // action非空
        String action = intent.getAction();
        if (action != null) {
            // Present fields are appended with a trailing comma and absent ones are skipped.
            // Example: an intent with only action A and flags 16 dumps as Intent { act = A, flg =
            // 0x10, }.
            buffer.append("act = ").append(action).append(",");
        }
        // category非空
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            buffer.append(" cat = [");
            first = true;
            for (String cat : categories) {
                if (first) {
                    first = false;
                } else {
                    buffer.append(", ");
                }
                buffer.append(cat);
            }
            buffer.append("]");
        }
        // uri非空
        Uri data = intent.getData();
        if (data != null) {
            buffer.append(" dat = ").append(data).append(",");
        }
        // 类型非空
        String type = intent.getType();
        if (type != null) {
            buffer.append(" typ = ").append(type).append(",");
        }
        // flags非0
        int flags = intent.getFlags();
        if (flags != 0) {
            // Flags are printed in hex without leading zeros, for example 16 becomes 0x10.
            buffer.append(" flg = 0x").append(Integer.toHexString(flags)).append(",");
        }
        // packageName非空
        String pkg = intent.getPackage();
        if (pkg != null) {
            buffer.append(" pkg = ").append(pkg).append(",");
        }
        // Component非空
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            // flattenToShortString() gives the package/class form and abbreviates the class when
            // it lies inside the package.
            buffer.append(" cmp = ").append(componentName.flattenToShortString()).append(",");
        }
        // 传输时的缩放矩形
        Rect transBounds = intent.getSourceBounds();
        if (transBounds != null) {
            // toShortString() sits in its own catch, so a failure there is only logged and the
            // dump continues.
            try {
                buffer.append(" bnds = ").append(transBounds.toShortString()).append(",");
            } catch (Exception e) {
                Log.e("AndroidUtil", e.toString());
            }
        }
        // extras非空
        Bundle extras = intent.getExtras();
        if (extras != null) {
            buffer.append(" extras = [");

            // Keys are copied to an array before iterating, and each value is fetched with
            // extras.get(). A nested Bundle is expanded one level, while deeper values print
            // through their own toString().
            String[] keys = extras.keySet().toArray(new String[0]);

            Object value = null;
            first = true;
            for (String key : keys) {
                if (first) {
                    first = false;
                } else {
                    buffer.append(", ");
                }

                buffer.append(key).append(" = ");
                value = extras.get(key);

                if (value != null && value instanceof Bundle) {
                    buffer.append(" [extras2 = [");
                    Bundle b = (Bundle) value;
                    String[] subKeys = b.keySet().toArray(new String[0]);
                    boolean isFirst = true;
                    for (String subKey : subKeys) {
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            buffer.append(", ");
                        }
                        Object subValue = b.get(subKey);
                        if (subValue instanceof byte[]) {
                            // A byte[] is decoded with the platform default charset, so the dump
                            // shows text instead of an array reference.
                            subValue = new String((byte[]) subValue);
                        }
                        buffer.append(subKey).append(" = ").append(subValue);
                    }
                    buffer.append("] ]");
                } else {
                    if (value instanceof byte[]) {
                        value = new String((byte[]) value);
                    }
                    buffer.append(value);
                }
            }
            buffer.append("]");
        }
        buffer.append(" }");
        return buffer.toString();
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity, View dialogView) {
        // Uses the window token of the focused view; if nothing has focus, the keyboard is left as
        // it is.
        View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * 将一个字符串拷贝到剪贴板。
     * 
     * @param text
     *            字符串。
     * @return true表示拷贝成功，false表示失败。
     */
    public static boolean copyToClipboard(Context context, String text) {
        boolean result = false;
        try {
            // Uses the legacy android.text.ClipboardManager. Any Throwable, including a failed
            // cast or a null service, is printed and reported as false.
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(text);
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

}
