/*
 * Scrolling intro made of three sections: brand, resume and fitment. After onCreate, a posted
 * runnable hides every part except the brand container and starts the brand scale-in, whose
 * listener carries it on. The first layout fixes a threshold line at two thirds of the scroll
 * view's height, along with the index of the first section below that line. Each scroll then shows
 * the next section once it crosses the line going down, or hides the last shown one when it
 * crosses back going up. The start button leads to login or the next screen.
 */
package com.oblalor.android.dingdong.control;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.ui.ObservableScrollView;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshCustom;
import com.oblalor.android.lib.util.AppUtils;

import java.util.ArrayList;

public class SlideFeatureActivity extends GJLifeActivity implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, com.oblalor.android.lib.ui.ObservableScrollView.OnScrollChangedListener {

	private ObservableScrollView scrollView;
	private boolean fromSetting;
	/**
	 * Scroll-driven sections in order: resume text, resume container, fitment text, fitment
	 * container. The brand section is not in this list, since it animates on start.
	 */
	private ArrayList<View> sections = new ArrayList<View>();
	/**
	 * Stays -1 until onGlobalLayout has measured the scroll view.
	 */
	private int threshold = -1;
	/**
	 * Index of the next section to show; the sections before it count as shown.
	 */
	private int currentIndex;
	/** 第一个区域标题 */
	View brandText;
	private View brandContainer;
	View brandIcon0;
	View brandIcon1;
	View brandIcon2;
	View brandIcon3;
	View brandCircle;
	/** 第二个区域标题*/
	private View resumeText;
	View resumeContainer;
	View resumeCircle;
	View resumeStar;
	View resumeMail;
	View resumeMagnifier;
	/** 第三个区域标题 */
	private View fitmentText;
	View fitmentContainer;
	View fitmentCircle;
	View fitmentStar;
	View fitmentShadow;
	View fitmentPhoto0;
	View fitmentPhoto1;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mApplicationStopedUnexpectedly) {
			return;
		}

		GJApplication.getCrashReporter().logCode(827);

		fromSetting = getIntent().getBooleanExtra("extra_from_setting", false);
		if (!fromSetting) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // if
																		// hardware
																		// accelerated
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		setContentView(R.layout.activity_feature);
		View topImage = findViewById(R.id.top_image);
		// On screens longer than 570dp, the top image gets the difference as its top margin. For
		// example, a 2000px long side and 1710px for 570dp give a 290px margin.
		int topHeight = AppUtils.dipToPx(570.0F);
		int screenHeight = GJApplication.getLongSide(); // 屏幕高度
		if (screenHeight > topHeight) {
			ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) topImage.getLayoutParams();
			marginLp.topMargin = screenHeight - topHeight;
		}
		// From settings, the start button is hidden and the title bar shows a caption. Otherwise
		// the button is the way out and the title bar is hidden.
		if (fromSetting) {
			findViewById(R.id.start_btn).setVisibility(View.GONE);
			TextView caption = (TextView) findViewById(R.id.center_text);
			caption.setText("新功能介绍");
		} else {
			findViewById(R.id.start_btn).setOnClickListener(this);
			findViewById(R.id.titlebar).setVisibility(View.GONE);
		}

		PullToRefreshCustom pulltorefresh = (PullToRefreshCustom) findViewById(R.id.pulltorefresh);
		// Scroll events come from the view inside the pull-to-refresh wrapper.
		scrollView = (ObservableScrollView) pulltorefresh.getRefreshableView();
		scrollView.setScrollListener(this);
		// Sizes are unknown until layout, so the threshold is computed in onGlobalLayout.
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		/** 准备动画 */
		brandText = findViewById(R.id.brand_txt);
		brandContainer = findViewById(R.id.brand_container);
		brandCircle = brandContainer.findViewById(R.id.brand_circle);
		brandIcon0 = brandContainer.findViewById(R.id.brand0);
		brandIcon1 = brandContainer.findViewById(R.id.brand1);
		brandIcon2 = brandContainer.findViewById(R.id.brand2);
		brandIcon3 = brandContainer.findViewById(R.id.brand3);
		/** 准备动画 */
		resumeText = findViewById(R.id.resume_txt);
		resumeContainer = findViewById(R.id.resume_container);
		resumeCircle = resumeContainer.findViewById(R.id.resume_circle);
		resumeStar = resumeContainer.findViewById(R.id.resume_star);
		resumeMail = resumeContainer.findViewById(R.id.resume_mail);
		resumeMagnifier = resumeContainer.findViewById(R.id.resume_magnifier);
		/** 准备动画 */
		fitmentText = findViewById(R.id.fitment_txt);
		fitmentContainer = findViewById(R.id.fitment_container);
		fitmentCircle = fitmentContainer.findViewById(R.id.fitment_circle);
		fitmentStar = fitmentContainer.findViewById(R.id.fitment_star);
		fitmentShadow = fitmentContainer.findViewById(R.id.fitment_shadow);
		fitmentPhoto0 = fitmentContainer.findViewById(R.id.fitment_photo0);
		fitmentPhoto1 = fitmentContainer.findViewById(R.id.fitment_photo1);

		// The order here is the order in which sections appear while scrolling down.
		sections.add(resumeText);
		sections.add(resumeContainer);
		sections.add(fitmentText);
		sections.add(fitmentContainer);
		/** 设置View的初始状态，只有第一个区域可见，其他都先隐藏起来*/
		class SectionSetupRunnable implements Runnable {			
			@Override
			public void run() {
				brandContainer.setVisibility(View.VISIBLE);
				brandCircle.setVisibility(View.INVISIBLE);
				brandIcon0.setVisibility(View.INVISIBLE);
				brandIcon1.setVisibility(View.INVISIBLE);
				brandIcon2.setVisibility(View.INVISIBLE);
				brandIcon3.setVisibility(View.INVISIBLE);

				resumeContainer.setVisibility(View.INVISIBLE);
				resumeStar.setVisibility(View.INVISIBLE);
				resumeMail.setVisibility(View.INVISIBLE);
				resumeMagnifier.setVisibility(View.INVISIBLE);

				fitmentContainer.setVisibility(View.INVISIBLE);
				fitmentStar.setVisibility(View.INVISIBLE);
				fitmentShadow.setVisibility(View.INVISIBLE);
				fitmentPhoto0.setVisibility(View.INVISIBLE);
				fitmentPhoto1.setVisibility(View.INVISIBLE);
				/** 启动第一个动画 */
				startBrandAnimation();
			}
		};
		// Posting defers this setup to the UI thread's queue until after onCreate returns.
		brandText.post(new SectionSetupRunnable());
	}

	/** Shows the given parts of a section, each scaling in. */
	final void reveal(View... parts) {
		// Each part gets its own freshly loaded animation, so the parts animate independently.
		for (View part : parts) {
			part.setVisibility(View.VISIBLE);
			part.startAnimation(AnimationUtils.loadAnimation(this, R.anim.feature_scale_in));
		}
	}

	/** Hides the given parts, so that the section's next show starts over. */
	static void conceal(View... parts) {
		for (View part : parts) {
			part.setVisibility(View.INVISIBLE);
		}
	}

	private void startBrandAnimation() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.feature_scale_in);
		// BrandShownListener is given this activity and reacts to the circle's animation events.
		anim.setAnimationListener(new BrandShownListener(this));
		brandCircle.startAnimation(anim);
	}

	@Override
	public void onGlobalLayout() {
		// The integer division comes first: a height of 1000 gives 333 * 2 = 666, not 667.
		threshold = scrollView.getHeight() / 3 * 2;
		int scrollY = scrollView.getScrollY();
		// currentIndex becomes the first section whose center is at or below the line; if there is
		// none, it keeps its value.
		for (int i = 0; i < sections.size(); i++) {
			View view = sections.get(i);
			int top = view.getTop() - scrollY;
			int centerY = top + view.getHeight() / 2;
			if (threshold <= centerY) {
				currentIndex = i;
				break;
			}
		}

		// The listener is removed after one run, so later layouts do not reset threshold or
		// currentIndex.
		scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
	public final void onScroll(int scrollY, int oldY) {
		// A growing scroll offset means the user is moving down the content.
		boolean isDown = scrollY > oldY;

		if (isDown) {
			// Once all four sections are shown, currentIndex is 4 and scrolling down does nothing.
			boolean isDisplaying = currentIndex >= 0 && currentIndex < sections.size();
			if (isDisplaying) {
				View previousSection = sections.get(currentIndex);

				// Example: top 1500, scrollY 1000 and height 400 give top 500 and centerY 300.
				// With threshold 666 the line is passed, so the section shows and currentIndex
				// advances. At most one section changes per scroll event.
				int top = previousSection.getTop() - scrollY;
				int centerY = top - previousSection.getHeight() / 2;
				boolean isPassedThreshld = centerY <= threshold;
				if (isPassedThreshld) {
					animateSection(previousSection, true);
					currentIndex++;
				}
			}
		} else {
			// Going up, the candidate is the last shown section.
			int sectionIndex = currentIndex - 1;
			boolean isValid = sectionIndex >= 0 && sectionIndex < sections.size();
			if (isValid) {
				View section = sections.get(sectionIndex);

				int top = section.getTop() - scrollY;
				// The same section at scrollY 600 gives top 900 and centerY 700. That is at or
				// past 666, so it hides and currentIndex steps back.
				int centerY = top - section.getHeight() / 2;
				boolean isTurnBackPassedThreshold = centerY >= threshold;
				if (isTurnBackPassedThreshold) {
					animateSection(section, false);
					currentIndex--;
				}
			}
		}
	}

	private void animateSection(View section, boolean isShow) {
		// Cancels any running animation so a reversed direction starts at once.
		section.clearAnimation();
		if (section == resumeContainer) {
			if (isShow) {
				// The container is made visible and its circle scales in; ResumeShowListener is
				// given this activity for what follows.
				resumeContainer.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.feature_scale_in);
				anim.setAnimationListener(new ResumeShowListener(this));
				resumeCircle.startAnimation(anim);
			} else {
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.feature_scale_out);
				anim.setAnimationListener(new ResumeHideListener(this));
				// Hiding scales the whole container out, and ResumeHideListener handles the end.
				resumeContainer.startAnimation(anim);
			}
		} else if (section == fitmentContainer) {
			if (isShow) {
				fitmentContainer.setVisibility(View.VISIBLE);

				Animation anim = AnimationUtils.loadAnimation(this, R.anim.feature_scale_in);
				anim.setAnimationListener(new FitmentShowListener(this));
				fitmentCircle.startAnimation(anim);
			} else {
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.feature_scale_out);
				anim.setAnimationListener(new FitmentHideListener(this));
				fitmentContainer.startAnimation(anim);
			}
		} else {
			// Text sections only animate; their visibility is not changed here.
			if (isShow) {
				section.startAnimation(AnimationUtils.loadAnimation(this, R.anim.feature_scale_in));
			} else {
				section.startAnimation(AnimationUtils.loadAnimation(this, R.anim.feature_scale_out));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start_btn) {
			GJApplication.getCrashReporter().logCode(828);

			// A user who is not logged in goes to the login screen; the intro closes in either
			// case.
			if (!LoginHelper.isLoggedIn(this)) {
				startActivity(new Intent(this, GJLifeLoginActivity.class));
				finish();
			} else {
				Intent intent;
				// With extra_jump_to absent or 1, this goes to SelectIdentityActivity flagged as
				// launched from startup; any other value goes to MainActivity.
				if (getIntent().getIntExtra("extra_jump_to", 1) == 1) {
					intent = new Intent(this, SelectIdentityActivity.class);
					intent.putExtra("extra_from_launch", true);

				} else {
					intent = new Intent(this, MainActivity.class);
				}
				startActivity(intent);
				finish();
			}
		}
	}
}
