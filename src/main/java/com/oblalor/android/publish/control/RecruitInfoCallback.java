/*
 * Handles the raw reply of a company-status check for the recruit publish page. It reads the body
 * as JSON, takes its Code and Detail fields, and picks the next step from the code: show a prompt
 * with the detail, request company info, or go straight to the submit dialog. Transport failures,
 * a null body and unparsable JSON hide the page and show an error dialog instead.
 */
package com.oblalor.android.publish.control;

import com.oblalor.android.R;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

final class RecruitInfoCallback extends RequestHandler {
    final PubRecruitTemplateActivity activity;

    RecruitInfoCallback(PubRecruitTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(final NetRequest request) {
        try {
            // dismissDialog throws if managed dialog 1 was never shown; that is ignored so the
            // reply is still handled.
            this.activity.dismissDialog(1);
        } catch (Exception e) {
        }
        if (!this.activity.isFinishing()) {
            // A null request or any nonzero errorCode counts as failure.
            if (request == null || request.errorCode != 0) {
                this.activity.hideAll();
                this.activity.showPromptDialog("获取信息不成功！");
            } else {
                final InputStream is = (InputStream) request.body;
                if (is == null) {
                    this.activity.hideAll();
                    this.activity.showPromptDialog(this.activity.getResources().getString(R.string.networkerror));
                } else {
                    final String jsonString = StreamUtils.readString(is);
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        String signCode = json.optString("Code");
                        String detail = json.optString("Detail");
                        // Codes -10, -5, -4 and -1 show the page with the server's Detail as a
                        // company prompt. Codes not listed here, -100 among them, show the
                        // network-error text instead.
                        switch (ImageUrlBuilder.parseCode(signCode, -100)) {
                            case -10:
                            case -5:
                            case -4:
                            case -1:
                                this.activity.showContent();
                                this.activity.showCompanyPrompt(detail);
                                break;
                            case -3:
                                // Code -3 defers to requestCompanyInfo without showing anything
                                // here.
                                this.activity.requestCompanyInfo();
                                break;
                            case -2:
                                // Codes -2 and 0 both mark the activity busy, stop template
                                // loading and open the submit dialog; 0 also records that this
                                // login has a company.
                                this.activity.isBusy = true;
                                this.activity.shouldLoadTemplate = false;
                                this.activity.showSubmitDialog();
                                break;
                            case 0:
                                LoginHelper.markCompanyCreated(this.activity.context, LoginHelper.getLoginId());
                                this.activity.isBusy = true;
                                this.activity.shouldLoadTemplate = false;
                                this.activity.showSubmitDialog();
                                break;
                            default:
                                this.activity.showContent();
                                this.activity.showCompanyPrompt(this.activity.getResources().getString(R.string.networkerror));
                                break;
                        }
                    } catch (Exception e2) {
                        this.activity.hideAll();
                        this.activity.showPromptDialog("获取信息不成功！");
                        e2.printStackTrace();
                    }
                }
            }
        }
    }
}
