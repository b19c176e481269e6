/*
 * Keeps one process-wide list of VoidCallback listeners and calls onDone on each of them, in the
 * order they were added, on whatever thread calls notifyListeners. The instance is built through a
 * holder class, so it is created on the first getInstance call.
 */
package com.oblalor.android.dingdong.post;

import com.oblalor.android.dingdong.filter.VoidCallback;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 回调注册管理器(单例)
 */
public final class CallbackRegistry {

    /**
     * Also serves as the lock for every access. Duplicates are allowed, so a listener added twice
     * is called twice, and removeListener drops only one copy.
     */
    private ArrayList<VoidCallback> listeners;

    private CallbackRegistry() {
        this.listeners = new ArrayList<VoidCallback>();
    }

    public void addListener(VoidCallback listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(VoidCallback listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners() {
        // Iteration runs over a copy taken under the same lock as add and remove, so a listener
        // may remove itself during onDone.
        ArrayList<VoidCallback> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<VoidCallback>(listeners);
        }
        Iterator<VoidCallback> it = snapshot.iterator();
        while (it.hasNext()) {
            VoidCallback listener = (VoidCallback) it.next();
            listener.onDone();
        }
    }

    public static CallbackRegistry getInstance() {
        return Holder.instance;
    }

    private static final class Holder {

        private static CallbackRegistry instance = new CallbackRegistry();
    }

}
