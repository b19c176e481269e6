/*
 * Turns the SMS-code reply into a toast on the UI thread, using ReplyStatusListener.errorOf to
 * read the reply. The code button is re-enabled on every outcome.
 */
package com.oblalor.android.comment;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;

/** The SMS code request's reply: {"status":0} or {"status":n,"errDetail":".."}. */
final class CallStatusListener implements HttpListener {
    private final CalledCommentActivity activity;

    CallStatusListener(CalledCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        // The reply is parsed on the calling thread; only the resulting String crosses to the UI
        // thread.
        final String error = ReplyStatusListener.errorOf(request);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-enabled on failure as well, so the user can ask for a new code.
                activity.getAuthCodeBtn.setEnabled(true);
                activity.showToast(error == null ? "验证码已发送，请注意查收" : error);
            }
        });
    }
}
