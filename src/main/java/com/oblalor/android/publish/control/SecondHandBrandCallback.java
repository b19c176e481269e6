/*
 * Takes the brand and type data for the second-hand screen and parses it into the screen's shared
 * static category index. It caches the raw body in a private app file, then asks the screen to
 * load its category tree.
 */
package com.oblalor.android.publish.control;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.publish.catalog.CategoryIndex;

import java.io.File;
import java.io.IOException;

final class SecondHandBrandCallback extends RequestHandler<ResponseModel>
{
  final PubSencondHandAfterNextStepActivity activity;

  SecondHandBrandCallback(PubSencondHandAfterNextStepActivity activity, Class modelClass)
  {
    super(modelClass);
    this.activity = activity;
  }

  public final void onModelParsed(ResponseModel model)
  {
    if (!this.activity.isFinishing() && model.isValid())
    {
      String body = model.readBodyString();
      if (body != null)
      {
        try
        {
          // The index is replaced before the write, so a failed write still leaves the new data in
          // memory; loadCategoryTree runs in either case.
          PubSencondHandAfterNextStepActivity.categoryIndex = new CategoryIndex(body);
          StreamUtils.writeToFile(body, this.activity.getDir("secondhand_category_tagname", 0).getAbsolutePath() + File.separator + "secondhand_category_brand_type");
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        this.activity.loadCategoryTree();
      }
    }
  }
}
