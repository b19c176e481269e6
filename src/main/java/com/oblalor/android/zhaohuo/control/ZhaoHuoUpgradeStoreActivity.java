/*
 * Store upgrade and renewal screen. Intent extras supply the service phone number, a hasRenew flag
 * and the fee end date, and hasRenew chooses the title and whether the upgrade form or the
 * upgraded panel is shown. submitUpgradeCode shows a progress dialog and queues an upgrade request
 * for the logged-in user through RequestQueue, with UpgradeResponseCallback handling the reply.
 * callServicePhone starts a phone call to the service number.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestQueue;

public class ZhaoHuoUpgradeStoreActivity extends GJLifeActivity
{
  private TextView titleText;
  EditText codeEdit;
  LinearLayout notUpgradedLayout;
  private LinearLayout callLayout;
  private TextView phoneText;
  LinearLayout upgradedLayout;
  private Button renewButton;
  private Button upgradeButton;
  /**
   * Starts empty, but onCreate overwrites it with the phone extra, which is null when the caller
   * did not pass one.
   */
  String phone = "";

  private final int requestCode = 101;
  private boolean hasRenew;
  private String feeEndTime;
  TextView validTimeText;

  // Sends the entered upgrade code to the server
  static void submitUpgradeCode(ZhaoHuoUpgradeStoreActivity activity, String code)
  {
    // The progress dialog is shown before the request is queued.
    activity.showProgressDialog("验证中……", true);
    ApiRequest request = new ApiRequest();
    // The request carries action upgrade, the logged-in user's id and the entered code, and its
    // reply goes to an UpgradeResponseCallback bound to this activity.
    request.sessionId = "WantedShopTools";
    request.addParam("action", "upgrade");
    request.addParam("user_id", LoginHelper.getLoginId());
    request.addParam("upgrade_code", code);
    request.listener = new UpgradeResponseCallback(activity);
    RequestQueue.getInstance().addRequest(request);
  }

  static void callServicePhone(ZhaoHuoUpgradeStoreActivity activity)
  {
    // ACTION_CALL places the call directly instead of opening the dialer, which on Android
    // requires the CALL_PHONE permission.
    Uri uri = Uri.parse("tel:" + activity.phone);
    activity.startActivity(new Intent("android.intent.action.CALL", uri));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The UI is built only when the base class has not set finishedRelaunch.
    if (!this.finishedRelaunch)
    {
      setContentView(R.layout.zhaohuo_activity_upgrade_store);
      this.phone = getIntent().getStringExtra("phone");
      this.hasRenew = getIntent().getBooleanExtra("hasRenew", false);
      this.feeEndTime = getIntent().getStringExtra("feeEndTime");
      this.titleText = ((TextView)findViewById(R.id.center_text));

      this.notUpgradedLayout = ((LinearLayout)findViewById(R.id.not_upgrade_layout));
      // Made visible here, then set again by the hasRenew branch below.
      this.notUpgradedLayout.setVisibility(View.VISIBLE);
      this.codeEdit = ((EditText)findViewById(R.id.lv_code));
      this.upgradeButton = ((Button)findViewById(R.id.bt_upgrade));
      this.upgradeButton.setOnClickListener(new UpgradeCodeSubmitListener(this));

      this.callLayout = ((LinearLayout)findViewById(R.id.call_layout));
      this.callLayout.setOnClickListener(new CallPhoneClickListener(this));

      this.phoneText = ((TextView)findViewById(R.id.phone_text));
      this.phoneText.setText(this.phone);

      this.upgradedLayout = ((LinearLayout)findViewById(R.id.upgraded_layout));
      this.renewButton = ((Button)findViewById(R.id.bt_renew));
      this.renewButton.setOnClickListener(new UpgradeResetClickListener(this));

      this.validTimeText = ((TextView)findViewById(R.id.valide_time));

      // The validity text is set whichever panel ends up visible.
      this.validTimeText.setText("有效期至：" + this.feeEndTime);
      // true shows the renewal title and the upgraded panel; false, the default, shows the upgrade
      // title and the code form.
      if (this.hasRenew)
      {
        this.titleText.setText("服务续费");
        this.notUpgradedLayout.setVisibility(View.GONE);
        this.upgradedLayout.setVisibility(View.VISIBLE);
      }
      else
      {
        this.titleText.setText("升级店铺");
        this.notUpgradedLayout.setVisibility(View.VISIBLE);
        this.upgradedLayout.setVisibility(View.GONE);
      }
    }
  }
}
