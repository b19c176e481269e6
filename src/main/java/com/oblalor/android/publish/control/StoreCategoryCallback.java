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

  StoreCategoryCallback(PubServiceTemplateActivity paramPubServiceTemplateActivity)
  {
    this.activity = paramPubServiceTemplateActivity;
  }

  public final void onRawResponse(NetRequest paramNetRequest)
  {
    if (this.activity.isFinishing())
    {
      // Pending requests are cancelled so no further callbacks reach the closing screen.
      RequestQueue.getInstance().cancelAll();
      return;
    }
    if ((paramNetRequest != null) && (paramNetRequest.errorCode == 0))
    {
      // A null body here makes readString fail outside the try block.
      String body = StreamUtils.readString((InputStream)paramNetRequest.body);
      try
      {
        // An empty body is treated as a load failure.
        if (!TextUtils.isEmpty(body))
        {
          StoreCategoryList localStoreCategoryList = new StoreCategoryList(body);
          if ((localStoreCategoryList.getCategories() != null) && (localStoreCategoryList.getCategories().size() > 0))
          {
            // The list is shared through DataCore under "StoreCategoryList" only when it has at
            // least one category.
            DataCore.putToCache("StoreCategoryList", localStoreCategoryList);
            this.activity.loadTemplates();
            return;
          }
          // A list that parsed but has no categories is treated as a load failure.
          PubBaseTemplateActivity.showLoadFailure(this.activity, "获取店铺类别失败", false);
        }
        else
        {
          PubBaseTemplateActivity.showLoadFailure(this.activity, "获取店铺类别失败", false);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        PubBaseTemplateActivity.showLoadFailure(this.activity, "获取店铺类别失败", false);
      }
      return;
    }
    // A null request and every non-zero error code get the "no response" message.
    PubBaseTemplateActivity.showLoadFailure(this.activity, this.activity.getResources().getString(R.string.networknoresponse), false);
  }
}
