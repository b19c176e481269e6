package com.oblalor.android.dingdong.workbench;

import android.view.View;

import com.oblalor.android.dingdong.post.DebouncedClickListener;

/**
 * The banner's load-fail retry button: a tap loads the banner again.
 */
final class LoadFailClickListener extends DebouncedClickListener
{
    final WorkbenchHostFragment owner;

    LoadFailClickListener(final WorkbenchHostFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onSafeClick(final View view) {
        this.owner.loadTopAction();
    }
}
