package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
 * Confirm button of the company prompt: switches the recruit form to creating the company.
 */
final class CompanyPromptClickListener implements DialogInterface.OnClickListener {
    final PubRecruitTemplateActivity activity;

    CompanyPromptClickListener(PubRecruitTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.switchToCompanyMode();
    }
}
