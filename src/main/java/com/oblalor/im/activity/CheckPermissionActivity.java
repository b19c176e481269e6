/*
 * Decides from the account's kind whether the caller may proceed and returns RESULT_OK when it
 * may. Kind 1 finishes OK at once, kind 2 opens the user-info step (request 7004), and kind 3
 * opens login (request 7000) and records event 12067. Any other kind leaves this screen open with
 * nothing started. After a successful login the kind is read again, and any kind other than 1
 * still goes through the user-info step.
 */
package com.oblalor.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.IMManager;
import com.oblalor.im.constant.ImAccountLogic;

public class CheckPermissionActivity extends BaseActivity {

	private ImAccountLogic imSession;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// setFinishOnTouchOutside exists only from HONEYCOMB on, so older versions skip it.
			this.setFinishOnTouchOutside(false);
		}
		setContentView(R.layout.activity_check_permission);

		imSession = IMManager.getInstance().getHeartbeatManager();
		int loginStatus = this.imSession.getAccount().kind;
		if (loginStatus == 1) {
			this.finishWithOk();
		} else if (loginStatus == 2) {
			//如果已经登录但是没有补充用户信息和介绍，则跳转到补充信息的页面
			ActivityLauncher.startAction(this, "com.oblalor.im.action.MakeupUserInfo", 7004);
		} else if (loginStatus == 3) {
			Intent intent = new Intent();
			intent.setAction("com.oblalor.android.action.LoginActivity");
			intent.putExtra("extra_from", 100);
			this.startActivityForResult(intent, 7000);
			
			recordEvent(12067);
		} 
	}

	/**
	 * Empty on purpose, so the inherited title-bar binding never runs for this screen.
	 */
	@Override
	protected final void initViews() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 7000) {
			if (resultCode == RESULT_OK) {
				recordEvent(12069);
				int loginStatus = this.imSession.getAccount().kind;
				Logger.debug("kkk","act result requestCode == ImConstants.LOGIN_REQUEST_CODE,resultCode == Activity.RESULT_OK, loginStatus="+loginStatus);
				// Any kind other than 1 after login is sent to the user-info step.
				if (loginStatus == 1) {
					this.finishWithOk();
				}else{
					ActivityLauncher.startAction(this, "com.oblalor.im.action.MakeupUserInfo", 7004);
				}
			} else {
				this.finish();
			}
		}
		
		// The user-info step's outcome is passed straight back: OK finishes with RESULT_OK,
		// anything else finishes without setting a result.
		if (requestCode == 7004) {
			if (resultCode == RESULT_OK) {
				this.finishWithOk();
			} else {
				this.finish();
			}
		}
	}

	private void finishWithOk() {
		this.setResult(RESULT_OK);
		this.finish();
	}
}
