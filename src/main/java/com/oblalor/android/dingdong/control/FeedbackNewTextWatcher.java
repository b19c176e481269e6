/*
 * Text watcher for the feedback input that hides the activity's numberHint view as soon as the
 * text changes; the other two callbacks do nothing.
 */
package com.oblalor.android.dingdong.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FeedbackNewTextWatcher implements TextWatcher {

    // todo 去掉默认引用
    final FeedbackNewActivity activity;

    FeedbackNewTextWatcher(final FeedbackNewActivity feedbackNewActivity) {
        this.activity =feedbackNewActivity;
    }

    /**
     * Runs after every edit, deletions included, and nothing here shows the hint again, so it
     * stays hidden even if the text is emptied.
     */
    @Override
    public final void afterTextChanged(final Editable editable) {
        activity.numberHint.setVisibility(View.GONE);
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // 不需要实现


    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // 不需要实现

    }

}
