/*
 * Runnable that dismisses the recording popup through the given view holder, then writes a debug
 * log line.
 */
package com.oblalor.audio;

import com.oblalor.android.lib.util.Logger;

final class DismissTask implements Runnable {
    final AudioRecorder.CountdownViewHolder holder;

    DismissTask(AudioRecorder.CountdownViewHolder countdownviewholder) {
        holder = countdownviewholder;// CountdownViewHolder
    }

    public final void run() {
        holder.dismiss();
        Logger.info("test", "停止1s后dismiss " ); // 调试试验性文字
    }
}
