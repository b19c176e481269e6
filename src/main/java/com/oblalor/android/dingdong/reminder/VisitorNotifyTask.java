/*
 * VisitorNotifier posts this Runnable to the main thread after each visitor message; run calls
 * VisitorNotification.requestNotificationInfo.
 */
package com.oblalor.android.dingdong.reminder;

import com.oblalor.android.dingdong.phone.VisitorNotification;

final class VisitorNotifyTask implements Runnable {

    final VisitorNotifier notifier;

    VisitorNotifyTask(VisitorNotifier visitorNotifier) {
        super();
        notifier = visitorNotifier;
    }

    @Override
    public final void run() {
        VisitorNotification.requestNotificationInfo();
    }
}
