/*
 * TextView that inserts its own line breaks at spaces during measurement, so a line wraps before
 * the word that overflows. After the normal measure, it sums glyph widths along the text against
 * the available width. At the first overflow it can fix, it rewrites the text with a newline and
 * calls measure again, so the new text is measured and checked for the next break.
 */
package com.oblalor.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This text view capable of wrapping the text at the word boundaries by MeasureSpec.
 */
public class TagTextView extends TextView{

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean adjusted = false;
        MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        int specSize1 = MeasureSpec.getSize(widthMeasureSpec);
        final int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // The available width is the spec size minus left and right compound padding; for example,
        // a 300 spec with 10 and 10 padding leaves 280.
        specSize1 -= getCompoundPaddingLeft() + getCompoundPaddingRight();
        String text = getText().toString();
        StringBuilder buf = new StringBuilder(text);
        char[] chars = text.toCharArray();
        final int len = chars.length;
        float[] widths = new float[len];
        // One width per char, so index i refers to the same character in widths, in chars and in
        // the original text.
        getPaint().getTextWidths(text, widths);
        float sum = 0;
        int width = specSize1;
        for(int i = 0; i < len; i++) {
            sum += widths[i];
            char c = chars[i];
            // A newline starts a fresh line, so the running width restarts at zero.
            if(c == '\n') {
                sum = 0;
            } else if(sum > width) {
                // If the overflowing char is itself a space, it and the spaces after it are
                // removed and a newline is placed before the next word.
                if(c == ' ') {
                    buf.deleteCharAt(i);
                    // drop the following spaces and break the line before the next word
                    for(int k = i + 1; k < buf.length(); k++) {
                        if(chars[k] != ' ') {
                            buf.insert(i, '\n');
                            break;
                        }
                        buf.deleteCharAt(i);
                    }
                    setText(buf.toString());
                    adjusted = true;
                    break;
                }
                if(c != '\n') {
                    boolean foundNewline = false;
                    // Otherwise the loop scans back to the nearest space on this line and breaks
                    // after it; the scan stops at a newline and never checks index 0, so a line
                    // with no usable space keeps overflowing.
                    for(int j = i - 1; j > 0; j--){
                        c = chars[j];
                        if(c == '\n') {
                            break;
                        }
                        if(c == ' ') {
                            int newline = j + 1;
                            buf.insert(newline, '\n');
                            foundNewline = true;
                            break;
                        }
                    }
                    if(foundNewline) {
                        setText(buf.toString());
                        adjusted = true;
                        break;
                    }
                }
                // With no break inserted, the overflowing char is counted as the start of the next
                // line.
                sum = widths[i];
            }
        }

        if(adjusted) {
            // Remeasures with the original specs so the final dimensions reflect the rewritten
            // text.
            measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
