/*
 * Renders a product-type chat message as a card with image, title, area and price, on a left or
 * right layout chosen by the sender. onBindMessage must store a ProductMessage before initView,
 * because initView reads its sender. updateStatusViews then fills the card. A tap on the item
 * passes the message to the shared status listener, and a long press offers deletion.
 */
package com.oblalor.im.msg.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.im.activity.IMChatRoomActivity;
import com.oblalor.im.msg.data.ChatMessage;

public final class ChatRoomView extends AbstractChatItemView {
    com.oblalor.im.msg.data.ProductMessage productMessage;
    /**
     * Any of these four views can be absent from the inflated layout, so each is null-checked
     * before use.
     */
    private ImageView roomImage;
    private TextView roomMessageText;

    private TextView roomAddress;
    private TextView priceText;

    @Override
    protected final View initView(final LayoutInflater layoutInflater) {
        if (this.productMessage.sender.isSelfSend) {
            this.itemView = layoutInflater.inflate(com.oblalor.android.R.layout.adapter_talk_item_content_right_room, null);
        } else {
            this.itemView = layoutInflater.inflate(com.oblalor.android.R.layout.adapter_talk_item_content_left_room, null);
        }
        this.roomImage = (ImageView) this.itemView.findViewById(com.oblalor.android.R.id.room_img);
        this.roomMessageText = (TextView) this.itemView.findViewById(com.oblalor.android.R.id.room_msg);
        this.roomAddress = (TextView) this.itemView.findViewById(com.oblalor.android.R.id.room_address);
        this.priceText = (TextView) this.itemView.findViewById(com.oblalor.android.R.id.price);

        this.itemView.setOnLongClickListener(new RoomLongClickListener(this));
        this.itemView.setOnClickListener(new RoomClickListener(this));

        super.initView(layoutInflater);
        return this.itemView;
    }

    @Override
    protected final void onBindMessage(final ChatMessage message) {
        // A null or non-ProductMessage leaves productMessage unchanged.
        if (message != null && message instanceof com.oblalor.im.msg.data.ProductMessage) {
            this.productMessage = (com.oblalor.im.msg.data.ProductMessage) message;
        }
    }

    @Override
    public final void updateStatusViews() {
        super.updateStatusViews();
        if (this.roomImage != null && !TextUtils.isEmpty(this.productMessage.imageUrl)) {
            if (!this.productMessage.imageUrl.startsWith("http://")) {
                if (GJApplication.testMode) {
                    this.productMessage.imageUrl = "http://image.cdn3.example/" + this.productMessage.imageUrl;
                } else {
                    this.productMessage.imageUrl = "http://image.cdn1.example/" + this.productMessage.imageUrl;
                }
            }
            final com.oblalor.android.data.ImageTask imageTask = new com.oblalor.android.data.ImageTask();
            imageTask.imageUrl = ImageUrlBuilder.buildThumbUrl(productMessage.imageUrl, 120, 90, true, 9);
            imageTask.tag = "postImage";
            com.oblalor.android.data.ImageManager.getInstance().display(imageTask, this.roomImage, IMChatRoomActivity.loadingBitmap, IMChatRoomActivity.noImageBitmap);
        } else if (this.roomImage != null) {
            this.roomImage.setImageBitmap(IMChatRoomActivity.noImageBitmap);
        }
        // Null text fields are skipped rather than cleared, so a reused view keeps the text it
        // last showed for that field.
        if (this.productMessage.title != null && this.roomMessageText != null) {
            this.roomMessageText.setText(this.productMessage.title);
        }

        if (this.productMessage.area != null && this.roomAddress != null) {
            this.roomAddress.setText(this.productMessage.area);
        }
        if (this.productMessage.price != null && this.priceText != null) {
            this.priceText.setText(this.productMessage.price);
        }
    }
}
