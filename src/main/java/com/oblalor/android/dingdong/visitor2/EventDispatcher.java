/*
 * Relays events to a single listener. setListener replaces any earlier one, and dispatch hands it
 * the event code and data, or drops them when no listener is set.
 */
package com.oblalor.android.dingdong.visitor2;

public final class EventDispatcher {

    public interface EventListener {

        void onEvent(int event, String data);
    }

    static EventDispatcher instance;

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public final void dispatch(int event, String data) {
        if (listener != null) {
            listener.onEvent(event, data);
        }
    }

    private EventListener listener;

    public final void setListener(EventListener l) {
        listener = l;
    }
}
