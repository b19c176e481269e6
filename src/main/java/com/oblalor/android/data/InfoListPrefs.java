/*
 * Reads and writes the info-list display mode as an int in the private GJSetInfoList preferences.
 */
package com.oblalor.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.oblalor.android.GJApplication;

public final class InfoListPrefs {

    public static void setInfoListDisplayModel(int displayModel) {
        SharedPreferences settings = GJApplication.getInstance().getSharedPreferences("GJSetInfoList", Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putInt("infoListDisplayModel", displayModel);
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }

    /**
     * 列表的显示模式：0 省流量（只在 WiFi 下显示图片多的瀑布流和网格），1 未设置过（都用列表），2 按类目的显示样式。
     */
    public static int getMode() {
        // Falls back to 1 when nothing was stored.
        return GJApplication.getInstance().getSharedPreferences("GJSetInfoList", Context.MODE_PRIVATE)
                .getInt("infoListDisplayModel", 1);
    }
}
