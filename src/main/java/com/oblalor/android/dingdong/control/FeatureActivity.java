/*
 * Feature intro shown as pages in a ViewPager, with a row of indicator dots. Opened from settings,
 * it keeps a title bar with a back button; otherwise it runs full screen with no title. Back steps
 * one page at a time. onFeatureFinished, from FeatureNavigator, leaves for CityActivity or
 * MainActivity. The from-settings flag is also stored in the static FeatureState.fromSetting.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.util.FeatureState;

public class FeatureActivity extends GJLifeActivity implements FeatureNavigator {
	/** 页面切换区域*/
	private ViewPager viewPager;
	/** 页面显示区域的小点 */
	LinearLayout pageIndicator;
	/** 页面适配器 */
	private FeaturePagerAdapter pagerAdapter;
	/** 来源 */
	public boolean fromSetting = false;
	/** 页面切换监听器*/
	public ViewPager.OnPageChangeListener pageChangeListener;
	/** 头部布局根视图 */
	private View titleBar;
	/** 头部返回按钮 */
	private ImageView backButton;

	public FeatureActivity() {
		// Created at construction so it exists when onCreate attaches it to the pager.
		pageChangeListener = new FeaturePageChangeListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This flag is set by the base class; the rest of setup is skipped when it is true.
		if (mApplicationStopedUnexpectedly) {
			return;
		}

		fromSetting = getIntent().getBooleanExtra("extra_from_setting", false);

		// Window features must be requested before setContentView, which is why this runs first.
		if (!fromSetting) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		GJApplication.getCrashReporter().logCode(827);
		// The hardware acceleration flag exists only from API 11 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // if
																		// hardware
																		// accelerated
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		setContentView(R.layout.feature_main_layout);

		// Stored before the adapter is built.
		FeatureState.fromSetting = fromSetting;

		titleBar = findViewById(R.id.feature_title);

		if (fromSetting) {
			TextView caption = (TextView) titleBar.findViewById(R.id.center_text);
			caption.setText("新功能介绍");

			backButton = (ImageView) titleBar.findViewById(R.id.left_image_btn);

			backButton.setImageResource(R.drawable.ic_back);
			backButton.setBackgroundResource(R.drawable.bg_back);
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new BackClickListener(this));

			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}

		// 配置页面切换
		pagerAdapter = new FeaturePagerAdapter(getSupportFragmentManager(), this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageIndicator = (LinearLayout) findViewById(R.id.icon_page_indicator);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageTransformer(true, new FeaturePageTransformer());
	}

	@Override
	public void onBackPressed() {
		// From settings, back always leaves. Otherwise it leaves only on page 0; on page 2, for
		// example, it goes to page 1.
		if (fromSetting) {
			super.onBackPressed();
		} else if (viewPager.getCurrentItem() == 0) {
			super.onBackPressed();
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		}
	}

	@Override
	public final void onFeatureFinished() {
		GJApplication.getCrashReporter().logCode(828);

		Intent intent = null;
		// Defaults to 1 when the extra is absent, which leads to CityActivity marked as launched
		// from startup.
		if (getIntent().getIntExtra("extra_jump_to", 1) == 1) {
			intent = new Intent(this, CityActivity.class);
			intent.putExtra("extra_from_launch", true);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		// Finishing means back does not return to the intro.
		finish();
	}
}
