package com.oblalor.android.comment;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Times the calls the user makes from a post or a service list, so the screen can offer to rate
 * the call once it has lasted CommentUtils.MIN_CALL_SECONDS. Bound by the screens that dial.
 */
public class GJPhoneService extends Service {
    /** Sent to the screen's handler when a timed call ends; obj is the post the call was for. */
    public static final int MSG_CALL_ENDED = 7301;

    /**
     * One binder serves every client that binds this service.
     */
    private final PhoneBinder binder = new PhoneBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // The application context is kept so the binder holds no screen.
        binder.context = getApplicationContext();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Android calls this once all clients have unbound, so the phone-state listener stops
        // then.
        binder.stopListening();
        return super.onUnbind(intent);
    }

    public static final class PhoneBinder extends Binder {
        Context context;
        private Handler handler;
        private String phoneNumber;
        private Object post;
        private long callStartTime;
        /**
         * This is true from the first OFFHOOK until the next IDLE. It keeps a repeated OFFHOOK
         * from moving the start time.
         */
        private boolean offHook;
        /** Set once the ended call has been handed to the screen, so it is offered only once. */
        private boolean handled;
        private PhoneStateListener listener;

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setPost(Object post) {
            this.post = post;
        }

        /**
         * The start time is set to now as a fallback. The first OFFHOOK of a call replaces it.
         */
        public void reset() {
            callStartTime = System.currentTimeMillis();
            offHook = false;
            handled = false;
        }

        public void startTiming() {
            reset();
        }

        public long getCallStartTime() {
            return callStartTime;
        }

        public boolean isHandled() {
            return handled;
        }

        /**
         * This returns the same flag as isHandled().
         */
        public boolean isCommentShown() {
            return handled;
        }

        public void startListening() {
            // Only one listener is ever registered. Before onBind has supplied a context, nothing
            // listens.
            if (listener != null || context == null) {
                return;
            }
            listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    // Only the first OFFHOOK of a call starts the clock.
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK && !offHook) {
                        offHook = true;
                        callStartTime = System.currentTimeMillis();
                    } else if (state == TelephonyManager.CALL_STATE_IDLE && offHook) {
                        offHook = false;
                        // Integer seconds: 9.9 s gives 9 and offers nothing, while 10.0 s gives
                        // 10. handled stays true until reset(), so later calls send nothing.
                        if (handler != null && !handled
                                && (System.currentTimeMillis() - callStartTime) / 1000 >= CommentUtils.MIN_CALL_SECONDS) {
                            handled = true;
                            handler.obtainMessage(MSG_CALL_ENDED, post).sendToTarget();
                        }
                    }
                }
            };
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(listener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }

        void stopListening() {
            if (listener != null) {
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(listener,
                        PhoneStateListener.LISTEN_NONE);
                // The field is cleared so that startListening can register again.
                listener = null;
            }
        }
    }
}
