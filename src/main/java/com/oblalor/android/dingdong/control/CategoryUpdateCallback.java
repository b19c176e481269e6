/*
 * Handles the result of a category request. Once the request finishes, the response body is read
 * as text and parsed into FilterCategory objects. Each parsed entry replaces the entry with the
 * same id in the categories vector passed in at construction. The updated vector is then written
 * to the file acategories_data inside the app's private acategories directory.
 */
package com.oblalor.android.dingdong.control;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResultHandler;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.net.ResponseParser;

final class CategoryUpdateCallback extends ResultHandler {

    CategoryUpdateCallback(SearchCityActivity act, Vector vec) {
        super();
        activity = act;
        categories = vec;
    }

    @Override
    public final void onResult(final boolean finished, NetRequest req) {
        // Unfinished results are ignored, so the cached vector and the file stay as they were
        // until a finished result arrives.
        if (!finished)
            return;

        InputStream in = (InputStream) req.body;

        String body = StreamUtils.readString(in);

        SearchCityActivity activity = this.activity;
        Vector<FilterCategory> data = ResponseParser.parseList(body);

        if (null != data && data.size() > 0) {
            // Replace cached categories with the updated ones of the same id
            for (int i = 0; i < data.size(); i++) {
                FilterCategory category = data.get(i);
                for (int j = 0; j < categories.size(); j++) {

                    FilterCategory c = (FilterCategory) categories.get(j);

                    // The break means only the first cached entry with a matching id is replaced.
                    // Parsed categories with no match are not added, so the vector's size does not
                    // change. For example, parsed ids 5 and 9 against cached ids 3, 5, 7 replace
                    // only index 1.
                    if (null != category && null != c && category.getId() == c.getId()) {
                        categories.remove(j);
                        categories.insertElementAt(category, j);
                        break;
                    }
                }
            }
            // The file is rewritten whenever the parse gives a non-empty list, even if no id
            // matched.
            String sdDir = activity.getDir("acategories", Context.MODE_PRIVATE).getAbsolutePath();
            String filename = sdDir + File.separator + "acategories_data";

            AppUtils.writeObjectToFile(categories, filename);
        }
    }

    final SearchCityActivity activity;
    final Vector categories;
}
