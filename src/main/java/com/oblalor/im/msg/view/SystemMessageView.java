/*
 * Displays a template system message as a card with title, description, picture and an optional
 * action row. onBindMessage keeps the TemplateMessage. initView inflates one fixed layout,
 * whatever the sender, and attaches the click and long-press listeners. updateStatusViews then
 * fills the card from the bound message.
 */
package com.oblalor.im.msg.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.image.ImageUrls;

public final class SystemMessageView extends AbstractChatItemView  {
    /**
     * SystemMessageClickListener reads this message's templateType, url and title, so it must be
     * bound before the item can be tapped.
     */
    com.oblalor.im.msg.data.TemplateMessage message;

    private TextView titleView;
    private TextView contentView;
    private ImageView picView;
    private View successLayout;
    private TextView actionView;

    @Override
    protected final void onBindMessage(ChatMessage message) {
        if (message instanceof com.oblalor.im.msg.data.TemplateMessage) {
            this.message = (com.oblalor.im.msg.data.TemplateMessage) message;
        }
    }

    @Override
    protected final View initView(final LayoutInflater layoutInflater) {
        this.itemView = layoutInflater.inflate(com.oblalor.android.R.layout.item_system_msg_list_item_template, null);
        this.titleView = (TextView) this.itemView.findViewById(com.oblalor.android.R.id.tv_template_title);
        this.contentView = (TextView) this.itemView.findViewById(com.oblalor.android.R.id.tv_template_content);
        this.picView = (ImageView) this.itemView.findViewById(com.oblalor.android.R.id.iv_template_pic);
        this.successLayout = this.itemView.findViewById(com.oblalor.android.R.id.success_layout);
        // actionView is looked up inside successLayout, so it appears and disappears with that
        // row.
        this.actionView = (TextView) this.successLayout.findViewById(com.oblalor.android.R.id.to_chat);

        this.itemView.setOnClickListener(new SystemMessageClickListener(this));
        this.itemView.setOnLongClickListener(new SystemMessageLongClickListener(this));

        return this.itemView;
    }

    @Override
    public final void updateStatusViews() {
        this.titleView.setText(this.message.title);
        this.contentView.setText(this.message.description);
        final String picUrl = this.message.picUrl;
        final Integer placeholderResId = com.oblalor.android.R.drawable.post_image_loding;
        final com.oblalor.android.data.ImageTask imageTask = new com.oblalor.android.data.ImageTask();
        // The picture is requested at the screen's short and long sides, with one placeholder
        // drawable for both loading and failure.
        imageTask.imageUrl = ImageUrls.toFullUrl(ImageUrlBuilder.buildUrl(picUrl, GJApplication.getShortSide(), GJApplication.getLongSide()));
        imageTask.tag = "postImage_details";
        com.oblalor.android.data.ImageManager.getInstance().display(imageTask, this.picView, placeholderResId, placeholderResId);
        // Empty or null button text hides the whole action row; otherwise the row is shown with
        // that text. Both branches set visibility explicitly, so a reused view does not keep the
        // previous message's row state.
        if (TextUtils.isEmpty(this.message.buttonText)) {
            this.successLayout.setVisibility(View.GONE);
            return;
        }
        this.successLayout.setVisibility(View.VISIBLE);
        this.actionView.setText(this.message.buttonText);
    }
}
