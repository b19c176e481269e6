/*
 * Click handler for the map screen's confirm button: it returns the selected address to the caller
 * through DataCore's cache, or shows a failure toast while no address has been selected yet.
 */
package com.oblalor.android.zhaohuo.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.oblalor.android.DataCore;

final class ConfirmAddressClickListener
  implements View.OnClickListener
{
  final ZhaoHuoSearchAddressByMapActivity activity;

  ConfirmAddressClickListener(ZhaoHuoSearchAddressByMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.activity.selectedAddress != null)
    {
      // The PoiInfo itself goes into DataCore's cache under a fresh id, and only that key travels
      // in the result intent under zhaohuo_map_key.
      String cacheKey = DataCore.nextId();
      DataCore.putToCache(cacheKey, this.activity.selectedAddress);
      Intent intent = new Intent();
      intent.putExtra("zhaohuo_map_key", cacheKey);
      this.activity.setResult(Activity.RESULT_OK, intent);
      this.activity.finish();
    }
    else
    {
      this.activity.showToast("地图选址失败");
    }
  }
}
