/*
 * Runs on the UI thread with an address from the geocoding thread, storing it as the post item's
 * location and showing it in the place text.
 */
package com.oblalor.android.dingdong.control;

final class ZhaohuoResumeDetailAddressUpdater implements Runnable {
    final ZhaohuoResumeDetailAddressThread owner;
    final String address;

    ZhaohuoResumeDetailAddressUpdater(ZhaohuoResumeDetailAddressThread thread, String address) {
        owner = thread;
        this.address = address;
    }

    @Override
    public final void run() {
        owner.activity.postItem.location = address;
        owner.activity.placeText.setText(address);
    }
}
