/*
 * Sets up the buttons on a check-in post row, building on PostCommonBinder. bindView gives action1
 * and action2 their check-in and refresh icons and labels. bindButtons chooses a pin or
 * pin-renewal look and tag for action3 and enables or disables buttons by post state.
 * bindToggleListener attaches one shared PostActionListener to action1, action2 and action3, which
 * carry the numeric tags set here.
 */
package com.oblalor.android.dingdong.bang.action;

import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.ui2.PostListAdapter.ViewHolder;
import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.dingdong.model.SearchCondition;

public final class CheckInPostBinder extends PostCommonBinder {
    public CheckInPostBinder(GJActivity activity, SearchCondition config) {
        super(activity, config);
    }

    @Override
    protected final void bindButtons(final ViewHolder holder, final UserPostItem item) {
        // A pinned post offers renewal only when discount is non-empty and parses below 1. An
        // empty discount, or a value of 1 or more, gives the plain pin button with tag 2 and a
        // hidden badge.
        if (item.isStick) {
            if (!TextUtils.isEmpty(item.discount) && Float.parseFloat(item.discount) < 1) {
                setIconText(holder.action3, R.drawable.btn_post_stick_renew_sel, "置顶续费");
                holder.action3.setTag(3);
                // The badge shows the factor times ten: discount "0.5" gives 5.0 followed by 折.
                holder.action3Discount.setText((Float.parseFloat(item.discount) * 10) + "折");
                holder.action3Discount.setVisibility(View.VISIBLE);
            } else {
                setIconText(holder.action3, R.drawable.btn_post_stick_sel, "置顶");
                holder.action3.setTag(2);
                holder.action3Discount.setVisibility(View.INVISIBLE);
            }
            // For a pinned post, action3 is clickable only in states 1, 5 and 10, whichever look
            // was chosen above.
            if (item.postState.value == 1
                    || item.postState.value == 5
                    || item.postState.value == 10) {
                holder.action3.setEnabled(true);
            } else {
                holder.action3.setEnabled(false);
            }
        } else {
            // An unpinned post can use action3 only in states 1 or 8. There stickRenewable, not
            // the discount value, picks renewal with tag 3 or plain pin with tag 2.
            if (item.postState.value == 1 || item.postState.value == 8) {
                if (item.stickRenewable) {
                    setIconText(holder.action3, R.drawable.btn_post_stick_renew_sel, "置顶续费");
                    holder.action3.setTag(3);
                    holder.action3Discount.setText((Float.parseFloat(item.discount) * 10) + "折");
                    holder.action3Discount.setVisibility(View.VISIBLE);
                } else {
                    setIconText(holder.action3, R.drawable.btn_post_stick_sel, "置顶");
                    holder.action3.setTag(2);
                    holder.action3Discount.setVisibility(View.INVISIBLE);
                }
                holder.action3.setEnabled(true);
            } else {
                // In any other state action3 shows the plain pin look, disabled, with the badge
                // hidden.
                setIconText(holder.action3, R.drawable.btn_post_stick_sel, "置顶");
                holder.action3.setEnabled(false);
                holder.action3Discount.setVisibility(View.INVISIBLE);
            }
        }
        // action1 is disabled in state 4 and otherwise follows isPunchCard.
        if (item.postState.value == 4) {
            holder.action1.setEnabled(false);
        } else {
            holder.action1.setEnabled(item.isPunchCard);
        }
        // State 2 also disables action4 and action5 and hides action7; other states leave those
        // views untouched here.
        if (item.postState.value == 2) {
            holder.action5.setEnabled(false);
            holder.action4.setEnabled(false);
            holder.action7.setVisibility(View.INVISIBLE);
        }
        // These two tags are written on every call, whatever the state.
        holder.action1.setTag(4);
        holder.action2.setTag(1);
    }

    /**
     * The base toggle is wired first. Then one PostActionListener, built for this item and
     * position, serves action1, action2 and action3.
     */
    @Override
    public final void bindToggleListener(final ViewHolder holder, final UserPostItem item, final int position) {
        super.bindToggleListener(holder, item, position);
        PostActionListener actionListener = new PostActionListener(holder, item, position);
        holder.action3.setOnClickListener(actionListener);
        holder.action1.setOnClickListener(actionListener);
        holder.action2.setOnClickListener(actionListener);
    }

    /**
     * Base binding runs first, then action1 and action2 get their icons and labels; their tags
     * come from bindButtons.
     */
    @Override
    public final void bindView(final ViewHolder holder, final UserPostItem item) {
        super.bindView(holder, item);
        setIconText(holder.action1, R.drawable.btn_post_card_sel, "打卡");
        setIconText(holder.action2, R.drawable.btn_post_refresh_sel, "刷新");
    }
}
