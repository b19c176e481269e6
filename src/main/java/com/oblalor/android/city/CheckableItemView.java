/*
 * List row container whose checked state lives in its content view: each Checkable method casts
 * contentView and delegates, so the content given to setItem must implement Checkable.
 */
package com.oblalor.android.city;

import android.content.Context;
import android.widget.Checkable;

/**
 * 可以选择的Item.
 *
 */
final class CheckableItemView extends StickyHeaderContainer implements Checkable {
    public CheckableItemView(final Context context) {
        super(context);
    }

    @Override
    public final boolean isChecked() {
        return ((Checkable) contentView).isChecked();
    }

    @Override
    public final void setChecked(final boolean checked) {
        ((Checkable) contentView).setChecked(checked);
    }

    @Override
    public final void toggle() {
        setChecked(!isChecked());
    }
}
