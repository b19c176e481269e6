package com.oblalor.android.control;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.R;

/** A number picked from the post's numbers: type 0 calls it (after a confirmation), type 1 texts it. */
final class PhoneItemClickListener implements AdapterView.OnItemClickListener {
    final BaseDetailActivity activity;
    final String[] numbers;
    final int type;
    final Context context;
    final Dialog dialog;

    PhoneItemClickListener(BaseDetailActivity activity, String[] numbers, int type, Context context, Dialog dialog) {
        this.activity = activity;
        this.numbers = numbers;
        this.type = type;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picker closes first, before the SMS screen or the confirm dialog opens.
        dialog.dismiss();
        // position indexes numbers directly, so the list must show them in the same order.
        String number = numbers[position];
        // Any type other than 1 takes the call path, not only 0.
        if (type == 1) {
            activity.sendSmsTo(number, String.format(context.getString(R.string.postContent_sms_body),
                    activity.post.getValue("title")));
        } else {
            // The call starts only from the confirm listener; the other button gets null.
            activity.showConfirmDialog(context.getString(R.string.postContent_is_call), number,
                    new CallConfirmListener(activity, number), null);
        }
    }
}
