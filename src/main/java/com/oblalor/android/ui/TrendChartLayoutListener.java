package com.oblalor.android.ui;

import android.view.ViewTreeObserver;

/** Once the price chart is laid out, it gets the height of its page (three quarters of its width). */
final class TrendChartLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PostContentScrollView view;
    final PostContentScrollView.ViewHolder holder;

    TrendChartLayoutListener(PostContentScrollView view, PostContentScrollView.ViewHolder holder) {
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onGlobalLayout() {
        // Example: a chart 400 px wide gets 300 px.
        int height = holder.trendWebView.getWidth() * 3 / 4;
        // Width is 0 before the first layout. Only a changed height triggers requestLayout, so the
        // relayout this listener causes does not repeat forever.
        if (height > 0 && holder.trendWebView.getLayoutParams().height != height) {
            holder.trendWebView.getLayoutParams().height = height;
            holder.trendWebView.requestLayout();
        }
    }
}
