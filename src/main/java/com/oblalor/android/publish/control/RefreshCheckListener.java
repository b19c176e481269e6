/*
 * Refresh member of the three mutually exclusive promotion check boxes. Checking it shows the
 * refresh tip from PromotionInfo, clears the sticky and direction boxes, shows only the refresh
 * indicator and selects "refresh". Unchecking it clears the selection only if no box stays
 * checked.
 */
package com.oblalor.android.publish.control;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

final class RefreshCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TipsBarBuilder owner;
    final TextView tipView;
    final CheckBox stickyBox;
    final CheckBox directionBox;
    final View stickyIndicator;
    final View refreshIndicator;
    final View directionIndicator;

    RefreshCheckListener(TipsBarBuilder builderOwner,
                         TextView tipText, CheckBox stickyCheck, CheckBox directionCheck,
                         View stickyIndicate, View refreshIndicate, View directionIndicate) {
        owner = builderOwner;
        tipView = tipText;
        stickyBox = stickyCheck;
        directionBox = directionCheck;
        stickyIndicator = stickyIndicate;
        refreshIndicator = refreshIndicate;
        directionIndicator = directionIndicate;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // Each tip is a prefix stored under youhui and a message under text, combined by
            // formatHighlightText.
            String promoPrefix = owner.activity.promotionInfo.refreshTips.get("youhui");
            String promoMsg = owner.activity.promotionInfo.refreshTips.get("text");
            tipView.setText(PubBaseTemplateActivity.formatHighlightText(owner.activity, promoPrefix, promoMsg));
            // These setChecked(false) calls run the other listeners with false. Because this box
            // is already checked, those listeners keep the selection, and select("refresh") below
            // has the last word.
            stickyBox.setChecked(false);
            directionBox.setChecked(false);
            stickyIndicator.setVisibility(View.INVISIBLE);
            refreshIndicator.setVisibility(View.VISIBLE);
            directionIndicator.setVisibility(View.INVISIBLE);
            owner.activity.promotionInfo.select("refresh");
        } else if (!stickyBox.isChecked() && !directionBox.isChecked()) {
            owner.activity.promotionInfo.select(null);
        }
    }
}
