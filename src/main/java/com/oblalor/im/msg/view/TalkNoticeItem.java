/*
 * Chat list item for system notices. onBindMessage keeps the message if it is a NoticeMessage.
 * initView chooses a layout from the message's viewType. updateStatusViews fills in the text and
 * shows the link hint only when the activity can handle the message. Type 1 gets a plain notice
 * layout with a click handler, and type 0 gets a layout with a link hint, a click handler and a
 * long-press menu.
 */
package com.oblalor.im.msg.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.data.NoticeMessage;

/**
 * 系统通知消息Item
 */
public final class TalkNoticeItem extends AbstractChatItemView {
    private TextView textView;
    private ImageView linkHint;
    NoticeMessage message;

    @Override
    protected final void onBindMessage(ChatMessage chatMessage) {
        if (chatMessage instanceof NoticeMessage) {
            message = (NoticeMessage) chatMessage;
        }
    }

    @Override
    protected final View initView(LayoutInflater layoutInflater) {
        // A message must be bound before this runs. For viewType values other than 0 and 1,
        // nothing is inflated and itemView is returned unchanged.
        if (message.viewType == 1) {
            itemView = layoutInflater.inflate(R.layout.adapter_talk_item_notice_content, null);
            textView = (TextView) itemView.findViewById(R.id.notice);

            itemView.setOnClickListener(new TalkNoticeClickListener(this));
        } else if (message.viewType == 0) {
            itemView = layoutInflater.inflate(R.layout.adapter_talk_item_system_user_notice, null);
            textView = (TextView) itemView.findViewById(R.id.msg);
            linkHint = (ImageView) itemView.findViewById(R.id.link_hint);

            itemView.setOnClickListener(new LinkClickListener(this));
            itemView.setOnLongClickListener(new TalkNoticeLongClickListener(this));
        }
        return itemView;
    }


    @Override
    public final void updateStatusViews() {
        // textView is assigned only in initView's two branches, so initView must have run with
        // type 0 or 1.
        textView.setText(message.text);

        // Tagging the row view with this item lets code that holds only the view get back to the
        // item.
        itemView.setTag(this);

        // linkHint exists only for view type 0, hence the null checks; hiding it first resets the
        // state of a reused view.
        if (linkHint != null) {
            linkHint.setVisibility(View.GONE);
        }

        // With a null activity, the hint stays hidden.
        if (activity != null && activity.canHandleMessage(message)) {
            if (linkHint != null) {
                linkHint.setVisibility(View.VISIBLE);
            }
        } else {
            if (linkHint != null) {
                linkHint.setVisibility(View.GONE);
            }
        }
    }
}
