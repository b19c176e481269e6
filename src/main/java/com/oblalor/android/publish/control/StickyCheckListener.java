/*
 * Sticky member of the three promotion check boxes, whose tip and indicator TipsBarBuilder shows
 * at the start. Checking it shows the sticky tip, unchecks refresh and direction, leaves only the
 * sticky indicator visible and selects "sticky" in PromotionInfo.
 */
package com.oblalor.android.publish.control;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

final class StickyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TipsBarBuilder owner;
    final TextView tipView;
    final CheckBox refreshBox;
    final CheckBox directionBox;
    final View stickyIndicator;
    final View refreshIndicator;
    final View directionIndicator;

    StickyCheckListener(TipsBarBuilder builderOwner,
                        TextView tipText, CheckBox refreshCheck, CheckBox directionCheck,
                        View stickyIndicate, View refreshIndicate, View directionIndicate) {
        owner = builderOwner;
        tipView = tipText;
        refreshBox = refreshCheck;
        directionBox = directionCheck;
        stickyIndicator = stickyIndicate;
        refreshIndicator = refreshIndicate;
        directionIndicator = directionIndicate;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            String promoPrefix = owner.activity.promotionInfo.stickyTips.get("youhui");
            String promoMsg = owner.activity.promotionInfo.stickyTips.get("text");
            tipView.setText(PubBaseTemplateActivity.formatHighlightText(owner.activity, promoPrefix, promoMsg));
            // Each listener these calls trigger sees this box checked and so does not clear the
            // selection; select("sticky") then sets it.
            refreshBox.setChecked(false);
            directionBox.setChecked(false);
            stickyIndicator.setVisibility(View.VISIBLE);
            refreshIndicator.setVisibility(View.INVISIBLE);
            directionIndicator.setVisibility(View.INVISIBLE);
            owner.activity.promotionInfo.select("sticky");
        } else if (!refreshBox.isChecked() && !directionBox.isChecked()) {
            owner.activity.promotionInfo.select(null);
        }
    }
}
