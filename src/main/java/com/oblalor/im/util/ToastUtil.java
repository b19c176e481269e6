/*
 * Shows a long-duration toast built on the application context, so no Activity is needed, and
 * returns it to the caller.
 */
package com.oblalor.im.util;

import android.widget.Toast;

import com.oblalor.android.GJApplication;

/**
 * 文件名: ToastUtil.java <br>
 * 功能说明: toast提示信息   
 *
 */
public final class ToastUtil {

    /**
     * showToast
     */
    public static Toast showToast(String msg) {
        Toast toast = Toast.makeText(GJApplication.getInstance(), msg, Toast.LENGTH_LONG);
        toast.show();
        return toast;
    }

}
