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

  SecondHandBrandFieldCallback(PubSencondHandAfterNextStepActivity paramActivity, Class paramClass, String paramString)
  {
    super(paramClass);
    this.activity = paramActivity;
    this.tagName = paramString;
  }

  public final void onModelParsed(ResponseModel paramResponseModel)
  {
    if (!this.activity.isFinishing() && paramResponseModel.isValid())
    {
      // A null or unparsable body leaves the supplement view unchanged.
      ArrayList localArrayList = PublishJsonParser.parseSupplementArray(paramResponseModel.readBodyString());
      if (localArrayList != null)
      {
        this.activity.newFieldGroup.initNewField(this.tagName, localArrayList);
        // 0 is View.VISIBLE.
        this.activity.newFieldGroup.setVisibility(View.VISIBLE);
      }
    }
  }
}
