/*
 * Cancel button for the search screen's no-network dialog. Its click does nothing, and the editor
 * listener it holds is not read.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class SettingsDialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }

    SettingsDialogCancelListener(SearchCityEditorActionListener listn) {
        listener = listn;
    }

    final SearchCityEditorActionListener listener;
}
