/*
 * Loads the second-hand category tag tree from a reply into the screen's shared static tree and
 * caches the body in a private app file. It then starts the recommend-tag and category-tag
 * requests.
 */
package com.oblalor.android.publish.control;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.publish.catalog.CategoryTree;

import java.io.File;

final class SecondHandTagTreeCallback extends RequestHandler<ResponseModel>
{
  final PubSencondHandAfterNextStepActivity activity;

  SecondHandTagTreeCallback(PubSencondHandAfterNextStepActivity activity, Class modelClass)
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
          // A parse or write failure is only printed; the two follow-up requests still run, and if
          // parsing failed the earlier tree stays in place for them.
          PubSencondHandAfterNextStepActivity.categoryTree = new CategoryTree(body);
          StreamUtils.writeToFile(body, this.activity.getDir("secondhand_category_tagname", 0).getAbsolutePath() + File.separator + "sencondhand_category_tag_tree");
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        this.activity.requestRecommendTags();
        this.activity.requestCategoryTags();
      }
    }
  }
}
