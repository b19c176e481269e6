/*
 * Clickable span for a phone number in a text message. A click opens a two-item dialog (call,
 * copy) whose choice MessageMenuListener handles, gated by the owning view's clickable flag.
 */
package com.oblalor.im.msg.view;

import android.text.style.ClickableSpan;
import android.view.View;

import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.activity.BaseActivity;
import com.oblalor.im.dialog.ListDialog;

final class PhoneLinkSpan extends ClickableSpan {
        final String phone;
        final BaseActivity activity;
        final TextMessageView owner;

        PhoneLinkSpan(TextMessageView owner, String phone, BaseActivity activity) {
            this.owner = owner;
            this.phone = phone;
            this.activity = activity;
        }

        @Override
        public final void onClick(View widget) {
            Logger.info("test", "---------onClick");
            // A false flag suppresses only this click, because the flag is reset to true right
            // after.
            if (owner.clickable) {
                ListDialog dialog = new ListDialog(owner.activity, "操作",
                        new String[]{"呼叫", "复制"}, new MessageMenuListener(this));
                dialog.show();
            }
            owner.clickable = true;
        }
    }
