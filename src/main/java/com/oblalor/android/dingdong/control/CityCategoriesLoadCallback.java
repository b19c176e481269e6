/*
 * On a successful request, parses the response body into filter categories, merges them into the
 * held category list and saves that list to a private cache file. Each parsed category replaces,
 * at the same index, the first held category with an equal id, so the held list keeps its length
 * and order. Parsed categories without a match are not added.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResultHandler;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.net.ResponseParser;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

final class CityCategoriesLoadCallback extends ResultHandler {
    final CityActivity activity;
    final Vector categories;

    CityCategoriesLoadCallback(CityActivity activity, Vector categories) {
        this.activity = activity;
        this.categories = categories;

    }

    @Override
    public final void onResult(boolean success, NetRequest request) {
        if (success) {
            Vector<FilterCategory> categories = ResponseParser.parseList(StreamUtils.readString((InputStream) request.body));
            if (categories != null && categories.size() > 0) {
                for (int i = 0; i < categories.size(); i++) {
                    FilterCategory pCat1 = categories.get(i);
                    for (int i2 = 0; i2 < this.categories.size(); i2++) {
                        FilterCategory pCat2 = (FilterCategory) this.categories.get(i2);
                        if (pCat1 != null && pCat2 != null && pCat1.getId() == pCat2.getId()) {
                            // Removing and then inserting at i2 swaps the element in place; the
                            // break stops at the first id match.
                            this.categories.remove(i2);
                            this.categories.insertElementAt(pCat1, i2);
                            break;
                        }
                    }

                }
                // Mode 0 is Context.MODE_PRIVATE; nothing is written when parsing gave null or an
                // empty list.
                File cacheDir = activity.getDir("acategories", 0);
                String cacheFilePath = cacheDir.getAbsolutePath() + File.separator + "acategories_data";
                AppUtils.writeObjectToFile(this.categories, cacheFilePath);
            }
        }
    }
}
