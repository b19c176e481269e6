/*
 * Runs the steps after a successful login: it logs an event, saves the credentials, closes the
 * dialog, shows a toast and uploads favorites, then picks the next screen. If no identity is
 * selected yet, user info is loaded and the counters in the userinfo preferences decide between
 * opening the identity picker and storing an identity type directly. Unless the picker opened, the
 * stored city decides between the city picker and the main screen. The login activity finishes in
 * every case.
 */
package com.oblalor.android.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

final class LoginSuccessRunnable implements Runnable {
	LoginSuccessRunnable(final GJLifeLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		AppUtils.onEventWithParam("login_success", "身份名称",
				LoginUtil.getIdentityName(activity.context));
		LoginHelper.saveLoginCredentials(activity.loginName,
				"", activity.randomCodeId);
		activity.dismissDialogSafely(671);
		activity.showToast("登录成功");
		activity.uploadFavorites();

		// Cleared only when the identity picker starts, so that screen takes the place of the city
		// or main navigation.
		boolean goToMain = true;
		if (!LoginUtil.isIdentitySelected(activity)) {
			LoginUtil.loadUserInfo(activity);

			final int fang = GJApplication.getInstance()
					.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
					.getInt("fang", 0);
			boolean selectIdentity;
			// No user info and fang 0 opens the picker; with fang set but no user info, it does
			// not. With user info it opens when at least two of wanted, ershouche and servicestore
			// are positive: wanted 3, ershouche 1 and servicestore 0 give position 2, which opens
			// it.
			if (LoginUtil.hasUserInfo() || fang != 0) {
				if (LoginUtil.hasUserInfo()) {
					final SharedPreferences sharedPrefes = GJApplication
							.getInstance().getSharedPreferences("userinfo",
									Context.MODE_PRIVATE);
					int position = 0;
					int wanted = sharedPrefes.getInt("wanted", 0);
					int ershouche = sharedPrefes.getInt("ershouche", 0);
					int servicestore = sharedPrefes.getInt("servicestore", 0);

					if (wanted > 0) {
						position++;
					}
					if (ershouche > 0) {
						position++;
					}
					if (servicestore > 0) {
						position++;
					}
					selectIdentity = position >= 2;
				} else {
					selectIdentity = false;
				}
			} else {
				selectIdentity = true;
			}

			if (selectIdentity) {
				Intent intent = new Intent();
				intent.setAction("com.oblalor.android.dingdong.action.SelectIdentityActivity");
				intent.putExtra("extra_from", activity.fromSource);
				activity.startActivity(intent);
				goToMain = false;
			} else {
				final SharedPreferences sharedPrefes = activity
						.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				int wanted = sharedPrefes.getInt("wanted", 0);
				int ershouche = sharedPrefes.getInt("ershouche", 0);
				int servicestore = sharedPrefes.getInt("servicestore", 0);

				// The first non-zero counter, checked in the order wanted, ershouche,
				// servicestore, picks type 1, 2 or 3; if all are zero the type stays 0.
				int personalType = 0;
				if (wanted != 0) {
					personalType = 1;
				} else if (ershouche != 0) {
					personalType = 2;
				} else if (servicestore != 0) {
					personalType = 3;
				}
				LoginUtil.saveIdentityType(activity, personalType);
			}
		}

		if (goToMain) {
			// A rank of -1 means no city is stored yet, so the city picker opens instead of the
			// main screen.
			if (AppDataManager.loadCityInfo(activity).rank == -1) {
				Intent intent = new Intent();
				intent.setAction("com.oblalor.android.dingdong.control.action.CityActivity");
				intent.putExtra("extra_from_type_exit", true);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setAction("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY");
				intent.putExtra("extra_from", activity.fromSource);
				activity.startActivity(intent);
			}
		}
		// Finishes on every path, after any next screen has been started.
		activity.finish();
	}

	private final GJLifeLoginActivity activity;
}
