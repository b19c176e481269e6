/*
 * Poll loop for the service: while not stopped, it requests statuses for the current user ids,
 * then waits up to three minutes.
 */
package com.oblalor.android.data.status;

final class StatusPollTask implements Runnable {
    final UserStatusService service;

    StatusPollTask(UserStatusService service) {
        this.service = service;
    }

    public final void run() {
        while (!service.stopped) {
            // Closing first makes the wait below last the full timeout unless the condition is
            // opened afterwards.
            service.pollCondition.close();
            if (service.userIds != null && service.userIds.length > 0) {
                UserStatusManager.requestStatuses(service.appContext, service.userIds, service.listener);
            }
            // 每三分钟轮询一次
            service.pollCondition.block(180000L);
        }
    }
}
