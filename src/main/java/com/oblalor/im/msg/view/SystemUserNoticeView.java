/*
 * Chat row for system notices of NormalMessage type, shown as plain text with the link hint always
 * hidden. initView inflates the row, finds its views and attaches the click and long-press
 * listeners. onBindMessage keeps the bound NormalMessage, and updateStatusViews writes its content
 * into the text view. updateStatusViews reads both messageView and message, so initView must have
 * run and a NormalMessage must have been bound first.
 */
package com.oblalor.im.msg.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.data.NormalMessage;

/**
 * System user notice message view.
 */
public final class SystemUserNoticeView extends AbstractChatItemView {
    // Content view.
    private TextView messageView;

    private ImageView linkHintView;

    /**
     * Last NormalMessage bound; left package-visible, unlike the view fields.
     */
    NormalMessage message;

    @Override
    protected final void onBindMessage(ChatMessage chatMessage) {
        // Type casting.
        if (chatMessage instanceof NormalMessage) {
            // Messages of other types are ignored, so the previously bound message stays in place.
            this.message = (NormalMessage) chatMessage;
        }
    }

    @Override
    protected final View initView(LayoutInflater inflater) {
        // Inflate layout.
        itemView = inflater.inflate(
                R.layout.adapter_talk_item_system_user_notice, null);
        messageView = (TextView) itemView.findViewById(R.id.msg);
        linkHintView = (ImageView) itemView.findViewById(R.id.link_hint);
        // The link hint may be missing from the layout, so each access is null-checked. This view
        // always keeps it hidden.
        if (linkHintView != null)
            linkHintView.setVisibility(View.GONE);
        itemView.setOnClickListener(new ItemClickListener(this));
        itemView.setOnLongClickListener(new SystemUserNoticeLongClickListener(this));
        return itemView;
    }

    @Override
    public final void updateStatusViews() {
        // Update view.
        messageView.setText(message.content);
        // Tagging the row with this view lets code that holds only the View reach back to it.
        itemView.setTag(this);
        if (linkHintView != null) // 隐藏就行啦
            linkHintView.setVisibility(View.GONE);
    }
}
