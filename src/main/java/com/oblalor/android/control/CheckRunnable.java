package com.oblalor.android.control;

/** The theft check: the query page for this phone's serial, or a notice when it has none. */
final class CheckRunnable implements Runnable {
    final DonkeyGalleryActivity activity;

    CheckRunnable(DonkeyGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String serial = activity.getSerial();
        // A serial that the activity judges invalid shows the notice instead of the query page.
        if (activity.isInvalidId(serial)) {
            activity.sendHandlerMessage(DonkeyGalleryHandler.NOTICE, 0, 0, "无法读取本机序列号，暂不能查询");
        } else {
            // theftQueryUrl must already carry a query string, since token and serial are appended
            // with '&'.
            activity.sendHandlerMessage(DonkeyGalleryHandler.OPEN_URL, 0, 0,
                    activity.theftQueryUrl + "&token=" + activity.queryToken + "&serial=" + serial);
        }
    }
}
