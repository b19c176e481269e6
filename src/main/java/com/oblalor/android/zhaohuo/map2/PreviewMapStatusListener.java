package com.oblalor.android.zhaohuo.map2;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * Hides the store popup as soon as the map starts moving. Only moveToStore brings it back.
 */
final class PreviewMapStatusListener
  implements BaiduMap.OnMapStatusChangeListener
{
  final MapPreviewFragment preview;

  PreviewMapStatusListener(MapPreviewFragment lMapPreviewFragment)
  {
    this.preview = lMapPreviewFragment;
  }

  @Override
  public final void onMapStatusChangeStart(MapStatus paramMapStatus)
  {
    this.preview.mapPopView.setVisibility(View.GONE);
  }

  @Override
  public final void onMapStatusChangeFinish(MapStatus paramMapStatus)
  {
  }

  @Override
  public final void onMapStatusChange(MapStatus paramMapStatus)
  {
  }
}
