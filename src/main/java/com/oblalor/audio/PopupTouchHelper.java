/*
 * Decides from the recording button's touch stream whether a recording should be cancelled. On
 * move events, the touch point is compared with the button's bounds, which are cached in a static
 * Rect on the first move, to show or hide the cancel hint. On an up event outside those bounds,
 * the recorder is marked cancelled and the recording is discarded. reset() clears the cache so the
 * button is measured again.
 */
package com.oblalor.audio;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.oblalor.im.util.AnalyticsUtil;

public final class PopupTouchHelper {

    /**
     * 处理录音按钮的触摸事件：移动时在按钮外显示取消提示，抬起时在按钮外则记录日志并撤销录制
     * 
     * @param event
     * @param recorder
     * @param button
     */
    public static void handleTouch(MotionEvent event, AudioRecorder recorder, View button) {
        if (!recorder.isShowing()) {// 当前不是显示状态返回
            return;
        }
        int evenX = (int) event.getX();
        int evenY = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {// 活动移动时
        	
            // Bounds come from getLocationInWindow, so they are in window coordinates, and they
            // stay cached until reset().
            if (cachedRect == null) {// 缓存为空时,获取按钮的所在信息
                int[] ai = new int[2];
                button.getLocationInWindow(ai);
                int left = ai[0];
                int top = ai[1];
                int right = left + button.getWidth();
                int bottom = top + button.getHeight();
                cachedRect = new Rect(left, top, right, bottom);
            }
            if (!cachedRect.contains(evenX, evenY)) {// 判断是否在按钮内,如果不是,则显示取消提示
                recorder.showCancelHint();// 显示取消帮助
            } else {// 是则隐藏取消帮助提示图层
                recorder.hideCancelHint();
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP && cachedRect != null) {// 活动抬起时
            // Reached only after at least one move built cachedRect; an up with no prior move
            // leaves cancelled untouched.
            recorder.cancelled = !cachedRect.contains(evenX, evenY);
        	
            if (recorder.cancelled) {// 当事件为抬起时，流程结束
                AnalyticsUtil.recordStat(12028);
                recorder.discardRecording();
            }
        	
        }
    }

    public static void reset() {
        cachedRect = null;
    }

    private static Rect cachedRect;
}
