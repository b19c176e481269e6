/*
 * Handler that refreshes the recording popup's countdown display whenever it receives a message,
 * ignoring the message contents.
 */
package com.oblalor.audio;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 提示时间的 handler
 */
final class CountdownHandler extends Handler {
    final AudioRecorder.CountdownViewHolder holder;

    CountdownHandler(AudioRecorder.CountdownViewHolder countdownHolder) {
        super();
        holder = countdownHolder;// 提示录音的ViewHolder
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);// message 按理说应该是发过来的信息,但这个地方没用到
        // Only a countdown from 1 to 9 is drawn, and outside that range nothing changes. In range,
        // the voice and warning icons give way to the number and the voice animation is stopped.
        if (holder.recorder.countdown > 0 && holder.recorder.countdown <= 9) {// 倒计时小于9秒
            holder.countdownText.setVisibility(View.VISIBLE); // 设置可见
            holder.countdownText.setText((new StringBuilder()).append(holder.recorder.countdown).toString());// 显示倒计时的时间
            holder.voiceIcon.setVisibility(View.GONE);// 设置不可见,及语音图为不可见
            holder.warningIcon.setVisibility(View.GONE);// 设置不可见,及警告图为不可见
            if (holder.animation != null && holder.animation.isRunning()) {// 显示语音动画动画可见
                holder.animation.stop();// 将语音动画停止
            }
        }
    }
}
