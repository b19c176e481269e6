/*
 * Receives a text chosen from a list dialog, shows it in the activity's industry item, stores the
 * id GroupLibDao.getTradeId gives for that text as the item's tag, and highlights the item.
 */
package com.oblalor.im.activity;

import com.oblalor.im.data.database.GroupLibDao;
import com.oblalor.im.msg.view.SimpleListDialog;

final class CategoryPickCallback implements SimpleListDialog.OnTextSelectedListener {
    final CreateUserInfoActivity activity;

    CategoryPickCallback(CreateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextSelected(String s) {
        this.activity.industryItem.setText(s);
        this.activity.industryItem.setTag(Integer.valueOf(GroupLibDao.getTradeId(s)));
        this.activity.industryItem.setHighlighted(true);
    }
}
