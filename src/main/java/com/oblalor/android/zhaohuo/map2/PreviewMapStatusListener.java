/*
 * Hides the store popup as soon as the preview map starts moving; the other two callbacks do
 * nothing, so the popup stays hidden until the marker is tapped.
 */
package com.oblalor.android.zhaohuo.map2;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

final class PreviewMapStatusListener
  implements BaiduMap.OnMapStatusChangeListener
{
  final MapPreviewFragment preview;

  PreviewMapStatusListener(MapPreviewFragment lMapPreviewFragment)
  {
    this.preview = lMapPreviewFragment;
  }

  @Override
  public final void onMapStatusChangeStart(MapStatus mapStatus)
  {
    this.preview.mapPopView.setVisibility(View.GONE);
  }

  @Override
  public final void onMapStatusChangeFinish(MapStatus mapStatus)
  {
  }

  @Override
  public final void onMapStatusChange(MapStatus mapStatus)
  {
  }
}
