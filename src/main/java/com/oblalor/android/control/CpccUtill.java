package com.oblalor.android.control;

import android.content.Context;

import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.usertrace.UserTracer;

/**
 * Tracing of the clicks on a detail screen's buttons that the post's owner pays for ("col": a
 * favourite), as action records of the post.
 */
final class CpccUtill {
    private CpccUtill() {
    }

    static void addColParam(Context context, PostInfo post) {
        // A null post logs nothing.
        if (post != null) {
            // The post's category, subcategory and puid identify the favourited post in the
            // record.
            UserTracer.getInstance(context).logAction("col", post.getCategoryId(), post.getSubCategoryId(), -1,
                    null, null, post.getPuid());
        }
    }
}
