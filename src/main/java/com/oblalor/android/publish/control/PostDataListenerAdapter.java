/*
 * Bridges the second-hand next-step screen back to the template screen: it stores the returned
 * post data as the template map, then replays the screen's click handling.
 */
package com.oblalor.android.publish.control;

import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

final class PostDataListenerAdapter
	implements PubSencondHandAfterNextStepActivity.SubmitListener
{
	final PostDataSubmitListener parent;

	PostDataListenerAdapter(PostDataSubmitListener parent)
	{
		this.parent = parent;
	}

	public final void onSubmit(HashMap<String, LinkedHashMap<String, String>> postData, View fullView)
	{
		// Stored before onClick runs so that the click handling works on the returned data.
		this.parent.activity.templateMap = (postData);
		this.parent.activity.onClick(fullView);
	}
}
