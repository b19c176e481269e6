package com.oblalor.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.oblalor.android.GJApplication;

public final class InfoListPrefs {

    /**
     * Saves the list display mode in private preferences; commit() writes synchronously on the
     * calling thread.
     */
    public static void setInfoListDisplayModel(int displayModel) {
        SharedPreferences settings = GJApplication.getInstance().getSharedPreferences("GJSetInfoList", Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putInt("infoListDisplayModel", displayModel);
        editor.commit();
    }
}
