/*
 * Retries loading the wanted-tag list from a dialog button by showing the progress layout and
 * sending the request again. The request uses the holder's saved params, and the holder itself is
 * passed as the callback.
 */
package com.oblalor.im.activity;

import android.content.DialogInterface;
import android.view.View;

import com.oblalor.im.request.WantedTagRequest;

final class GroupFulltimeDialogClickListener implements DialogInterface.OnClickListener {

    final GroupFulltimeActivity.CategoryLoadCallback holder;

    GroupFulltimeDialogClickListener(GroupFulltimeActivity.CategoryLoadCallback h){
        holder = h;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so every button of this dialog starts the retry.
        holder.activity.progressLayout.setVisibility(View.VISIBLE);
        WantedTagRequest.getInstance();
        WantedTagRequest.getWantedTagList(holder.activity.context, holder, holder.params);
    }
}
