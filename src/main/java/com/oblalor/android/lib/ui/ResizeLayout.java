/*
 * A LinearLayout that, on each size change, posts a KeyboardToggleTask built with itself and the
 * old and new heights. Posting through a Handler makes the task run after the current layout pass.
 * The task is built with this view, so it can reach the package-visible listener set by
 * setOnResizeListener.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 一个自定义的Layout，专门用以处理输入框与软键盘的逻辑
 */
public class ResizeLayout extends LinearLayout {

    /** 动作处理完毕的回调接口，用以通知调用本类的对象，从而在必要的时候，进行各自的消息处理 */
    PullCallback resizeListener;

    /**
     * Bound to the constructing thread's Looper, so the view must be built on a thread that has
     * one, normally the UI thread.
     */
    private Handler handler = new Handler();

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnResizeListener(PullCallback l) {
        this.resizeListener = l;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        KeyboardToggleTask keyboardToggleTask = new KeyboardToggleTask(this, oldh, h);
        this.handler.post(keyboardToggleTask);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
