package com.oblalor.android.dingdong.workbench;

import android.content.DialogInterface;
import android.view.View;

import com.oblalor.android.data.AppDataManager;

/**
 * Declines the city switch: keeps the saved city, syncs the label to it and refreshes the map.
 */
final class CityRefreshClickListener
    implements DialogInterface.OnClickListener
  {
    final MapWorkbenchHelper owner;

    CityRefreshClickListener(MapWorkbenchHelper paramMapWorkbenchHelper)
    {
      owner = paramMapWorkbenchHelper;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
      // Uses the same "12" rule for the label as CitySwitchClickListener.
      boolean bool = AppDataManager.loadCityInfo(owner.activity).cityIdText.equals("12");
      if (bool)
        owner.listButton.setVisibility(View.VISIBLE);
      else
        owner.listButton.setVisibility(View.GONE);
      owner.showUnopenedCity();
    }
  }
