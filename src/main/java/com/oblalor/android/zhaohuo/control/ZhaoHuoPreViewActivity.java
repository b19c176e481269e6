/*
 * Store preview screen: it reads a PostEditInfo from DataCore's cache by the key in the intent,
 * shows it in a map fragment, and offers cancel and publish buttons. Publishing shows a blocking
 * progress dialog and hands the store to ShopPublisher with a PreviewResultCallback. The screen
 * closes on cancel, on a preonfinish broadcast, or on any ListenerRegistry notification once
 * openStoreDetail has registered it. exitPreview and onChanged remove that registration, and
 * onDestroy calls exitPreview, so teardown removes it too.
 */
package com.oblalor.android.zhaohuo.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.zhaohuo.map2.MapPreviewFragment;
import com.oblalor.android.zhaohuo.map.ListenerRegistry;
import com.oblalor.android.zhaohuo.map.ShopPublisher;
import com.oblalor.android.zhaohuo.model.PostEditInfo;

public class ZhaoHuoPreViewActivity extends GJLifeActivity
  implements View.OnClickListener, ListenerRegistry.StateListener
{
  private Button cancelButton;
  /**
   * Loaded from DataCore's cache by storeKey; it stays null when no key was passed.
   */
  private PostEditInfo store;
  /**
   * Cache key of the store, also handed to the detail screen so both screens read the same cache
   * entry.
   */
  private String storeKey;
  private String title;
  private Button publishButton;
  private ProgressDialog progressDialog;
  private PreviewFinishReceiver finishReceiver;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // All setup is skipped when the activity is already finishing after super.onCreate.
    if (!isFinishing())
    {
      Intent intent = getIntent();
      this.storeKey = intent.getStringExtra(ZhaoHuoDetailActivity.STORE_PREVIEW_EXTRA);
      this.title = intent.getStringExtra(ZhaoHuoDetailActivity.TITLE_EXTRA);

      // Without a store key there is nothing to preview, so the activity is finished.
      if (this.storeKey != null)
        this.store = ((PostEditInfo)DataCore.getFromCache(this.storeKey, false));
      else
        finish();
      // Lets another screen close this preview by broadcasting the preonfinish action; the
      // receiver is unregistered in onDestroy.
      this.finishReceiver = new PreviewFinishReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.oblalor.gandroid.dingdong.zhaohuo.preonfinish");
      registerReceiver(this.finishReceiver, filter);
      setContentView(R.layout.zhaohuo_activity_store_preview);
      ((TextView)findViewById(R.id.center_text)).setText(this.title);
      this.cancelButton = ((Button)findViewById(R.id.cancel_preview));
      this.publishButton = ((Button)findViewById(R.id.publish_textview));
      this.cancelButton.setOnClickListener(this);
      this.publishButton.setOnClickListener(this);

      // A fresh start adds the map fragment; after recreation a new fragment from
      // createMapFragment, which carries the store loaded above, replaces whatever the container
      // holds.
      if (savedInstanceState == null)
        getSupportFragmentManager().beginTransaction().add(R.id.zhaohuo_store_preview_map_contatin, createMapFragment()).commit();
      else
        replaceMapFragment();
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    // Replaces the map fragment again after state restore, so the container ends up with a
    // fragment that has the current store set on it.
    replaceMapFragment();
  }

  private void replaceMapFragment()
  {
    getSupportFragmentManager().beginTransaction().replace(R.id.zhaohuo_store_preview_map_contatin, createMapFragment()).commit();
  }

  private MapPreviewFragment createMapFragment() {
    MapPreviewFragment fragment = new MapPreviewFragment();
    fragment.setStoreInfo(this.store);
    return fragment;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.cancel_preview)
    {
      AppUtils.onEventWithParam("micro_shop_cancelpreview", "listname", "地图");
      exitPreview();
    }
    else if (view.getId() == R.id.publish_textview)
    {
      AppUtils.onEventWithParam("micro_shop_post", "listname", "地图");
      // The dialog is shown before publishing starts and cannot be dismissed with back or an
      // outside touch.
      getProgressDialog().show();
      ShopPublisher.getInstance().publish(this, this.store, new PreviewResultCallback(this));
    }
  }

  /**
   * Removes this screen from ListenerRegistry before finishing, so later change notifications no
   * longer reach it.
   */
  public final void exitPreview()
  {
    ListenerRegistry.getInstance().removeListener(this);
    finish();
  }

  /**
   * Registers for ListenerRegistry notifications first, so a later onChanged closes this preview;
   * the detail screen gets the same cache key and is marked as coming from publish.
   */
  public final void openStoreDetail() {
    ListenerRegistry.getInstance().addListener(this);

    Intent intent = new Intent(this, ZhaoHuoDetailActivity.class);
    intent.putExtra(ZhaoHuoDetailActivity.FROM_EXTRA, "publish");
    intent.putExtra(ZhaoHuoDetailActivity.TITLE_EXTRA, "店铺预览");
    intent.putExtra(ZhaoHuoDetailActivity.STORE_PREVIEW_EXTRA, this.storeKey);
    startActivity(intent);
  }

  /**
   * Creates the ProgressDialog on first use and returns that same instance on every later call.
   */
  public final Dialog getProgressDialog() {
    if (this.progressDialog == null)
    {
      this.progressDialog = new ProgressDialog(this);
      this.progressDialog.setCancelable(false);
      this.progressDialog.setCanceledOnTouchOutside(false);
      this.progressDialog.setMessage("正在提交中···");
    }

    return this.progressDialog;
  }

  @Override
  public final void onChanged(boolean changed)
  {
    // The changed flag is not read: any notification removes the listener and closes the preview
    // unless it is already finishing.
    if (!isFinishing())
    {
      ListenerRegistry.getInstance().removeListener(this);
      finish();
    }
  }

  @Override
  protected void onDestroy()
  {
    // Unregisters from ListenerRegistry so the registry holds no reference to this destroyed
    // activity.
    exitPreview();

    // The null check covers the path where onCreate skipped setup and never created the receiver.
    if (this.finishReceiver != null) unregisterReceiver(this.finishReceiver);
    super.onDestroy();
  }

  final class PreviewFinishReceiver extends BroadcastReceiver
  {
    PreviewFinishReceiver()
    {
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      // Checks the action again, although the registered filter contains only this action.
      if ("com.oblalor.gandroid.dingdong.zhaohuo.preonfinish".equals(intent.getAction()))
        ZhaoHuoPreViewActivity.this.finish();
    }
  }
}
