/*
 * Item click handler for an app chooser dialog. The clicked position selects a ResolveInfo, and a
 * copy of the stored intent is sent explicitly to that app's activity.
 */
package com.oblalor.android.dingdong.control;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import java.util.Vector;

final class MainAppChooserItemListener implements AdapterView.OnItemClickListener {

    // todo 去掉默认引用
    final MainActivity activity;

    /**
     * Must be in the same order as the list items, because the click position indexes into it
     * directly.
     */
    final Vector resolveInfos;

    final Intent intent;

    final Dialog dialog;

    MainAppChooserItemListener(final MainActivity mainActivity, final Intent theIntent,
            final Vector theResolveInfos, final Dialog theDialog) {
        this.activity = mainActivity;
        this.intent = theIntent;
        this.dialog = theDialog;
        this.resolveInfos = theResolveInfos;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapter, final View view,
            final int position, final long id) {
        // Changing a copy keeps the stored intent free of a package, so later clicks can target
        // other apps.
        Intent equityIntent = new Intent(intent);
        equityIntent.setPackage(((ResolveInfo) resolveInfos.get(position)).activityInfo.packageName);
        equityIntent.setClassName(
                ((ResolveInfo) resolveInfos.get(position)).activityInfo.packageName,
                ((ResolveInfo) resolveInfos.get(position)).activityInfo.name);
        activity.startActivity(equityIntent);
        // The chooser dialog is dismissed only after the chosen activity has been started.
        dialog.dismiss();
    }

}
