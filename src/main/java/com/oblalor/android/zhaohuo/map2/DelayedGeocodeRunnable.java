/*
 * Posted by MapStatusListener after the map settles: replays the pin animation if one was loaded,
 * then starts a reverse lookup of the listener's latest coordinate text.
 */
package com.oblalor.android.zhaohuo.map2;

final class DelayedGeocodeRunnable
  implements Runnable
{
  final MapStatusListener owner;

  DelayedGeocodeRunnable(MapStatusListener lMapStatusListener)
  {
    this.owner = lMapStatusListener;
  }

  @Override
  public final void run()
  {
    if (this.owner.fragment.poiAnimation != null)
      this.owner.fragment.poiAddressImage.startAnimation(this.owner.fragment.poiAnimation);
    this.owner.fragment.geocodeAddress(this.owner.latLngText);
  }
}
