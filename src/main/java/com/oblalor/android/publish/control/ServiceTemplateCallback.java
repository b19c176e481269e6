/*
 * Ends the service template load. It dismisses the progress dialog and ignores any failure in
 * doing so. A valid result then shows the content; otherwise a prompt shows the result's detail,
 * or its message when detail is null.
 */
package com.oblalor.android.publish.control;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.response.ServerResponse;

final class ServiceTemplateCallback extends RequestHandler<ServerResponse>
{
	final PubServiceTemplateActivity activity;

	ServiceTemplateCallback(PubServiceTemplateActivity activity, Class modelClass)
	{
		super(modelClass);
		this.activity = activity;
	}

	public final void onModelParsed(ServerResponse result)
	{
		try
		{
			this.activity.dismissProgressDialog();
		}
		catch (Exception e)
		{
		}
		if (result.isValid())
			this.activity.showContent();
		else
			this.activity.showPromptDialog(result.detail == null ? result.message : result.detail);
	}
}
