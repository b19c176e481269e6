/*
 * Runnable that shows a recording-failure toast with the throwable's message; a null message
 * appears as the text null.
 */
package com.oblalor.audio;

import com.oblalor.im.util.ToastUtil;

/**
 * 类似 录制失败
 */
final class ErrorLogTask implements Runnable {
    final AudioRecorder owner;
    final Throwable throwable;

    ErrorLogTask(AudioRecorder recorder, Throwable error) {
        owner = recorder;// 录制者
        throwable = error;// 有问题的Throwable
    }

    public void run() {
        ToastUtil.showToast("录制失败 ,失败信息=" + throwable.getMessage());
    }
}
