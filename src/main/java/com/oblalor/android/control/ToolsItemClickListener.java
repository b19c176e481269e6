package com.oblalor.android.control;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.comment.WebPageHelper;
import com.oblalor.android.data.model.ToolItem;

/**
 * A tool of the treasure box: its third-party page; a nearby search after locating; a signed tool
 * after its request; its own page; or, with no page at all, the built-in theft check. The tool's
 * "new" mark goes away.
 */
final class ToolsItemClickListener implements AdapterView.OnItemClickListener {
    ToolsItemClickListener(DonkeyGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ToolItem tool = activity.treasureData.getTools().get(position);
        // The new mark is cleared once, both in memory and in preferences under the tool's id,
        // before the tool opens.
        if (tool.isNew()) {
            tool.setNew(false);
            activity.getSharedPreferences("life-generic", DonkeyGalleryActivity.MODE_PRIVATE).edit()
                    .putInt("treasure_utils_new_state" + tool.getId(), 0).commit();
            activity.toolsAdapter.notifyDataSetChanged();
        }
        // The order matters: a tool with several of these set takes the first that applies, so a
        // third-party url wins over a distance, a token and a url.
        if (!TextUtils.isEmpty(tool.getThirdPartUrl())) {
            WebPageHelper.openWebPage(activity, tool.getName(), tool.getThirdPartUrl(), activity.pageAnimation, false);
        } else if (tool.getDistance() > 0) {
            activity.startLocating(position);
        } else if (!TextUtils.isEmpty(tool.getToken())) {
            activity.startToolRequest(position);
        } else if (!TextUtils.isEmpty(tool.getUrl())) {
            activity.openToolPage(position);
        } else {
            activity.startChecking();
        }
    }

    final DonkeyGalleryActivity activity;
}
