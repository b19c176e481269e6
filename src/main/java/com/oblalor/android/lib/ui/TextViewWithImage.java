/*
 * A TextView that replaces each <img> tag in its input with an inline image scaled to the text's
 * ascent, and leaves the rest of the text unchanged. setHtmlText builds a spannable string. http
 * and https sources go through ImageManager, which gives a cached bitmap or a transparent drawable
 * while the task is resolved. Other sources are looked up as drawable resource names.
 * computeImageSize sets each image's height to the font ascent and scales the width to keep the
 * aspect ratio.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.util.ImageUrlBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewWithImage extends TextView {

    /**
     * Constructor
     */
    public TextViewWithImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Matches a src ending in /width*height and captures the base and both sizes.
     */
    private Pattern sizePattern = Pattern.compile("^(.*?)/(\\d+)\\*(\\d+)$");

    String htmlText;

    private Pattern imgPattern = Pattern
            .compile("<img.+?src=\"(.*?)\".*?>", Pattern.COMMENTS | Pattern.DOTALL);

    private ImageManager.ImageCallback imageCallback = new TextImageCallback(this);

    /**
     * text must not be null; only img tags are parsed, and any other markup stays as literal text.
     */
    public final void setHtmlText(String text) {
        this.htmlText = text;
        SpannableStringBuilder sp = new SpannableStringBuilder();
        int index = 0;
        Matcher matcher = imgPattern.matcher(htmlText);
        while (matcher.find()) {
            String src = matcher.group(1);
            Drawable drawable = null;
            if (src.startsWith("http://") || src.startsWith("https://")) {
                int width = 0;
                int height = 0;
                Matcher sizeMatcher = sizePattern.matcher(src);
                // A src ending in /200*100 with a 30 px ascent becomes 60x30, and the base before
                // the suffix is rebuilt with those sizes.
                if (sizeMatcher.find()) {
                    String sizeStr = sizeMatcher.group(2);
                    width = Integer.valueOf(sizeStr);
                    sizeStr = sizeMatcher.group(3);
                    height = Integer.valueOf(sizeStr);
                    int[] size = computeImageSize(width, height);
                    width = size[0];
                    height = size[1];
                    src = sizeMatcher.group(1);
                    src = ImageUrlBuilder.buildSizedUrl(src, width, height, true);
                }
                
                ImageTask task = new ImageTask();
                task.imageUrl = src;
                task.callback = imageCallback;
                Bitmap bitmap = ImageManager.getInstance().getBitmap(task);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    // With no size suffix, the cached bitmap's own size is scaled instead.
                    if (width == 0 || height == 0) {
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                        int[] size = this.computeImageSize(width, height);
                        width = size[0];
                        height = size[1];
                    }
                } else {
                    ImageManager.getInstance().resolveTask(task);
                    // The transparent drawable keeps the span in place; with no size suffix its
                    // bounds stay 0x0.
                    drawable = new ColorDrawable(Color.TRANSPARENT);
                }

                drawable.setBounds(0, 0, width, height);
            } else {
                drawable = getResourceDrawable(src);
            }
            // Copies the text between the previous tag and this one, then adds one U+FFFC
            // character for the span to cover.
            sp.append(htmlText.substring(index, matcher.start()));
            index = matcher.end();
            int imageIndex = sp.length();
            sp.append("\uFFFC");
            sp.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                    imageIndex, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Appends any text after the last tag, or the whole text when no tag matched.
        if (htmlText.length() > index) {
            sp.append(htmlText.substring(index));
        }
        this.setText(sp);
    }

    private Drawable getResourceDrawable(String resName) {
        Drawable drawable = null;
        try {
            int resourceId = getResources().getIdentifier(resName, "drawable",
                    getContext().getPackageName());
            drawable = getResources().getDrawable(resourceId);
        } catch (Exception ex) {
            drawable = new ColorDrawable(Color.TRANSPARENT);
        }
        int size[] = computeImageSize(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.setBounds(0, 0, size[0], size[1]);
        return drawable;
    }

    private int[] computeImageSize(int width, int height) {
        TextPaint paint = this.getPaint();
        // The height comes from the font ascent, so an image aligned to the baseline rises as high
        // as the letters.
        int realHeight = (int) Math.abs(paint.ascent());
        // Integer math: 200x100 with ascent 30 gives 6000/100 = 60; height must not be zero, or
        // the division throws ArithmeticException.
        int realWidth = width * realHeight / height;
        return new int[] { realWidth, realHeight };
    }
}
