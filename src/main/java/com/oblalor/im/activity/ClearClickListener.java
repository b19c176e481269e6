/*
 * Click listener that empties the centerEdit field of GroupLocalSearchActivity by setting its text
 * to the empty string.
 */
package com.oblalor.im.activity;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {

    final GroupLocalSearchActivity activity;

    ClearClickListener(GroupLocalSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.centerEdit.setText("");
    }

}
