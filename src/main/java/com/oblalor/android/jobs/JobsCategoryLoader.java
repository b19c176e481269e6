/*
 * Reads job category lists cached as JSON files in the app-private jobs_category directory and
 * parses them into response objects, one file for full-time and one for part-time categories. Each
 * loader returns null when its file is missing, empty or fails to parse, so callers treat null as
 * no cache. FulltimeActivity writes the file that loadFullTimeCategory reads.
 */
package com.oblalor.android.jobs;

import android.content.Context;
import android.text.TextUtils;

import com.oblalor.android.DataCore;
import com.oblalor.android.jobs.data.JobCategoryList;
import com.oblalor.android.jobs.data.JobCategoryResponse;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public final class JobsCategoryLoader extends DataCore {

    public static JobCategoryResponse loadFullTimeCategory(final Context context) {

        JobCategoryResponse fulltimeData = null;
        try {
            final File dir = context.getDir("jobs_category", Context.MODE_PRIVATE);
            final String fullTimeFileName = dir.getAbsolutePath() + File.separator + "jobs_full_time_category";

            final File file = new File(fullTimeFileName);
            // Returns null when nothing has been cached yet.
            if (!file.exists()) {
                return null;
            }
            final String contents = StreamUtils.readString(new FileInputStream(file));
            if (TextUtils.isEmpty(contents)) {
                return null;
            }
            try {
                final JSONObject json = new JSONObject(contents);
                fulltimeData = new JobCategoryResponse(json);
            } catch (final Exception e) {
                return null;
            }
        } catch (final Exception e) {

        }
        return fulltimeData;
    }

    public static JobCategoryList loadPartTimeCategory(final Context context) {

        // Same steps as the full-time loader, but reads jobs_part_time_category and builds a
        // JobCategoryList.
        JobCategoryList fulltimeData = null;
        try {
            final File dir = context.getDir("jobs_category", Context.MODE_PRIVATE);
            final String partTimeFileName = dir.getAbsolutePath() + File.separator + "jobs_part_time_category";

            final File file = new File(partTimeFileName);
            if (!file.exists()) {
                return null;
            }
            final String contents = StreamUtils.readString(new FileInputStream(file));
            if (TextUtils.isEmpty(contents)) {
                return null;
            }
            try {
                final JSONObject json = new JSONObject(contents);
                fulltimeData = new JobCategoryList(json);
            } catch (final Exception e) {
                return null;
            }
        } catch (final Exception e) {

        }
        return fulltimeData;
    }
}
