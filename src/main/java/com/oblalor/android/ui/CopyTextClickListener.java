/*
 * Click handler that copies the clicked view's tag, as text, to the system clipboard and confirms
 * with a toast shown by the owning view's activity.
 */
package com.oblalor.android.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/** "复制": puts the row's text (the button's tag) on the clipboard. */
final class CopyTextClickListener implements View.OnClickListener {
    final PostContentScrollView view;

    CopyTextClickListener(PostContentScrollView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) view.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // String.valueOf turns a missing tag into the text "null" rather than failing, so each
        // button must carry its text as its tag; the clip has no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, String.valueOf(v.getTag())));
        view.activity.showToast("已复制");
    }
}
