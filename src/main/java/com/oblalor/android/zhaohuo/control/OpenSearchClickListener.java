/*
 * Click handler for the POI screen's search bar: it logs an analytics event and opens the keyword
 * search screen with request code 2, which the POI screen's onActivityResult accepts as well as 1.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.lib.util.AppUtils;

final class OpenSearchClickListener
  implements View.OnClickListener
{
  final ZhaoHuoSearchAddressByPOIActivity activity;

  OpenSearchClickListener(ZhaoHuoSearchAddressByPOIActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    Intent intent = new Intent(this.activity, ZhaoHuoSearchAddressSearchFixActivity.class);
    AppUtils.onEventWithParam("micro_mod_shopaddr", "type", "激活搜索框");
    this.activity.startActivityForResult(intent, 2);
  }
}
