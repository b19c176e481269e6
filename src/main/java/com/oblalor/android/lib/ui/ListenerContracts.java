package com.oblalor.android.lib.ui;

/**
 * 列表控件回调接口
 */
public final class ListenerContracts {

    /** 适配器的数据增删后通知 */
    public interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * The private constructor means the class only holds interfaces and is never instantiated.
     */
    private ListenerContracts() {
    }
}
