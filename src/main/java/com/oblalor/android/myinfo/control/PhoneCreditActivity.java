/*
 * Screen where a logged-in user verifies a phone number in two steps: asking the server for a
 * code, then submitting that code. Each button press checks the number, shows progress, and starts
 * a ServiceClient request with a callback object. The callbacks report back through handler, whose
 * PhoneCreditHandler calls onObtainCodeResult or onVerifyResult on the main thread. The destroyed
 * flag is shared with the handler and callbacks so they can skip work after onDestroy. A
 * successful verification stores the number, sets RESULT_OK for entry sources 1 to 5, and
 * finishes.
 */
package com.oblalor.android.myinfo.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.net.ServiceClient;

import java.util.HashMap;

public class PhoneCreditActivity extends GJLifeActivity implements View.OnClickListener {

    private Context appContext;

    private EditText phoneInput;
    private EditText codeInput;
    private Button confirmButton;
    LinearLayout progressLayout;
    Button obtainCodeButton;
    private TextView obtainCodeText;
    private LinearLayout successLayout;

    protected boolean destroyed = false;

    private String phoneNumber;
    private String authCode;
    private String requestType;

    private int fromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the inherited finishedRelaunch flag is set, setup stops here and none of the view
        // fields are assigned.
        if (finishedRelaunch) return;

        GJApplication.getInstance().recordEvent(608);

        appContext = getApplicationContext();
        // 获取从哪里进入的验证
        fromSource = getIntent().getIntExtra("extra_from", 1);
        setContentView(R.layout.mobilephone_verification_code);
        ((TextView) findViewById(R.id.center_text)).setText("手机认证");
        TextView tip1 = (TextView) findViewById(R.id.tip1);
        TextView tip2 =(TextView) findViewById(R.id.tip2);
        if(fromSource==2){
            tip1.setText("发布招聘信息前，须进行手机认证。示例网承诺不会向任何人透漏相关信息或发送广告!");
            tip2.setVisibility(View.GONE);
        }
        phoneInput = (EditText) findViewById(R.id.ObtainAuthCodePhone);
        codeInput = (EditText) findViewById(R.id.verification_code);

        obtainCodeButton = (Button) findViewById(R.id.BtnObtainAuthCode);
        confirmButton = (Button) findViewById(R.id.btn_verification_code_ok);
        progressLayout = (LinearLayout) findViewById(R.id.RootProgressBarRelativeLayout);
        successLayout = (LinearLayout) findViewById(R.id.verification_code_success);
        obtainCodeText = (TextView) findViewById(R.id.BtnObtainAuthCodeTv);

        obtainCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        handler = null;
    }

    /**
     * Created along with the activity and cleared in onDestroy; both callbacks post their results
     * through this field.
     */
    Handler handler = new PhoneCreditHandler(this);

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        case R.id.BtnObtainAuthCode:
            ClientApplication.getInstance().recordEvent(243);
            phoneNumber = phoneInput.getText().toString().trim();
            // String.matches needs the whole input to match: 11 digits starting with 1, then
            // either 3, 5, 7 or 8 followed by any digit, or 47, then eight more digits. For
            // example, 13812345678 passes, while 14612345678 and any 10-digit number fail.
            if (phoneNumber.matches("(^(1(([3578][0-9])|(47)|[8][0126789]))\\d{8}$)")) {
                Context context = getBaseContext();
                requestType = "GetCode";
                // The button is hidden before sending so repeated taps can't start a second
                // request; onObtainCodeResult or message 4 brings it back.
                obtainCodeButton.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);

                String token = LoginHelper.getToken(appContext);
                if (token != null && token.length() != 0) {
                    // GetCode sends no code, hence the null last argument; the reply arrives in
                    // ObtainCodeCallback.
                    ServiceClient.requestPhoneAuth(context, new ObtainCodeCallback(this),
                            requestType, "1", phoneNumber, token, null);
                }

            } else {
                phoneInput.setError(Html.fromHtml("<font color=#000000>"
                        + getString(R.string.right_authen_number) + "</font>"));
            }
            break;
        case R.id.btn_verification_code_ok:

            // Sources 4 and 5 log the same analytics event and differ only in the category value.
            if(fromSource==4){
                ClientApplication.getInstance().recordEvent(3103);
                HashMap<String,String> map =new HashMap<String, String>();
                map.put("类别","全职招聘");
                AppUtils.onEventWithMap(appContext,"Job_Phone_confirm",map);
            }else if(fromSource==5){
                ClientApplication.getInstance().recordEvent(3137);
                HashMap<String,String> map =new HashMap<String, String>();
                map.put("类别","兼职招聘");
                AppUtils.onEventWithMap(appContext,"Job_Phone_confirm",map);
            }
            authCode = codeInput.getText().toString().trim();
            // The number is read again here, so the value in the field at confirm time is the one
            // verified, even if it was edited after the code was requested.
            phoneNumber = phoneInput.getText().toString().trim();
            if (phoneNumber.matches("(^(1(([3578][0-9])|(47)|[8][0126789]))\\d{8}$)")) {
                Context context = appContext;
                String token;
                requestType = "AuthCode";

                // The progress dialog opened here is dismissed by onVerifyResult when a reply
                // arrives or by VerifyCodeCallback on failure. Cancelling it finishes the screen.
                showDialog(DIALOG_AUTH_VERIFY);
                token = LoginHelper.getToken(appContext);

                if (token != null && token.length() != 0) {
                    ServiceClient.requestPhoneAuth(context, new VerifyCodeCallback(this), requestType,
                            "1", phoneNumber, token, authCode);
                }

            } else {
                phoneInput.setError(Html.fromHtml("<font color=#000000>"
                        + getString(R.string.right_authen_number) + "</font>"));
            }
            break;

        default:
            break;
        }
    }

    @Override
    public final void showToast(String toastString) {
        DataCore.showToast(appContext, toastString);
    }

    /**
     * Runs through message 1. Status 0 swaps the button for the sent-code text and the success
     * layout; any other status brings the button back. Both paths toast the server's detail text.
     */
    public final void onObtainCodeResult(int status, String detail) {
        progressLayout.setVisibility(View.GONE);
        if (status == 0) {

            obtainCodeButton.setVisibility(View.GONE);
            obtainCodeText.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.VISIBLE);
            showToast(detail);
        } else {
            obtainCodeButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            showToast(detail);
        }
    }

    /**
     * Runs through message 2 with the status kept as a string, so only the exact text "0" counts
     * as success. The dialog is dismissed first in both outcomes.
     */
    public final void onVerifyResult(String status, String detail) {
        dismissDialog(DIALOG_AUTH_VERIFY);
        if (status.equals("0")) {
            ClientApplication.getInstance().recordEvent(244);
            showToast("手机验证成功!");
            // Records the verified number before the screen finishes.
            DataCore.setHasPhone(this, phoneNumber);
            // Sources outside 1 to 5 finish without setting a result, so the caller gets the
            // default cancelled result.
            if (fromSource == 1
                    || fromSource == 2
                    || fromSource == 3
                    || fromSource==4
                    || fromSource==5
                    ) {
                setResult(RESULT_OK, new Intent());
            }
            finish();
        } else {
            showToast(detail);
        }
    }

    /**
     * Id shared by showDialog, dismissDialog and VerifyCodeCallback for the verify progress
     * dialog.
     */
    static final int DIALOG_AUTH_VERIFY = 101;

    @Override
    public Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_AUTH_VERIFY:
            ProgressDialog pd = new ProgressDialog(this);

            pd.setMessage("验证中...");

            pd.setIndeterminate(true);
            // The dialog is cancelable and its cancel listener finishes the activity, so backing
            // out of a pending verify leaves the screen.
            pd.setCancelable(true);
            pd.setOnCancelListener(new CancelDialogListener(this));

            dialog = pd;
            break;
        default:
            break;
        }

        return dialog;
    }


}
