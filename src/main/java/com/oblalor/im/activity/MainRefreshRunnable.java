/*
 * When posted, makes the ImDataListener's owning main activity recount its unread total.
 */
package com.oblalor.im.activity;

final class MainRefreshRunnable implements Runnable {
    final MainActivity.ImDataListener listener;

    MainRefreshRunnable(MainActivity.ImDataListener imDataListener) {
        this.listener = imDataListener;
    }

    @Override
    public final void run() {
        this.listener.owner.refreshUnreadCount();
    }
}
