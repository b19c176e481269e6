/*
 * Dialog button handler that opens an in-app web page for promotion, taking its URL from the
 * binder's config.keyword. It then logs a code message about the post through
 * GJApplication.getCrashReporter().
 */
package com.oblalor.android.dingdong.bang.action;

import android.content.DialogInterface;
import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.html5.Html5Activity;

final class PromoteClickListener implements DialogInterface.OnClickListener {
    final PostCommonBinder.PostActionListener clickListener;

    PromoteClickListener(PostCommonBinder.PostActionListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(clickListener.binder.activity, Html5Activity.class);
        i.putExtra("extra_title", "赶集推广");
        i.putExtra("extra_url", clickListener.binder.config.keyword);
        clickListener.binder.activity.startActivity(i);

        // The tag depends on promoteLevel: 3 gives 800018, 1 gives 800019, and 2 or any other
        // level keeps 800016.
        int actionTag = 800016;
        if (clickListener.binder.promoteLevel == 2) {
            actionTag = 800016;
        } else if (clickListener.binder.promoteLevel == 3) {
            actionTag = 800018;
        } else if (clickListener.binder.promoteLevel == 1) {
            actionTag = 800019;
        }
        // Comma-separated fields: the fixed premier_list marker, then extendType, categoryId,
        // majorCategoryId and puid.
        GJApplication.getCrashReporter().logCodeMessage(actionTag, "premier_list,"
                + clickListener.item.extendType + ","
                + clickListener.item.categoryId +","
                + clickListener.item.majorCategoryId +","
                + clickListener.item.puid
        );
    }
}
