package com.oblalor.android.zhaohuo.map;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺发布状态的监听者列表：发布成功后通知打开着的发布、预览和详情页面。
 */
public final class ListenerRegistry {
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private final List<StateListener> listeners = new ArrayList<StateListener>();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public final void addListener(StateListener listener) {
        // Null and duplicate registrations are ignored, so each listener hears each change once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(StateListener listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }

    public final void notifyListeners(boolean changed) {
        // 监听者会在回调里把自己移除，所以遍历一份副本
        for (StateListener listener : new ArrayList<StateListener>(listeners)) {
            // Listeners are called in registration order.
            listener.onChanged(changed);
        }
    }

    public interface StateListener {
        public void onChanged(boolean changed);
    }
}
