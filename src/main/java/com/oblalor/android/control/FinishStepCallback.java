/*
 * Handles the reply that moves the form to step 3. It dismisses the progress dialog, then parses
 * the JSON body. Status 0 relabels nextButton and calls setStep(3). Any other status toasts
 * errDetail. A null request or error codes -2, -3 and 1 show the network dialog, and any other
 * code shows the server-maintenance dialog.
 */
package com.oblalor.android.control;

import java.io.InputStream;

import org.json.JSONObject;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

final class FinishStepCallback extends RequestHandler {
    /** 引用外部类. */
    final ForgotPasswordActivity activity;

    /** Default Constructor.
     * @param activity 传入视图.
     */
    FinishStepCallback(final ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(final NetRequest request) {
        if (!activity.isFinishing()) {
            activity.dismissProgressDialog();

            if (request != null && request.errorCode == 0) {
                String responseContent = StreamUtils.readToString((InputStream) request.body);
                try {
                    JSONObject jsonObject = new JSONObject(responseContent);
                    // A missing or non-integer status reads as -1000 and takes the errDetail
                    // branch.
                    int status = jsonObject.optInt("status", -1000);

                    if (status == 0) {
                        // 进入第三步.
                        activity.nextButton.setText("完成");
                        // The label changes before the step does, so step 3 shows '完成' (done), and
                        // StepSwitchClickListener sends the next click to submitNewPassword.
                        activity.setStep(3);
                    } else {
                        String message = jsonObject.optString("errDetail");
                        activity.showToast(message);
                    }
                } catch (Exception e) {
                    // Any failure while building or reading the JSON, such as a body that is not
                    // JSON, ends here with the network message.
                    if (!activity.isFinishing()) {
                        activity.showMessageDialog("抱歉，您的网络无法连通，请检查网络设置后重试！");
                    }
                }
            } else if (request == null || request.errorCode == -2 || request.errorCode == -3
                    || request.errorCode == 1) {
                if (!activity.isFinishing()) {
                    activity.showMessageDialog("抱歉，您的网络无法连通，请检查网络设置后重试！");
                }
            } else {
                if (!activity.isFinishing()) {
                    activity.showMessageDialog("抱歉，服务器正在维护，请您稍后重试。");
                }
            }
        }
    }
}
