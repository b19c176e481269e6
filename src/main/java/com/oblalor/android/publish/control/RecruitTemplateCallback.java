/*
 * Handles the server reply to a company submission on the recruit template screen. The reply's
 * Code decides the outcome: -20, -10 or -1 show the server's Detail text in the company prompt, 0
 * records the company as created and resubmits the job post, and any other value shows a network
 * error. Transport errors show a prompt instead.
 */
package com.oblalor.android.publish.control;

import com.oblalor.android.R;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

final class RecruitTemplateCallback extends RequestHandler
{
	final PubRecruitTemplateActivity activity;

	RecruitTemplateCallback(PubRecruitTemplateActivity activity)
	{
		this.activity = activity;
	}

	public final void onRawResponse(NetRequest request)
	{
		InputStream body=null;
		String code=null;
		String detail=null;

		// Closes the dialog with id 1; a failure here, such as the dialog not being shown, is
		// ignored.
		try { this.activity.dismissDialog(1); } catch (Exception e) {
		}
		if (this.activity.isFinishing())return;
		if ((request != null) && (request.errorCode == 0))
		{
			body=(InputStream)request.body;

			if (body==null)
			{
				String st = this.activity.getResources().getString(R.string.networknoresponse);
				this.activity.showPrompt(st, true);
				return ;
			}

			String response = StreamUtils.readString(body);

			try {
				JSONObject json = new JSONObject(response);
				code = json.optString("Code");
				detail = json.optString("Detail");

				// The fallback -100 matches no case, so a Code that yields it ends in the default
				// branch with the network error text.
				switch (ImageUrlBuilder.parseInt(code, -100))
				{
				case -20:
				case -10:
				case -1: this.activity.showCompanyPrompt(detail);
					break;
				case 0:
					LoginHelper.markCompanyCreated(this.activity.context, LoginHelper.getLoginId());

					// Back to the job post, which now goes through the company check again.
					this.activity.companyMode = 0;
					this.activity.isBusy=true;

					this.activity.postToServer();
					break;
				default:
					String st = this.activity.getResources().getString(R.string.networkerror);
					this.activity.showCompanyPrompt(st);
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return;
		}

		// Error codes 1 and 3 show the no-response text with true; any other error shows the
		// generic network error text with false.
		if ((request.errorCode == 1) || (request.errorCode == 3))
		{
			String st = this.activity.getResources().getString(R.string.networknoresponse);
			this.activity.showPrompt(st, true);
			return;
		}

		String s = this.activity.getResources().getString(R.string.networkerror);
		this.activity.showPrompt(s,false);
	}
}
