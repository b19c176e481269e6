package com.oblalor.android.ui;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.response.XiaoquPriceHistory;

/** The xiaoqu's price history: kept for later refreshes and drawn in the chart row. */
final class TrendDataBinder extends RequestHandler<XiaoquPriceHistory> {
    final PostContentScrollView view;
    final PostContentScrollView.ViewHolder holder;

    TrendDataBinder(PostContentScrollView view, Class<XiaoquPriceHistory> modelClass, PostContentScrollView.ViewHolder holder) {
        super(modelClass);
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onModelParsed(XiaoquPriceHistory model) {
        // The history is stored on the view before the chart row is drawn, so later refreshes can
        // reuse it.
        view.trendData = model;
        PostContentScrollView.applyTrendChart(view, holder);
    }
}
