/*
 * Checks the search box, then starts the community request with the query.
 */
package com.oblalor.android.lifeservice;

import android.text.TextUtils;
import android.view.View;

/** “搜索”：在本城市按输入的词查小区；没有输入时不查 */
final class SearchClickListener implements View.OnClickListener {
    private final XiaoQuListActivity activity;

    SearchClickListener(XiaoQuListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The text is trimmed first, so a query of only spaces counts as empty and sends no
        // request.
        String query = activity.centerEdit.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            activity.showToast("请输入小区名称");
            return;
        }
        XiaoQuListActivity.requestXiaoQuList(activity, false, false, query, true);
    }
}
