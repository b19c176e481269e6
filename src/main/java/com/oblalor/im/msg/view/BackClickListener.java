/*
 * Handles the back button of AreaPicker. From the street level it returns to the district list and
 * hides itself. It then shows the cancel button exactly when the back button is hidden.
 */
package com.oblalor.im.msg.view;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final AreaPicker picker;

    BackClickListener(AreaPicker areaPicker) {
        this.picker = areaPicker;
    }

    @Override
    public final void onClick(View view) {
        if (this.picker.level == 2) {
            this.picker.level = 1;
            this.picker.areaAdapter.setItems(this.picker.districts);
            this.picker.areaAdapter.notifyDataSetChanged();
            this.picker.backButton.setVisibility(View.GONE);
        }
        this.picker.cancelButton.setVisibility(
                this.picker.backButton.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }
}
