/*
 * Runs when publishing is confirmed: once the template inputs pass validation, it gathers the
 * title, description, category and edit details from the template screen and opens the second-hand
 * next-step screen. The whole template map travels as a serialized extra. A static submit listener
 * is registered so that screen can hand its data back.
 */
package com.oblalor.android.publish.control;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.publish.catalog.SerializedCategoryMap;

import java.util.LinkedHashMap;

final class PostDataSubmitListener implements
		PubBaseTemplateActivity.PublishConfirmCallback {
	final PubTemplateActivity activity;

	PostDataSubmitListener(PubTemplateActivity pubTemplateActivity) {
		this.activity = pubTemplateActivity;
	}

	public final void onConfirm(boolean success) {
		// Nothing happens when the form is invalid, and success is ignored.
		if (this.activity.checkAllInputs()) {
			GJApplication.getCrashReporter().logCode(6001);
			// The template map holds one inner map per field, so the title is read as
			// map.get("title").get("title"), and the description the same way.
			String title = (String) ((LinkedHashMap) this.activity
					.getTemplateMap().get("title")).get("title");
			String description = (String) ((LinkedHashMap) this.activity
					.getTemplateMap().get("description")).get("description");
			Intent intent = new Intent(this.activity,
					PubSencondHandAfterNextStepActivity.class);
			intent.putExtra("extra_title", title);
			intent.putExtra("extra_description", description);

			intent.putExtra("categoryid", this.activity.categoryId);
			intent.putExtra("categoryname", this.activity.categoryName);
			intent.putExtra("subcategoryid", this.activity.subCategoryId);
			intent.putExtra("subcategoryname",
					this.activity.subCategoryName);
			intent.putExtra("fromType", this.activity.fromType);

			intent.putExtra("jobContentId", this.activity.jobContentId);

			intent.putExtra("is_enable_top", this.activity.enableTop);

			intent.putExtra("extra_editpost_key", this.activity.editPostKey);

			intent.putExtra("extra_postdata_map",
					new SerializedCategoryMap(this.activity.getTemplateMap()));

			// Registered before startActivity so the listener is in place before the next screen
			// can submit.
			PubSencondHandAfterNextStepActivity
					.setSubmitListener(new PostDataListenerAdapter(this));

			this.activity.startActivity(intent);
		}
	}
}
