/*
 * Background thread that waits 1.5 seconds and then hands the given message to the search
 * activity's handler, which processes it on that handler's thread.
 */
package com.oblalor.android.zhaohuo.control;

import android.os.Message;

final class DelayedMessageThread extends Thread {
    final ZhaoHuoSearchAddressSearchFixActivity activity;
    final Message message;

    DelayedMessageThread(ZhaoHuoSearchAddressSearchFixActivity activity, Message message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1500);
            this.activity.handler.sendMessage(this.message);
        } catch (InterruptedException e) {
            // If the thread is interrupted during the sleep, the message is never sent.
            e.printStackTrace();
        }
    }
}
