/*
 * While the countdown ticks, the SmsTask's code button stays disabled and shows the seconds left.
 * When it finishes, the button is enabled again with its fetch label.
 */
package com.zenbevio.secure.payment;

import com.zenbevio.secure.view.Strings;
import com.zenbevio.secure.widget.SendSmsTimeCount.OnTimeTick;

import java.util.Locale;

final class SmsCountdownListener implements OnTimeTick {
    final SmsTask owner;

    SmsCountdownListener(SmsTask task) {
        owner = task;
    }

    @Override
    public final void onFinish() {
        owner.codeButton.setEnabled(true);
        owner.codeButton.setText("获取");
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        owner.codeButton.setEnabled(false);
        // Integer division truncates, so 59999 ms shows as 59 and the final partial second shows
        // as 0.
        owner.codeButton.setText(String.format(Locale.getDefault(), Strings.COUNTDOWN_FORMAT, millisUntilFinished / 1000));
    }
}
