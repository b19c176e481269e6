/*
 * Shows the life layout, except when the application stopped unexpectedly.
 */
package com.oblalor.android.control;

import android.os.Bundle;

import com.oblalor.android.R;

public class LifeActivity extends GJLifeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!mApplicationStopedUnexpectedly) {
			this.setContentView(R.layout.activity_life);
		}
	}

}
