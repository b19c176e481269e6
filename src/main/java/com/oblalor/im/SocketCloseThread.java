/*
 * Closes a socket thread's resources on a separate thread by calling closeResources once this
 * thread is started.
 */
package com.oblalor.im;

final class SocketCloseThread extends Thread {
    final ImSocketManager.SocketThread target;

    SocketCloseThread(ImSocketManager.SocketThread target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.closeResources();
    }
}
