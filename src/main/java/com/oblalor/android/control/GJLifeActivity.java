/*
 * Base activity that keeps ClientApplication.pageStack in step with created and destroyed screens
 * by simple class name. On first resume it wires a back button and sizes the title input around
 * the right button, and it reports resume and pause to MobclickAgent. It also offers an update
 * check guarded by the volatile updateChecking flag, a bottom list dialog builder, and an upload
 * of locally stored favorites for a logged-in user. checkForUpdate sets updateChecking and hands
 * off to DataCore.checkVersion; clearUpdateChecking resets the flag, and showUpdateDialog builds
 * the prompt from the cached UpdateInfo.
 */
package com.oblalor.android.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.data.FavoriteStorage;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.data.model.UpdateInfo;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.NetworkType;
import com.oblalor.android.lib.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 所有生活模块的Activity基类
 * 
 */
public class GJLifeActivity extends GJActivity {

	/**
	 * Each flag makes its onResume setup run only once per instance; subclasses may set it to
	 * false to skip that setup.
	 */
	protected boolean	needLeftButtonSetup	= true;
	protected boolean	needTitleLayoutSetup	= true;

	/**
	 * 是否正在检查更新（多次更新检查同时执行，应该加以限制）
	 */
	volatile boolean	updateChecking;

	/**
	 * Holds the application context, set in onCreate; subclasses such as the reset screen use it
	 * to load drawables.
	 */
	public Context		context;

	/**
	 * The prompt ends in one of three texts: a plain question on Wi-Fi, a data-usage warning on
	 * other networks, and a slow-network warning when no network is available. HTML line breaks in
	 * the description are turned into newlines.
	 */
	static void showUpdateDialog(GJLifeActivity activity) {
		UpdateInfo updateInfo = (UpdateInfo) DataCore.getFromCache("gJUpdateInfo", false);
		String message = "发现最新版本V" + updateInfo.getVersion() + "\n\n版本描述:\n"
				+ updateInfo.getDescription().replaceAll("<br />", "\n") + "\n";
		activity.showTwoButtonDialog(null,
				message + (NetworkUtils.isNetworkAvailable(activity)
						? NetworkUtils.getNetworkType(activity) == NetworkType.WIFI ? "\n现在升级到新版本？"
								: "\n您当前处于2G/3G网络，升级将会消耗流量。确定升级到新版本？"
						: "您当前网络不好，升级可能失败或消耗较长时间。确定升级到新版本？"),
				new UpdateConfirmListener(activity), new UpdateCancelListener(activity));
	}

	/**
	 * Ignores the value argument; resetting the flag lets a later checkForUpdate call proceed.
	 */
	static boolean clearUpdateChecking(GJLifeActivity activity, boolean value) {
		activity.updateChecking = false;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();

		String runCls = getClass().getName();
		// Stores only the simple class name, so com.oblalor.android.control.ForgotPasswordActivity
		// is pushed as ForgotPasswordActivity; onDestroy removes the same string.
		ClientApplication.pageStack.add(runCls.substring(runCls.lastIndexOf(".") + 1));
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (needLeftButtonSetup) {
			needLeftButtonSetup = false;

			int intentOpenAnimIn = getIntent().getIntExtra("extra_open_anim_in", openAnimIn);
			// A page opened with the push-up animation keeps its back button hidden; any other
			// page has a gone back button made visible and adopted as leftImageButton.
			if (intentOpenAnimIn != R.anim.activity_push_up_in) {
				// 非上推动画打开的页面显示返回按钮
				ImageView backImageButton = (ImageView) findViewById(R.id.left_image_btn);
				if (backImageButton != null) {
					if (backImageButton.getVisibility() == View.GONE) {
						backImageButton.setVisibility(View.VISIBLE);
						leftImageButton = backImageButton;
					}
				}
			}
			if (leftImageButton != null) {
				leftImageButton.setOnClickListener(new GJLifeBackClickListener(this));
			}
		}

		if (needTitleLayoutSetup) {
			needTitleLayoutSetup = false;

			// 中间输入框两侧留出右侧按钮的宽度
			View inputContainer = findViewById(R.id.center_input_container);
			View rightButton = findViewById(R.id.right_text_btn);
			if ((inputContainer != null) && (inputContainer.getVisibility() == View.VISIBLE)) {
				if ((rightButton != null) && (rightButton.getVisibility() == View.VISIBLE)) {
					int widgetMargin = getResources().getDimensionPixelSize(R.dimen.g_widget_margin);
					rightButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					// The right button is measured with unspecified specs to get its natural
					// width. Example: an 8 px widget margin and a 60 px button give 76 px on both
					// sides, which keeps the input centered.
					int margin = widgetMargin * 2 + rightButton.getMeasuredWidth();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputContainer.getLayoutParams();
					params.leftMargin = margin;
					params.rightMargin = margin;
					inputContainer.setLayoutParams(params);
				}
			}
		}

		MobclickAgent.onResume(this);
	}

	private final int	defaultRequestCode	= 100;
	public View		leftImageButton		= null;

	/**
	 * Calls the phone of a post; the screens that show posts (lists, detail, history) do it.
	 */
	public void callPhone(PostInfo postInfo) {
	}

	/** The text of the single button of the custom dialog. */
	public final void setDialogOneButtonText(String text) {
		if (oneButton != null) {
			oneButton.setText(text);
		}
	}

	/**
	 * Builds a title-less, transparent, bottom-anchored dialog with the list layout, full width
	 * and 60% of the screen's long side tall, so 1920 gives 1152 px.
	 */
	public static Dialog createBottomDialog(Context context) {
		Dialog dialog = new Dialog(context);
		Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setWindowAnimations(R.style.CustomDialogStyle);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_list);
		window.getAttributes().height = (int) (GJApplication.getLongSide() * 0.6);
		window.getAttributes().width = LayoutParams.FILL_PARENT;
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 检查更新
	 * 
	 * @param isAutoCheck 是否是自动检查
	 */
	public final void checkForUpdate(final boolean isAutoCheck) {
		// Returns at once when updates are disabled or a check is already running, so only one
		// check runs at a time until updateChecking is cleared.
		if (!GJApplication.updateEnabled || updateChecking)
			return;
		updateChecking = true;

		if (!isAutoCheck) {
			showProgressDialog("检查版本...", false);
		}
		DataCore.checkVersion(this, new GJLifeVersionCheckCallback(this, isAutoCheck), 0, isAutoCheck);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		String runCls = getClass().getName();
		ClientApplication.pageStack.remove(runCls.substring(runCls.lastIndexOf(".") + 1));
	}

	public final void uploadFavorites() {
		if (LoginHelper.isLoggedIn(this)) {
			final FavoriteStorage storage = new FavoriteStorage(this);
			final List<PostInfo> items = storage.loadAll();

			if ((items != null) && ((items == null) || (items.size() > 0))) {
				// Joins the non-empty puids with commas: items a and b give ",a,b", then deleting
				// the first character gives "a,b". Nothing is sent when no item has a puid.
				StringBuffer favoriteIds = new StringBuffer();
				for (PostInfo item : items) {
					if (item != null && item.getPuid() != null && !"".equals(item.getPuid())) {
						favoriteIds.append(",").append(item.getPuid());
					}
				}

				if (favoriteIds.length() > 0) {
					favoriteIds.deleteCharAt(0);
					ApiRequest request = new ApiRequest();
					request.sessionId = "ManageUserFavorite";
					request.addParam("act", "1");
					request.addParam("loginId", LoginHelper.getLoginId());
					request.addParam("puid", favoriteIds.toString());
					request.listener = new CollectFavoriteCallback(this, storage);
					RequestQueue.getInstance().add(request);
				}
			}
		}
	}

}
