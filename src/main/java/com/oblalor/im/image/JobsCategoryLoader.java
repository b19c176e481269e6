/*
 * Reads the job category configuration from the file "jobs_full_time_category" in the app's
 * private "jobs_category" directory and parses it as JSON into a CategoryConfig. It returns null
 * when the file is missing or empty, when the JSON is invalid, when the CategoryConfig constructor
 * throws, or on any other exception.
 */
package com.oblalor.im.image;

import android.content.Context;
import android.text.TextUtils;

import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.model.CategoryConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 
 * 工作分类。
 *
 */
public final class JobsCategoryLoader {

    /**
     * 根据路径加载。
     * 
     * @param context 上下文。
     * @return {@link CategoryConfig}
     */
    public static CategoryConfig loadJobsCategory(Context context) {
        CategoryConfig config = null;
        try {
            // getDir creates the private directory if it does not exist yet, so only the file
            // itself can be missing.
            File file = context.getDir("jobs_category", Context.MODE_PRIVATE);
            String configFileName = file.getAbsolutePath() + File.separator
                    + "jobs_full_time_category";
            file = new File(configFileName);
            if (!file.exists()) {
                return null;
            }
            String ret;
            InputStream in = new FileInputStream(file);
            ret = StreamUtils.readString(in);
            if (TextUtils.isEmpty(ret)) {
                return null;
            }
            JSONObject appData = new JSONObject(ret);
            // A failure inside the constructor is turned into null, just like a read failure.
            try {
                config = new CategoryConfig(appData);
            } catch (Exception ide) {
                config = null;
            }
        } catch (Exception e) {
            return null;
        }
        return config;
    }

}
