/*
 * Dismisses the input item's popup window if it is showing. Any exception from dismiss is printed
 * and swallowed, so the caller carries on.
 */
package com.oblalor.im.msg.view;

final class EditItemDismissRunnable implements Runnable {
    final InputEditItem owner;

    EditItemDismissRunnable(InputEditItem editItem) {
        owner = editItem;
    }

    @Override
    public final void run() {
        if(owner.popupWindow.isShowing()) {
            try {
                owner.popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
