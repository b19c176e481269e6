/*
 * Toggles the info list display mode between 0 and 2. onCreate reads the stored value from the
 * GJSetInfoList preferences. Each click on the check_radio layout flips the mode, saves it through
 * InfoListPrefs and swaps which of the two marker views is visible.
 */
package com.oblalor.android.dingdong.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.InfoListPrefs;
import com.oblalor.android.dingdong.R;

/**
 * 省流量模式设置
 */
public class DisplaySettingActivity extends GJLifeActivity implements
		View.OnClickListener {

	private View openView;
	private View closeView;
	/**
	 * Only zero versus non-zero matters for the views: 0 shows openView, anything else shows
	 * closeView.
	 */
	private int displayMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (finishedRelaunch) {
			return;
		}
		GJApplication.getCrashReporter().logCode(509);
		setContentView(R.layout.activity_display_setting);
		TextView title = (TextView) findViewById(R.id.center_text);
		title.setText("省流量模式");

		View layout = findViewById(R.id.check_radio);
		layout.setOnClickListener(this);
		openView = layout.findViewById(R.id.openid);
		closeView = layout.findViewById(R.id.closeid);

		SharedPreferences sp = GJApplication.getInstance()
				.getSharedPreferences("GJSetInfoList", Context.MODE_PRIVATE);
		// A missing key defaults to 1, which is rewritten to 0 and saved, so a stored 1 is never
		// kept; for example, no saved value gives 1, then 0, and openView is shown.
		int m = sp.getInt("infoListDisplayModel", 1);
		// 保存的模式为1时改成0
		if (m == 1) {
			m = 0;
			InfoListPrefs.setInfoListDisplayModel(m);
		}
		displayMode = m;
		openView.setVisibility(displayMode == 0 ? View.VISIBLE : View.GONE);
		closeView.setVisibility(displayMode != 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.check_radio) {
			// Any non-zero mode becomes 0 and 0 becomes 2, so any other value read at start is
			// replaced on the first click.
			displayMode = displayMode == 0 ? 2 : 0;
			InfoListPrefs.setInfoListDisplayModel(displayMode);
			openView.setVisibility(displayMode == 0 ? View.VISIBLE : View.GONE);
			closeView.setVisibility(displayMode != 0 ? View.VISIBLE : View.GONE);
			// Logs a different crash-reporter code for each direction of the toggle.
			GJApplication.getCrashReporter().logCode(
					displayMode == 0 ? 849 : 848);
		}
	}
}
