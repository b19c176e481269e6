package com.oblalor.android.ui;

import com.oblalor.android.DataCore;
import com.oblalor.android.control.BaseDetailActivity;
import com.oblalor.android.data.post.PostInfo;

/** Claims the share-festival prize of a post for the user's bound phone. */
public final class TicketHelper {
    private final BaseDetailActivity activity;
    private final PostInfo post;
    private final int categoryId;
    private final int subCategoryId;

    public TicketHelper(BaseDetailActivity activity, PostInfo post, int categoryId, int subCategoryId) {
        this.activity = activity;
        this.post = post;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
    }

    /**
     * Does nothing without a post; otherwise asks the activity for the lottery, passing whether
     * the user has a bound phone.
     */
    public void claim() {
        if (post != null) {
            activity.requestLottery(DataCore.getHasPhone(activity));
        }
    }
}
