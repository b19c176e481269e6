/*
 * Keeps one process-wide list of StateListener objects and forwards session events to each in
 * insertion order. dispatchData passes the session on, while dispatchChanged only uses it as a
 * non-null gate.
 */
package com.oblalor.im.callback;

import com.oblalor.model.TalkSession;

import java.util.ArrayList;
import java.util.List;

public final class ListenerRegistry {
    private static ListenerRegistry INSTANCE = new ListenerRegistry();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    private List<StateListener> listeners = new ArrayList<StateListener>();

    private ListenerRegistry() {
        super();
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice, and removeListener drops
     * only one copy.
     */
    public final void addListener(StateListener listener) {
        if(null != listener) {
            listeners.add(listener);
        }
    }

    public final void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public final void dispatchData(TalkSession session) {
        if(null != session) {
            // Size is read once, so listeners must not remove themselves during dispatch, or get
            // would run past the shortened list.
            int size = listeners.size();
            for(int i = 0; i < size; i++) {
                listeners.get(i).onData(session);
            }
        }
    }

    public final void dispatchChanged(TalkSession talkSession){
        if(null != talkSession) {
            int size = listeners.size();
            for(int i = 0; i < size; i++) {
                listeners.get(i).onChanged();
            }
        }
    }
}
