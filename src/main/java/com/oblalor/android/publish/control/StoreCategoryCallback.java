/*
 * Handles the store category reply for the service template screen. A non-empty list is cached in
 * DataCore under "StoreCategoryList", and the templates are loaded next. An empty body, an empty
 * or null list, or a parse error shows a fixed load-failure message. When the screen is finishing,
 * the queued requests are cancelled instead.
 */
package com.oblalor.android.publish.control;

import com.oblalor.android.lib.http.RequestQueue;

import android.text.TextUtils;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.publish.catalog.StoreCategoryList;

import java.io.InputStream;

final class StoreCategoryCallback extends RequestHandler
{
  final PubServiceTemplateActivity activity;

  StoreCategoryCallback(PubServiceTemplateActivity activity)
  {
    this.activity = activity;
  }

  public final void onRawResponse(NetRequest request)
  {
    if (this.activity.isFinishing())
    {
      // A finishing screen shows nothing; the reply is dropped after the queue is told to cancel.
      RequestQueue.getInstance().cancelAll();
      return;
    }
    if ((request != null) && (request.errorCode == 0))
    {
      String body = StreamUtils.readString((InputStream)request.body);
      try
      {
        // An empty body is treated as a load failure.
        if (!TextUtils.isEmpty(body))
        {
          StoreCategoryList categoryList = new StoreCategoryList(body);
          if ((categoryList.getCategories() != null) && (categoryList.getCategories().size() > 0))
          {
            DataCore.putToCache("StoreCategoryList", categoryList);
            this.activity.loadTemplates();
            return;
          }
          PubBaseTemplateActivity.showLoadFailure(this.activity, "获取店铺类别失败", false);
        }
        else
        {
          PubBaseTemplateActivity.showLoadFailure(this.activity, "获取店铺类别失败", false);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        PubBaseTemplateActivity.showLoadFailure(this.activity, "获取店铺类别失败", false);
      }
      return;
    }
    // A null request or a non-zero errorCode shows the no-response text.
    PubBaseTemplateActivity.showLoadFailure(this.activity, this.activity.getResources().getString(R.string.networknoresponse), false);
  }
}
