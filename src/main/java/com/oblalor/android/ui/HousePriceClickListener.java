package com.oblalor.android.ui;

import android.view.View;

/** The button beside a house's total price (万元): shows the down payment of 30 percent. */
final class HousePriceClickListener implements View.OnClickListener {
    final PostContentScrollView view;
    final float price;

    HousePriceClickListener(PostContentScrollView view, float price) {
        this.view = view;
        this.price = price;
    }

    @Override
    public void onClick(View v) {
        // For example, a price of 120 shows "总价120.0万元，首付三成约36.0万元".
        view.activity.showMessageDialog(String.format("总价%.1f万元，首付三成约%.1f万元", price, price * 0.3F));
    }
}
