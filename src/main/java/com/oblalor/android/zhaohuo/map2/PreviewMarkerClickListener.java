/*
 * When a marker is tapped, animates the preview map back to the store and shows its popup,
 * returning true to mark the tap handled.
 */
package com.oblalor.android.zhaohuo.map2;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

final class PreviewMarkerClickListener
  implements BaiduMap.OnMarkerClickListener
{
  final MapPreviewFragment preview;

  PreviewMarkerClickListener(MapPreviewFragment lMapPreviewFragment)
  {
    this.preview = lMapPreviewFragment;
  }

  @Override
  public final boolean onMarkerClick(Marker marker)
  {
    this.preview.moveToStore(false);
    return true;
  }
}
