/*
 * Builds the promotion option bar on the publish page from the loaded PromotionInfo. It inflates
 * the bar into contentLayout the first time and shows the sticky tip and indicator as the starting
 * state. It then gives each of the three check boxes a listener that shares the same tip view and
 * indicators, so the boxes act as one exclusive group.
 */
package com.oblalor.android.publish.control;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblalor.android.R;

final class TipsBarBuilder implements Runnable {
    final PubBaseTemplateActivity activity;

    TipsBarBuilder(PubBaseTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.promotionInfo != null) {
            // The bar is inflated and added only once. A later run reuses it, resetting the tip,
            // indicators and listeners without adding a second bar.
            if (activity.hiddenBanner == null) {
                // Passing contentLayout with attach false gives the bar its layout params without
                // adding it; it is added below only if the layout exists.
                activity.hiddenBanner = activity.inflater.inflate(R.layout.dd_ui_component_3_btngroup, activity.contentLayout, false);
                if (activity.contentLayout != null) {
                    activity.contentLayout.addView(activity.hiddenBanner);
                }
            }

            CheckBox stickyCheck = (CheckBox) activity.hiddenBanner.findViewById(R.id.sticky_btn);
            CheckBox refreshCheck = (CheckBox) activity.hiddenBanner.findViewById(R.id.refresh_btn);
            CheckBox directionCheck = (CheckBox) activity.hiddenBanner.findViewById(R.id.direction_btn);

            View stickyIndicate = activity.hiddenBanner.findViewById(R.id.sticky_indicate);
            View refreshIndicate = activity.hiddenBanner.findViewById(R.id.refresh_indicate);
            View directionIndicate = activity.hiddenBanner.findViewById(R.id.direction_indicate);

            TextView tipText = (TextView) activity.hiddenBanner.findViewById(R.id.tips);
            String promoPrefix = activity.promotionInfo.stickyTips.get("youhui");
            String promoMsg = activity.promotionInfo.stickyTips.get("text");
            tipText.setText(PubBaseTemplateActivity.formatHighlightText(activity, promoPrefix, promoMsg));

            // The starting display matches sticky, but no box is checked and nothing is selected
            // in promotionInfo yet.
            stickyIndicate.setVisibility(View.VISIBLE);
            refreshIndicate.setVisibility(View.INVISIBLE);
            directionIndicate.setVisibility(View.INVISIBLE);

            stickyCheck.setOnCheckedChangeListener(new StickyCheckListener(this,
                    tipText, refreshCheck, directionCheck,
                    stickyIndicate, refreshIndicate, directionIndicate));

            refreshCheck.setOnCheckedChangeListener(new RefreshCheckListener(this,
                    tipText, stickyCheck, directionCheck,
                    stickyIndicate, refreshIndicate, directionIndicate));

            directionCheck.setOnCheckedChangeListener(new DirectionCheckListener(this,
                    tipText, stickyCheck, refreshCheck,
                    stickyIndicate, refreshIndicate, directionIndicate));
        }
    }
}
