package com.oblalor.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 长文字折叠显示：超过 maxLength 个字时只显示前面的部分，后接展开提示；点击时交给 OnFoldListener。
 */
public class FoldTextView extends TextView implements View.OnClickListener {

    public interface OnFoldListener {
        void onExpandClick(FoldTextView view);
    }

    private String expandText = "";
    private String fullText = "";
    private int maxLength;
    private boolean folded;
    private OnFoldListener listener;

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setExpandText(String text) {
        expandText = text;
    }

    public void setOnFoldListener(OnFoldListener listener) {
        this.listener = listener;
    }

    public void setFoldText(String text, int maxLength) {
        fullText = text;
        this.maxLength = maxLength;
        // The text is folded only when it has more than maxLength characters. For example,
        // maxLength 5 and "abcdefgh" shows "abcde…" followed by expandText.
        setFolded(text.length() > maxLength);
    }

    public boolean isFolded() {
        return folded;
    }

    /**
     * Passing true needs fullText longer than maxLength. Otherwise substring throws.
     */
    public void setFolded(boolean folded) {
        this.folded = folded;
        setText(folded ? fullText.substring(0, maxLength) + "…" + expandText : fullText);
    }

    @Override
    public void onClick(View v) {
        // Taps count only while folded. Unfolding is left to the listener, for example by calling
        // setFolded(false).
        if (folded && listener != null) {
            listener.onExpandClick(this);
        }
    }
}
