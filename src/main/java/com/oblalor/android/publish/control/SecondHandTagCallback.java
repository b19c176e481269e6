/*
 * Refreshes the second-hand category tag tree from a reply, but only when the entry under key "14"
 * contains the text "tags". It then replaces the screen's shared static tree and rewrites the same
 * cached file that SecondHandTagTreeCallback writes.
 */
package com.oblalor.android.publish.control;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.publish.catalog.CategoryTree;

import java.io.File;

import org.json.JSONObject;

final class SecondHandTagCallback extends RequestHandler<ResponseModel>
{
  final PubSencondHandAfterNextStepActivity activity;

  SecondHandTagCallback(PubSencondHandAfterNextStepActivity activity, Class modelClass)
  {
    super(modelClass);
    this.activity = activity;
  }

  public final void onModelParsed(ResponseModel model)
  {
    if (this.activity.isFinishing() || !model.isValid())
      return;
    String body = model.readBodyString();
    if (body == null)
      return;
    try
    {
      JSONObject json = new JSONObject(body);
      try
      {
        // optString gives an empty string for a missing key, which fails the contains check, so
        // nothing is stored.
        String categoryTags = json.optString("14");
        if ((categoryTags != null) && (categoryTags.contains("tags")))
        {
          // Parse and write errors are only printed; unlike the tree callback, this one makes no
          // follow-up requests.
          PubSencondHandAfterNextStepActivity.categoryTree = new CategoryTree(body);
          StreamUtils.writeToFile(body, this.activity.getDir("secondhand_category_tagname", 0).getAbsolutePath() + File.separator + "sencondhand_category_tag_tree");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
