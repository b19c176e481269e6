package com.oblalor.android.ui;

import com.oblalor.android.lib.ui.TreeNode;

/** A title-bar dropdown: a list of choices under the title (see DropdownPopup). */
public final class DropdownWidget {

    /**
     * The way a DropdownPopup reports a pick.
     */
    public interface DropdownListener {
        /** The picked choice and its position in the list. */
        void onItemSelected(TreeNode item, int position);
    }

    /**
     * No instances: the class only holds the DropdownListener type.
     */
    private DropdownWidget() {
    }
}
