/*
 * Selection hooks: canSelect checks an id, onSelected receives the old id.
 */
package com.oblalor.android.lib.ui;

public interface SelectionCallback {
    
    boolean canSelect(final int selectId);
    void onSelected(final int oldSelectId);

}
