package com.oblalor.android.publish.control;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.publish.catalog.CategoryTree;

import java.io.File;

final class SecondHandTagTreeCallback extends RequestHandler<ResponseModel>
{
  final PubSencondHandAfterNextStepActivity activity;

  SecondHandTagTreeCallback(PubSencondHandAfterNextStepActivity paramActivity, Class paramClass)
  {
    super(paramClass);
    this.activity = paramActivity;
  }

  public final void onModelParsed(ResponseModel paramResponseModel)
  {
    if (!this.activity.isFinishing() && paramResponseModel.isValid())
    {
      String body = paramResponseModel.readBodyString();
      if (body != null)
      {
        try
        {
          // A parse failure here still leaves the loaded callbacks below running with the old
          // tree.
          PubSencondHandAfterNextStepActivity.categoryTree = new CategoryTree(body);
          // Writes to the same cache file as SecondHandTagCallback, so the last response to arrive
          // wins.
          StreamUtils.writeToFile(body, this.activity.getDir("secondhand_category_tagname", 0).getAbsolutePath() + File.separator + "sencondhand_category_tag_tree");
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        this.activity.requestRecommendTags();
        this.activity.requestCategoryTags();
      }
    }
  }
}
