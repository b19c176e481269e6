package com.oblalor.android.publish.control;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.response.ServerResponse;

final class ServiceTemplateCallback extends RequestHandler<ServerResponse>
{
	final PubServiceTemplateActivity activity;

	ServiceTemplateCallback(PubServiceTemplateActivity paramPubServiceTemplateActivity, Class paramClass)
	{
		super(paramClass);
		this.activity = paramPubServiceTemplateActivity;
	}

	public final void onModelParsed(ServerResponse paramServerResponse)
	{
		try
		{
			// Dismissing a dialog that is not showing is ignored.
			this.activity.dismissProgressDialog();
		}
		catch (Exception localException)
		{
		}
		if (paramServerResponse.isValid())
			this.activity.showContent();
		else
			this.activity.showPromptDialog(paramServerResponse.detail == null ? paramServerResponse.message : paramServerResponse.detail);
	}
}
