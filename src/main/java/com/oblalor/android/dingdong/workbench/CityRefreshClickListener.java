/*
 * Dialog button handler that shows the list button only when the stored city's id text is "12",
 * hides it otherwise, and then asks the helper to show the unopened-city state.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;
import android.view.View;

import com.oblalor.android.data.AppDataManager;

final class CityRefreshClickListener
    implements DialogInterface.OnClickListener
  {
    final MapWorkbenchHelper owner;

    CityRefreshClickListener(MapWorkbenchHelper helper)
    {
      owner = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      if (AppDataManager.loadCityInfo(owner.activity).cityIdText.equals("12"))
        owner.listButton.setVisibility(View.VISIBLE);
      else
        owner.listButton.setVisibility(View.GONE);
      owner.showUnopenedCity();
    }
  }
