package com.oblalor.android.dingdong.chat;

import com.oblalor.android.dingdong.ui2.VisitorAdapter;

/**
 * 把打招呼页面写好的招呼语交给访客列表发送.
 */
public final class SayHelloManager {

    private static SayHelloManager instance;

    private VisitorAdapter adapter;

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized SayHelloManager getInstance() {
        if (instance == null) {
            instance = new SayHelloManager();
        }
        return instance;
    }

    public final void setAdapter(VisitorAdapter visitorAdapter) {
        // The adapter is held until replaced. Passing null clears it.
        adapter = visitorAdapter;
    }

    /**
     * 向访客列表中指定位置的访客打招呼.
     */
    public final void sayHello(int position, String text) {
        // With no adapter set, the text is dropped.
        if (adapter != null) {
            adapter.sayHelloAt(position, text);
        }
    }
}
