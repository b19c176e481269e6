/*
 * Click handler for the greeting-text setting screen: it stores the trimmed greeting in the
 * activity's preferences under the user's login id, hides the soft keyboard, shows a saved toast
 * and closes the screen.
 */
package com.oblalor.android.dingdong.control;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

final class SayHelloSaveListener implements View.OnClickListener {

    final DingdongSayHelloTextSettingActivity activity;

    SayHelloSaveListener(DingdongSayHelloTextSettingActivity dingdongSayHelloTextSettingActivity) {
        this.activity = dingdongSayHelloTextSettingActivity;
    }

    @Override
    public final void onClick(View view) {
        // Missing preferences or blank text (whitespace only counts as blank after trim) skip the
        // save, but the keyboard, toast and finish steps below still run.
        if (this.activity.prefs != null && !TextUtils.isEmpty(this.activity.sayHelloEdit.getText().toString().trim())) {
            SharedPreferences.Editor edit = this.activity.prefs.edit();
            edit.putString(this.activity.loginId, this.activity.sayHelloEdit.getText().toString().trim());
            // commit writes synchronously, so the value is stored before the screen finishes.
            edit.commit();
        }
        ((InputMethodManager) this.activity.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.rightTextBtn.getWindowToken(), 2);
        Toast.makeText(this.activity.activity, "文案保存成功", Toast.LENGTH_SHORT).show();
        this.activity.activity.finish();
    }
}
