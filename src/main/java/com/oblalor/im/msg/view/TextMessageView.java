/*
 * Renders a text chat message in a left or right bubble and turns parts of it into tappable spans.
 * updateStatusViews parses emoji into a SpannableString, marks the first web-address match with a
 * LinkSpan and qualifying digit runs with PhoneLinkSpan. It then sets LinkMovementMethod so the
 * spans receive taps, and calls the superclass last.
 */
package com.oblalor.im.msg.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblalor.im.activity.IMChatRoomActivity;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.view.emoji.EmojiManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextMessageView extends AbstractChatItemView {
    /**
     * Matches an optional scheme and "://", a dotted host ending in two or three letters, an
     * optional port, and then trailing URL characters.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile("(http|https)?(\\:\\/\\/)?[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(:[a-zA-Z0-9]*)?[\\?([a-zA-Z0-9\\-\\._\\?\\,'/\\+&amp;%\\$#\\=~])]*");

    /**
     * Starts true, and TextLongClickListener sets it to false on a long press.
     */
    boolean clickable;
    com.oblalor.im.msg.data.TextMessage message;
    private TextView messageView;

    public TextMessageView() {
        this.clickable = true;
    }

    @Override
    protected final View initView(final LayoutInflater layoutInflater) {
        if (this.message.sender.isSelfSend) {
            this.itemView = layoutInflater.inflate(com.oblalor.android.R.layout.adapter_talk_item_right_content_text, null);
        } else {
            this.itemView = layoutInflater.inflate(com.oblalor.android.R.layout.adapter_talk_item_left_content_text, null);
        }
        this.messageView = (TextView) this.itemView.findViewById(com.oblalor.android.R.id.msg);
        this.messageView.setOnLongClickListener(new TextLongClickListener(this));

        super.initView(layoutInflater);
        return this.itemView;
    }

    @Override
    protected final void onBindMessage(final ChatMessage message) {
        if (message instanceof com.oblalor.im.msg.data.TextMessage) {
            this.message = (com.oblalor.im.msg.data.TextMessage) message;
        }
    }

    @Override
    public final void updateStatusViews() {
        if (this.message != null) {
            this.messageView.setText(this.message.text);
        }
        final TextView textView = this.messageView;
        final IMChatRoomActivity activity = this.activity;
        final SpannableString emojiText = EmojiManager.getInstance().parseEmoji(this.activity, this.message.text);
        final Matcher matcher = TextMessageView.LINK_PATTERN.matcher(this.message.text);
        // Only the first link match gets a span, so any later addresses in the same message stay
        // plain text.
        if (matcher.find()) {
            emojiText.setSpan(new LinkSpan(this, activity, this.message.text.substring(matcher.start(), matcher.end())), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The pattern "\\d*" also yields empty matches between non-digits. Those have length 0 and
        // fail the length test below.
        final Matcher digitMatcher = Pattern.compile("\\d*").matcher(this.message.text);
        while (digitMatcher.find()) {
            final String group = digitMatcher.group();
            final int n = digitMatcher.end() - digitMatcher.start();
            // Runs of 7 to 23 digits, and 5-digit runs beginning with 100, become phone links. For
            // example, 12345678 (8 digits) and 10086 qualify, while 12345 and 123456 do not.
            if ((n >= 7 && n <= 23) || (n == 5 && group.startsWith("100"))) {
                emojiText.setSpan(new PhoneLinkSpan(this, group, activity), digitMatcher.start(), digitMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (emojiText != null) {
            textView.setText(emojiText);
            // Clickable spans only receive taps when the TextView has LinkMovementMethod.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        super.updateStatusViews();
    }
}
