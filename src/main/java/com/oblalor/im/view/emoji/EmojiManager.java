package com.oblalor.im.view.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.oblalor.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情管理: 文本中的表情代码(如"[微笑]")显示为表情图片
 */
public final class EmojiManager {

    /** 表情代码, 与 EMOJI_ICONS 一一对应 */
    public static final String[] EMOJI_CODES = {"[微笑]", "[大笑]", "[难过]", "[生气]", "[惊讶]", "[害羞]", "[再见]", "[赞]"};

    /**
     * Index i must be the icon for EMOJI_CODES[i]. Adding, removing or reordering one array
     * without the other shows the wrong picture.
     */
    static final int[] EMOJI_ICONS = {R.drawable.emoji_smile, R.drawable.emoji_laugh, R.drawable.emoji_sad, R.drawable.emoji_angry,
            R.drawable.emoji_surprise, R.drawable.emoji_shy, R.drawable.emoji_bye, R.drawable.emoji_good};

    /**
     * Matches one to four non-bracket characters inside brackets. A code with more than four
     * characters inside would never be found.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");

    private static EmojiManager instance;

    /**
     * Synchronized so that two threads calling this first cannot create two instances.
     */
    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    /**
     * 表情图片id, 不是表情代码时返回0
     */
    static int getIcon(String code) {
        // Linear search, which is fine for eight codes. Android resource ids are never 0, so 0 can
        // mean "not a code".
        for (int i = 0; i < EMOJI_CODES.length; i++) {
            if (EMOJI_CODES[i].equals(code)) {
                return EMOJI_ICONS[i];
            }
        }
        return 0;
    }

    public final SpannableString parseEmoji(Context context, String text) {
        return parseEmoji(context, text, 24);
    }

    /**
     * @param size 表情图片的边长(dp)
     */
    public final SpannableString parseEmoji(Context context, String text, int size) {
        // Null text becomes an empty string, so the result is never null.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        replaceEmoji(context, spannable, size);
        return spannable;
    }

    /**
     * 把可编辑文本中的表情代码就地换成图片
     */
    public final void replaceEmoji(Context context, Spannable spannable) {
        replaceEmoji(context, spannable, 24);
    }

    public final void convertEmoji(Context context, Spannable spannable) {
        replaceEmoji(context, spannable, 24);
    }

    private void replaceEmoji(Context context, Spannable spannable, int size) {
        // Converts dp to pixels: 24 dp at density 2.0 gives 48 px. The fraction is truncated.
        int px = (int) (size * context.getResources().getDisplayMetrics().density);
        Matcher matcher = EMOJI_PATTERN.matcher(spannable);
        while (matcher.find()) {
            int icon = getIcon(matcher.group());
            // Unknown codes are left as text. Codes that already carry an ImageSpan are skipped,
            // so repeated calls on edited text do not stack spans.
            if (icon == 0 || spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length > 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(icon);
            // Without bounds the ImageSpan would draw at zero size.
            drawable.setBounds(0, 0, px, px);
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
