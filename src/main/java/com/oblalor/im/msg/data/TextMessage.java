/*
 * Plain text message with contentType 1. Unlike the other types it has no tag: parseItems reads
 * the string at index 1, and writeTo appends the raw text to the target array. buildText runs the
 * text through EmojiManager to produce the display string.
 */
package com.oblalor.im.msg.data;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.oblalor.im.view.emoji.EmojiManager;

import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 纯文本消息模型
 *
 */
public final class TextMessage extends ChatMessage {

    /**
     * 文字链接消息的匹配规则
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(http|https)?(\\:\\/\\/)?[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(:[a-zA-Z0-9]*)?"
            + "[\\?([a-zA-Z0-9\\-\\._\\?\\,'/\\+&amp;%\\$#\\=~])]*");

    /**
     * 手机号码的匹配规则
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("1\\d{10}");

    /**
     * 消息内容
     */
    public String text;

    public TextMessage() {
        super(1);
    }

    /**
     * Setting contentType again repeats what super(1) already did.
     */
    public TextMessage(final String text) {
        super(1);
        this.text = text;
        contentType = 1; // 标识为文本
    }

    /**
     * The tosign argument only selects this overload; the text is set through the one-argument
     * constructor.
     */
    public TextMessage(final String text, final byte tosign) {
        this(text);
        System.currentTimeMillis();
    }

    @Override
    public final void parseItems(JSONArray jsonArray) {
        // A missing element at index 1 gives "".
        text = jsonArray.optString(1);
    }

    @Override
    public final String getContent() {
        return text != null ? text : "";
    }

    public final void writeTo(JSONArray JSONArrayMsg, boolean isForReply) {
        if (JSONArrayMsg != null) {
            JSONArrayMsg.put(text);
        }
    }

    @Override
    public final SpannableStringBuilder buildText(Context context) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // The size argument 20 is passed to parseEmoji; getContent supplies "" for null text.
        stringBuilder.append(EmojiManager.getInstance().parseEmoji(context, getContent(), 20));
        return stringBuilder;
    }

}
