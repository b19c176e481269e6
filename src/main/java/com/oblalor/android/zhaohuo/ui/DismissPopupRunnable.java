/*
 * Posted by showErrorPopup to close the view's error popup after a delay. The isShowing check lets
 * it run harmlessly if the popup is already closed.
 */
package com.oblalor.android.zhaohuo.ui;

/**
 * 关闭错误提示框
 */
final class DismissPopupRunnable implements Runnable {

    DismissPopupRunnable(ZhaoHuoPubBaseView view) {
        this.outer = view;
    }

    @Override
    public final void run() {
        if (outer.popupWindow.isShowing()) {
            try {
                outer.popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 所属的view */
    final ZhaoHuoPubBaseView outer;
}
