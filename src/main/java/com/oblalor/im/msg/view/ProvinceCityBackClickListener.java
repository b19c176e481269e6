/*
 * Back button handler for a three-level area picker that shares its level, adapter, lists and
 * buttons through the AreaPickerBuilder owner. Each click steps one level up and refills the
 * adapter from a list already held on the owner.
 */
package com.oblalor.im.msg.view;

import android.view.View;

/**
 * Moves the picker up one level. At level 1 the level and list are left as they are.
 */
final class ProvinceCityBackClickListener implements View.OnClickListener {
    final AreaPickerBuilder owner;

    ProvinceCityBackClickListener(AreaPickerBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // From level 3 the back button stays visible, so the last line keeps cancel hidden.
        if (owner.level == 3) {
            owner.level = 2;
            // Going back to cities reuses the list cached on selectedProvince, with no new query.
            owner.adapter.setItems(owner.selectedProvince.cities);
            owner.adapter.notifyDataSetChanged();
        } else if (owner.level == 2) {
            owner.level = 1;
            owner.adapter.setItems(owner.provinces);
            owner.adapter.notifyDataSetChanged();
            owner.backButton.setVisibility(View.GONE);
        }
        // Cancel is visible exactly when back is hidden, which happens only after returning to the
        // province level.
        owner.cancelButton.setVisibility(owner.backButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
