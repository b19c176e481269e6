/*
 * Fills the new-field group on the second-hand screen with the supplement fields returned for one
 * tag, then makes the group visible.
 */
package com.oblalor.android.publish.control;

import android.view.View;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.publish.catalog.PublishJsonParser;

import java.util.ArrayList;

final class SecondHandBrandFieldCallback extends RequestHandler<ResponseModel>
{
  final PubSencondHandAfterNextStepActivity activity;
  final String tagName;

  SecondHandBrandFieldCallback(PubSencondHandAfterNextStepActivity activity, Class modelClass, String tagName)
  {
    super(modelClass);
    this.activity = activity;
    this.tagName = tagName;
  }

  public final void onModelParsed(ResponseModel model)
  {
    if (!this.activity.isFinishing() && model.isValid())
    {
      ArrayList supplementFields = PublishJsonParser.parseSupplementArray(model.readBodyString());
      // A null parse result leaves the group untouched, as does an invalid reply or a screen that
      // is finishing.
      if (supplementFields != null)
      {
        this.activity.newFieldGroup.initNewField(this.tagName, supplementFields);
        this.activity.newFieldGroup.setVisibility(View.VISIBLE);
      }
    }
  }
}
