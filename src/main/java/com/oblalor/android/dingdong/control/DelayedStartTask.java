/*
 * Timer task that starts a chosen activity from the launch screen after a delay, passing the
 * stored extras. The isFinishing check stops it from opening the target once the launch screen is
 * already closing.
 */
package com.oblalor.android.dingdong.control;

import android.os.Bundle;

import java.util.TimerTask;

final class DelayedStartTask extends TimerTask {

    // TODO 代码隐患，不应引用Activity
    final LaunchActivity activity;
    // TODO 代码隐患，不应保存class引用
    final Class targetClass;
    // TODO 代码隐患，不应缓存extras
    final Bundle extras;

    DelayedStartTask(final LaunchActivity window, final Class classToStart, final Bundle bundle) {
        super();
        activity = window;
        targetClass = classToStart;
        extras = bundle;
    }

    @Override
    public final void run() {
        // 未切换界面
        if (!activity.isFinishing()) {
            activity.startTargetActivity(targetClass, extras);
        }
    }

}
