package com.oblalor.android.common;

/**
 * 生活模块各页面里的Fragment基类（进程重启后的处理见StartupFragment）
 */
public class GJFragment extends StartupFragment {
}
