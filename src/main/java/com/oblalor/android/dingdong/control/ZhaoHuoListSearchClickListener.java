/*
 * Search button of the list screen. The typed text loses every double quote and is trimmed, so a
 * box holding only quotes and spaces counts as empty and shows a toast instead. Otherwise the text
 * becomes the search keyword, the list reloads with loadList(true) and the suggestion popup
 * closes.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class ZhaoHuoListSearchClickListener implements View.OnClickListener {
    final ZhaoHuoListActivity activity;

    ZhaoHuoListSearchClickListener(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String searchText_ = activity.searchEdit.getText().toString();
        searchText_ = searchText_.replaceAll("\"", "").trim();// 替换"符号
        if (searchText_.length() == 0) {
            activity.showToast("搜索的内容不能为空");
            return;
        }
        activity.searchKeyword = searchText_;
        activity.loadList(true);
        activity.suggestionPopup.dismiss();
        ZhaoHuoListActivity activity = this.activity;
        int maxLength = this.activity.searchMaxLength;
        String searchText = this.activity.searchKeyword;
        ZhaoHuoListActivity.emptyAction();
    }
}
