/*
 * Hides the store popup when the user taps the preview map; POI taps return false, so this
 * listener does not consume them.
 */
package com.oblalor.android.zhaohuo.map2;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

final class PreviewMapClickListener
  implements BaiduMap.OnMapClickListener
{
  final MapPreviewFragment preview;

  PreviewMapClickListener(MapPreviewFragment lMapPreviewFragment)
  {
    this.preview = lMapPreviewFragment;
  }

  @Override
  public final void onMapClick(LatLng latLng)
  {
    this.preview.mapPopView.setVisibility(View.GONE);
  }

  @Override
  public final boolean onMapPoiClick(MapPoi mapPoi)
  {
    return false;
  }
}
