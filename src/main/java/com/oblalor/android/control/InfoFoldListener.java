package com.oblalor.android.control;

import com.oblalor.android.ui.FoldTextView;

/** "展开全部" under a broker's introduction: shows the whole text. */
final class InfoFoldListener implements FoldTextView.OnFoldListener {
    final BaseShopActivity activity;

    InfoFoldListener(BaseShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExpandClick(FoldTextView view) {
        // This listener only unfolds the text.
        view.setFolded(false);
    }
}
