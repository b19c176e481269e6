/*
 * Renders a friend request chat item and lets the user accept or refuse it. onBindMessage keeps
 * the message when it is a FriendAssistMessage, and updateStatusViews then fills avatar, name,
 * gender, age and zodiac and chooses which parts to show from requestType and requestState. Accept
 * and refuse send a confirm-friend action through the hosting activity with a
 * FriendResponseCallback, which updates requestState and refreshes the adapter so the list
 * redraws. A long press opens a delete menu through LongClickDeleteListener.
 */
package com.oblalor.im.msg.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.common.DateUtil;
import com.oblalor.im.constant.ImAccountLogic;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.data.FriendAssistMessage;
import com.oblalor.im.util.AvatarLoader;

/**
 * 好友申请消息
 */
public final class FileMessageView extends AbstractChatItemView {
    private TextView nameText;
    private ImageView avatarView;
    private ImageView sexIcon;
    private TextView ageText;
    private TextView constellationText;
    private TextView applyContentText; //申请内容
    private TextView applyTitleText; //申请标签
    private TextView agreeButton;
    private TextView refuseButton;
    private View agreeRefuseLayout;
    private View userInfoLayout;
    private TextView bottomLineText;
    /**
     * Read and changed by FriendResponseCallback; null until a FriendAssistMessage has been bound.
     */
    FriendAssistMessage applyData;

    @Override
    protected void onBindMessage(ChatMessage message) {
        // Other message types are ignored and leave applyData as it was.
        if (message instanceof FriendAssistMessage) {
            applyData = (FriendAssistMessage) message;
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        itemView = inflater.inflate(R.layout.adapter_talk_item_system_friend_helper, null);
        avatarView = (ImageView) itemView.findViewById(R.id.head);
        nameText = (TextView) itemView.findViewById(R.id.name);
        sexIcon = (ImageView) itemView.findViewById(R.id.sex);
        ageText = (TextView) itemView.findViewById(R.id.age);
        constellationText = (TextView) itemView.findViewById(R.id.xingzuo);
        applyContentText = (TextView) itemView.findViewById(R.id.apply_content);
        applyTitleText = (TextView) itemView.findViewById(R.id.apply_title);
        agreeButton = (TextView) itemView.findViewById(R.id.agree);
        refuseButton = (TextView) itemView.findViewById(R.id.refuse);
        agreeRefuseLayout = itemView.findViewById(R.id.agree_refuse_layout);
        userInfoLayout = itemView.findViewById(R.id.user_info_layout);
        bottomLineText = (TextView) itemView.findViewById(R.id.tv_buttom_line);


        // Only the user info area is clickable from the start; the agree and refuse buttons and
        // the whole item get click handlers in updateStatusViews, depending on state.
        userInfoLayout.setOnClickListener(this);
        itemView.setOnLongClickListener(new LongClickDeleteListener(this));

        return itemView;
    }

    @Override
    public void updateStatusViews() {
        super.updateStatusViews();
        // Nothing is filled in until a FriendAssistMessage has been bound.
        if (applyData == null) {
            return;
        }

        FriendAssistMessage assistMessage = applyData;

        String avatarId = assistMessage.avatar;
        int defAvatarId = R.drawable.icon_contact_default;
        // The avatar is looked up by user id, with the default contact icon passed for both
        // fallback arguments.
        AvatarLoader.getInstance().displayFriendAvatar(applyData.userId, avatarView, defAvatarId, defAvatarId);
        nameText.setText(assistMessage.nickName);

        // Only the exact string "男" gets the male icon and colour; any other value, null included,
        // gets the female styling.
        if ("男".equals(assistMessage.gender)) {
            sexIcon.setBackgroundResource(R.drawable.icon_gender_man);

            ageText.setTextColor(activity.getResources().getColor(R.color.gender_man));
        } else {
            sexIcon.setBackgroundResource(R.drawable.icon_gender_woman);

            ageText.setTextColor(activity.getResources().getColor(R.color.gender_women));
        }
        ageText.setText(DateUtil.getAge(assistMessage.birthday));
        constellationText.setText(DateUtil.getZodiac(assistMessage.birthday));

        // Item views are reused, so each branch sets the visibility of every view it toggles. Type
        // 2 says both are now friends; type 3 says the other side refused and hides the user info.
        if (assistMessage.requestType == 2) {
            userInfoLayout.setVisibility(View.VISIBLE);
            bottomLineText.setVisibility(View.GONE);
            agreeRefuseLayout.setVisibility(View.GONE);
            applyContentText.setVisibility(View.GONE);
            applyTitleText.setText("你和对方已成好友，开始聊天吧！");
        } else if (assistMessage.requestType == 3) {
            userInfoLayout.setVisibility(View.GONE);
            bottomLineText.setVisibility(View.GONE);
            agreeRefuseLayout.setVisibility(View.GONE);
            applyContentText.setVisibility(View.GONE);
            applyTitleText.setText(assistMessage.nickName + "拒绝了您的好友申请！");
        } else {
            userInfoLayout.setVisibility(View.VISIBLE);
            applyContentText.setVisibility(View.VISIBLE);
            // For a request, state 1 means agreed, -1 refused, and anything else is still pending
            // with the buttons shown.
            if (assistMessage.requestState == 1) {
                bottomLineText.setVisibility(View.GONE);
                agreeRefuseLayout.setVisibility(View.GONE);
                applyContentText.setText("已同意");
                // Once agreed, a click anywhere on the item is also passed to onClick.
                itemView.setOnClickListener(this);
            } else if (assistMessage.requestState == -1) {
                bottomLineText.setVisibility(View.GONE);
                agreeRefuseLayout.setVisibility(View.GONE);
                applyContentText.setText("已拒绝");
            } else {
                bottomLineText.setVisibility(View.VISIBLE);
                agreeRefuseLayout.setVisibility(View.VISIBLE);
                agreeButton.setOnClickListener(this);
                refuseButton.setOnClickListener(this);
                // A pending request with no reason hides the content line that was made visible
                // just above.
                if (TextUtils.isEmpty(assistMessage.reason)) {
                    applyContentText.setVisibility(View.GONE);
                } else {
                    agreeRefuseLayout.setVisibility(View.VISIBLE);
                    applyContentText.setText(assistMessage.reason);
                }
            }
            applyTitleText.setText(applyData.nickName + "申请加您为好友");
        }
    }

    @Override
    public void onClick(View v) {
        // Acts on the clicked view's id; the base handler runs after every click.
        if (v.getId() == R.id.agree) {
            sendFriendResponse(true);
        } else if (v.getId() == R.id.refuse) { // 拒绝
            sendFriendResponse(false);
        } else if (v.getId() == R.id.user_info_layout) { //跳转个人页
            ActivityLauncher.startUserInfo(activity, applyData.userId);
        }
        super.onClick(v);
    }

    /**
     * 发送回执
     */
    private void sendFriendResponse(boolean isAgree) {
        // Without an activity nothing is sent and no progress dialog appears.
        if (activity != null) {
            Intent intent = new Intent(ImAccountLogic.ACTION_CONFIRM_FRIEND);
            intent.putExtra(ImAccountLogic.EXTRA_USER_ID, applyData.userId);
            intent.putExtra(ImAccountLogic.EXTRA_CONFIRM, isAgree);
            // FriendResponseCallback closes this progress dialog when the action reports back.
            activity.showProgressDialog("正在提交数据...", true);
            activity.registerAction(intent, new FriendResponseCallback(this, isAgree));

        }
    }
}
