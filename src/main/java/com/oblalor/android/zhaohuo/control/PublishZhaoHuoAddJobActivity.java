/*
 * Job-adding screen that first shows job field definitions stored in a private file, then asks the
 * server about them with the stored version. loadStoreInfo parses the stored text with
 * JobFieldCache and binds input views through refreshStoreView. With no stored text it shows
 * progress instead, and when offline it shows a load failure and sends no request. The version
 * request sends the last version kept in shared preferences and also hands it to
 * StoreListCallback; writeJobsFile writes into the same private directory.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.zhaohuo.parse.JobFieldCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PublishZhaoHuoAddJobActivity extends PublishZhaoHuoAddJobBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (finishedRelaunch) {
            return;
        }
        loadStoreInfo();
        // The retry listener is set even when stored fields were shown.
        retryView.setOnClickListener(new AddJobClickListener(this));

    }

    final void loadStoreInfo() {
        // An empty result covers both a missing file and an empty one.
        String result = readJobsFile(this, "gj_dd_store");
        if (!TextUtils.isEmpty(result)) {
            itemList = JobFieldCache.getInstance().parseFields(result);
            refreshStoreView(true);
        } else {
            showProgress();
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showLoadFail();
                return;
            }
        }
        // Reached with stored fields even when offline, but with no stored fields only when
        // online.
        requestJobsVersion();
    }

    /**
     * Returns an empty string when the name is null or the file does not exist; the missing-file
     * trace is printed, not thrown.
     */
    private static String readJobsFile(Context context, String fileName) {
        String content = "";
        if (fileName != null) {
            final File folder = context.getDir("gj_dd_jobs_file",
                    Context.MODE_PRIVATE);
            final File file = new File(folder, fileName);

            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                content = StreamUtils.readString(inputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    private void requestJobsVersion() {
        SharedPreferences preferences =
                getSharedPreferences("gj_jobs_version", Context.MODE_PRIVATE);
        // The version is empty when none has been saved yet.
        final String version = preferences.getString("gj_jobs_version_key", "");
        final ApiRequest request = new ApiRequest();
        request.sessionId = "WantedShopTemplate";
        request.addParam("version", version);
        // The same version string goes both into the request parameter and into the callback.
        request.listener = new StoreListCallback(this,
                ResponseModel.class,
                version
        );
        RequestQueue.getInstance().add(request);
    }
    
    public static boolean writeJobsFile(Context context, String string,
                                        String filename) {
        // Returns false after printing the trace when writing throws IOException; otherwise
        // returns what StreamUtils.writeString reports.
        boolean result = false;
        final File folder =
                context.getDir("gj_dd_jobs_file", Context.MODE_PRIVATE);
        final File file = new File(folder, filename);

        try {
            String filePath = file.getAbsolutePath();
            result = StreamUtils.writeString(string, filePath);
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Shows the content area first, then binds the input views with the flag passed through;
     * loadStoreInfo passes true.
     */
    final void refreshStoreView(boolean value) {
    	showContent();
    	
    	bindInputViews(value);
    }
}
