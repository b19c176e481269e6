/*
 * Lets the user write a greeting and send it through SayHelloManager for the position given in the
 * intent. The text box is prefilled from the say_hello_share preferences, keyed by login id, or
 * shows a default hint when nothing is stored. The remember box starts checked. sendGreeting
 * validates the text, optionally stores it, sends it and closes the screen. sendGreeting and
 * hideKeyboard are static helpers that work on the activity's package-visible fields.
 */
package com.oblalor.android.dingdong.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.chat.SayHelloManager;
import com.oblalor.android.lib.login.LoginHelper;

public class SayHelloActivity extends GJLifeActivity {
    private Button sendButton;
    CheckBox rememberCheck;
    TextView emptyHint;
    EditText contentInput;
    private String defaultText = "快速和访客打个招呼，或许能够促成交易哦。当您打招呼的时候，客户将收到您这句话。";
    String userId = null;
    int position = 0;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Uses the edit box's window token, so contentInput must already be set by onCreate.
     */
    static void hideKeyboard(final SayHelloActivity activity) {
        ((InputMethodManager) activity.getSystemService("input_method"))
                .hideSoftInputFromWindow(activity.contentInput.getWindowToken(), 0);
    }

    // Sends the greeting, optionally remembering it for the logged-in user.
    static void sendGreeting(final SayHelloActivity activity) {
        // Input is trimmed first, so whitespace-only text such as "  \n " ends up empty and shows
        // the empty hint instead of sending.
        String text = activity.contentInput.getText().toString().trim();
        if (text != null && text.length() != 0
                && !TextUtils.isEmpty(text.replaceAll("\n", "")) && !TextUtils.isEmpty(text.trim())) {
            activity.emptyHint.setVisibility(View.GONE);
            // The text is stored under the login id; commit writes synchronously, before finish
            // closes the screen.
            if (activity.rememberCheck.isChecked()) {
                activity.prefsEditor = activity.prefs.edit();
                activity.prefsEditor.putString(activity.userId, text);
                activity.prefsEditor.commit();
            }
            SayHelloManager.getInstance().sayHello(activity.position, text);
            activity.finish();
        } else {
            activity.emptyHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.sayhello_view);
        position = getIntent()
                .getIntExtra("say_hello_positon", 0);
        userId = LoginHelper.getLoginId();
        TextView info = (TextView) findViewById(R.id.center_text);
        info.setText("打招呼");
        emptyHint = (TextView) findViewById(R.id.say_hello_default_et_null);
        contentInput = (EditText) findViewById(R.id.say_hell_default_et);
        rememberCheck = (CheckBox) findViewById(R.id.say_hell_default_box);
        sendButton = (Button) findViewById(R.id.say_hello_default_btn);
        // Checked by default, so a send remembers the text unless the user unticks it first.
        rememberCheck.setChecked(true);
        prefs = getSharedPreferences("say_hello_share",
                Context.MODE_PRIVATE);
        String saveCache = null;
        // With no login id the preferences are not read, and the default hint is shown.
        if (userId != null) {
            saveCache = prefs
                    .getString(userId, null);
        }
        if (saveCache == null) {
            contentInput.setHint(defaultText);
        } else {
            contentInput.setText(saveCache);
        }
        rememberCheck
                .setOnCheckedChangeListener(new SayHelloCheckListener(this));
        sendButton
                .setOnClickListener(new SayHelloClickListener(this));
    }
}
