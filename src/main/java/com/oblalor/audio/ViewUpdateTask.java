/*
 * Runnable that switches the recording popup into its warning state: it hides the countdown and
 * voice icon, shows the warning icon and sets the message from the given string resource id.
 */
package com.oblalor.audio;

import android.view.View;

final class ViewUpdateTask implements Runnable {
    final AudioRecorder.CountdownViewHolder holder;
    final int resId;

    ViewUpdateTask(AudioRecorder.CountdownViewHolder countdownHolder, int messageResId) {
        holder = countdownHolder;
        resId = messageResId;
    }

    public final void run() {
        holder.countdownText.setVisibility(View.GONE);// 设置为不可见,及文字不显示
        holder.messageText.setText(resId);// 显示出错说明
        holder.voiceIcon.setVisibility(View.GONE);// 设置为不可见,及语音图为不显示
        holder.warningIcon.setVisibility(View.VISIBLE);// 设置为可见,及警告图为显示
    }
}
