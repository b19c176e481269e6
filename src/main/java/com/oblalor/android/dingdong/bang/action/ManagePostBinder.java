/*
 * Sets up the action buttons on a managed post row, building on PostCommonBinder. bindView places
 * labels, icons and tags on action1 and action3 to action6, swapping delete and customer service
 * between action5 and action6 in state 2, and hides action7. bindButtons makes action2 a pin or
 * pin-renewal button with a discount badge and enables buttons by post state. bindToggleListener
 * gives action1, action2 and action3 one shared PostActionListener.
 */
package com.oblalor.android.dingdong.bang.action;

import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.ui2.PostListAdapter.ViewHolder;
import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.dingdong.model.SearchCondition;

public final class ManagePostBinder extends PostCommonBinder {
    public ManagePostBinder(GJActivity activity, SearchCondition config) {
        super(activity, config);
    }

    @Override
    public final void bindButtons(final ViewHolder holder, final UserPostItem item) {
        // A pinned post shows renewal only when discount is non-empty and parses below 1.
        // Otherwise it gets the plain pin button with tag 2 and no badge.
        if (item.isStick) {
            if (!TextUtils.isEmpty(item.discount) && Float.parseFloat(item.discount) < 1) {
                setIconText(holder.action2, R.drawable.btn_post_stick_renew_sel, "置顶续费");
                holder.action2.setTag(3);
                // Discount "0.5" times 10 is shown as 5.0 followed by 折.
                holder.action2Discount.setText((Float.parseFloat(item.discount) * 10) + "折");
                holder.action2Discount.setVisibility(View.VISIBLE);
            } else {
                setIconText(holder.action2, R.drawable.btn_post_stick_sel, "置顶");
                holder.action2.setTag(2);
                holder.action2Discount.setVisibility(View.INVISIBLE);
            }
            // A pinned post keeps action2 clickable only in states 1, 5 and 10.
            if (item.postState.value == 1
                    || item.postState.value == 5
                    || item.postState.value == 10) {
                holder.action2.setEnabled(true);
            } else {
                holder.action2.setEnabled(false);
            }
        } else {
            // An unpinned post can pin only in states 1 or 8. There stickRenewable alone chooses
            // renewal with tag 3 or plain pin with tag 2.
            if (item.postState.value == 1 || item.postState.value == 8) {
                if (item.stickRenewable) {
                    setIconText(holder.action2, R.drawable.btn_post_stick_renew_sel, "置顶续费");
                    holder.action2.setTag(3);
                    holder.action2Discount.setText((Float.parseFloat(item.discount) * 10) + "折");
                    holder.action2Discount.setVisibility(View.VISIBLE);
                } else {
                    setIconText(holder.action2, R.drawable.btn_post_stick_sel, "置顶");
                    holder.action2.setTag(2);
                    holder.action2Discount.setVisibility(View.INVISIBLE);
                }
                holder.action2.setEnabled(true);
            } else {
                // In any other state action2 is a disabled plain pin button, still tagged 2.
                setIconText(holder.action2, R.drawable.btn_post_stick_sel, "置顶");
                holder.action2.setEnabled(false);
                holder.action2.setTag(2);
                holder.action2Discount.setVisibility(View.INVISIBLE);
            }
        }
        // State 2 disables action3 and action4 and hides action6.
        if (item.postState.value == 2) {
            holder.action4.setEnabled(false);
            holder.action3.setEnabled(false);// 智能推广
            holder.action6.setVisibility(View.INVISIBLE);
        }
        // action1 and action3 get their tags on every call, whatever the state.
        holder.action1.setTag(1);
        holder.action3.setTag(10);
    }

    /**
     * The base toggle is wired first. Then one PostActionListener for this item and position
     * serves action1, action2 and action3; action4 to action6 get no listener here.
     */
    @Override
    public final void bindToggleListener(final ViewHolder holder, final UserPostItem item, final int position) {
        super.bindToggleListener(holder, item, position);
        PostActionListener actionListener = new PostActionListener(holder, item, position);
        holder.action1.setOnClickListener(actionListener);
        holder.action2.setOnClickListener(actionListener);
        holder.action3.setOnClickListener(actionListener);
    }

    /**
     * The state-2 check below decides which of action5 and action6 holds delete (tag 8) and which
     * holds customer service (tag 12).
     */
    @Override
    public final void bindView(final ViewHolder holder, final UserPostItem item) {
        super.bindView(holder, item);
        setIconText(holder.action1, R.drawable.btn_post_refresh_sel, "刷新");
        setIconText(holder.action3, R.drawable.btn_post_action_smart, "智能推广");
        holder.action3.setTag(10);
        setIconText(holder.action4, R.drawable.btn_post_action_share, "分享");
        holder.action4.setTag(11);
        if (item.postState.value == 2) {
            setIconText(holder.action6, R.drawable.btn_post_action_delete, "删除");
            holder.action6.setTag(8);
            setIconText(holder.action5, R.drawable.btn_post_action_service, "客服");
            holder.action5.setTag(12);
        } else {
            setIconText(holder.action5, R.drawable.btn_post_action_delete, "删除");
            holder.action5.setTag(8);
            setIconText(holder.action6, R.drawable.btn_post_action_service, "客服");
            holder.action6.setTag(12);
        }
        // action7 is hidden on every managed post row.
        holder.action7.setVisibility(View.INVISIBLE);
    }
}
