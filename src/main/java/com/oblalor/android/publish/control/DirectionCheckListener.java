/*
 * One of three listeners that make the sticky, refresh and direction check boxes of the promotion
 * bar act like a radio group that can also be all off. Checking the direction box shows its tip
 * text, unchecks the other two, moves the indicator under it and records the choice in the
 * activity's PromotionInfo.
 */
package com.oblalor.android.publish.control;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

final class DirectionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TipsBarBuilder owner;
    final TextView tipView;
    final CheckBox stickyBox;
    final CheckBox refreshBox;
    final View stickyIndicator;
    final View refreshIndicator;
    final View directionIndicator;

    DirectionCheckListener(TipsBarBuilder builderOwner,
                           TextView tipText, CheckBox stickyCheck, CheckBox refreshCheck,
                           View stickyIndicate, View refreshIndicate, View directionIndicate) {
        owner = builderOwner;
        tipView = tipText;
        stickyBox = stickyCheck;
        refreshBox = refreshCheck;
        stickyIndicator = stickyIndicate;
        refreshIndicator = refreshIndicate;
        directionIndicator = directionIndicate;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            String promoPrefix = owner.activity.promotionInfo.directionTips.get("youhui");
            String promoMsg = owner.activity.promotionInfo.directionTips.get("text");
            tipView.setText(PubBaseTemplateActivity.formatHighlightText(owner.activity, promoPrefix, promoMsg));
            // Unchecking the other boxes fires their own listeners with false. Those listeners see
            // this box checked and so leave the selection alone.
            stickyBox.setChecked(false);
            refreshBox.setChecked(false);
            stickyIndicator.setVisibility(View.INVISIBLE);
            refreshIndicator.setVisibility(View.INVISIBLE);
            directionIndicator.setVisibility(View.VISIBLE);
            owner.activity.promotionInfo.select("direction");
        } else if (!stickyBox.isChecked() && !refreshBox.isChecked()) {
            owner.activity.promotionInfo.select(null);
        }
    }
}
