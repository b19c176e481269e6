/*
 * Base activity that screens extend for shared behaviour: in debug builds it rejects Serializable
 * intent extras over 1024 bytes, it relaunches the app when GJApplication.sharedObject is null,
 * and it applies open and close transitions taken from intent extras. It also runs three managed
 * dialogs through the showDialog flow: two-button 670, progress 671 and one-button 689. A show
 * method resets and fills the title, message and listener fields, then calls showDialog.
 * onCreateDialog builds each id once, and onPrepareDialog copies the fields onto it each time.
 * Dialogs use the custom layout when dialogLayoutId is positive, otherwise the system AlertDialog
 * and ProgressDialog.
 */
package com.oblalor.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 基类Activity
 */
public class GJActivity extends FragmentActivity {

    /**
     * 自定义弹出框Id,如为0则使用Android系统默认
     */
    public static int dialogLayoutId = 0;

    /**
     * Shared by all activities, so showToast replaces the text of the existing toast instead of
     * stacking new ones.
     */
    public static Toast toast;

    /**
     * Instances kept from onCreateDialog so onPrepareDialog can refill them and the show methods
     * can return them; used only when useCustomDialog is false.
     */
    AlertDialog twoButtonDialog;
    AlertDialog alertDialog;

    /**
     * Each managed id gets its own custom dialog; this field points at the one most recently
     * created or prepared.
     */
    Dialog customDialog;

    private AlertDialog progressDialog;

    /**
     * Copied from dialogLayoutId in onCreate, so a later change to dialogLayoutId only affects
     * activities created afterwards.
     */
    private boolean useCustomDialog;

    /**
     * Pending dialog content written by the show methods and consumed by onPrepareDialog;
     * resetDialogState restores the defaults before each show.
     */
    private boolean dialogCancelable = true;

    private String dialogTitle;

    private String dialogMessage;

    // 分别为主面板，标题面板，双按钮面板，单按钮面板，进度条，按钮面板
    private View mainPanel, titlePanel, twoButtonPanel, oneButtonPanel, progressPanel, buttonPanel;

    /**
     * These views, like the panels above, stay null until a custom dialog is created and are
     * looked up again in every onPrepareDialog.
     */
    private TextView titleView, messageView;

    /**
     * Public so callers can relabel the custom dialog buttons; the text setters fall back to the
     * system dialog while these are null.
     */
    public Button leftButton, rightButton;

    protected Button oneButton;

    /**
     * Read by the button listener classes at click time and cleared by resetDialogState, so a
     * listener only serves the dialog it was shown with.
     */
    DialogInterface.OnClickListener positiveListener, negativeListener;

    DialogInterface.OnCancelListener cancelListener;

    /**
     * Subclasses can clear this before calling super.onCreate to skip the relaunch check.
     */
    protected boolean relaunchIfNeeded = true;

    /**
     * Set when onCreate has already finished this activity for a relaunch, so subclasses can skip
     * their own setup after super.onCreate.
     */
    protected boolean finishedRelaunch;

    /** finishedRelaunch under the name older screens read */
    protected boolean mApplicationStopedUnexpectedly;

    /**
     * Open transition used when the intent has no extra_open_anim_in; applyCloseAnimation pairs it
     * with activity_slide_out_right.
     */
    protected int openAnimIn = R.anim.activity_slide_in_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// 检测额外数据量是否过大
	if (Logger.debugEnabled) {
	    // Each Serializable extra is serialized into memory only to measure it. Example: a value
	    // under key "items" that serializes to 1500 bytes throws, and the message reports size
	    // 1500.
	    Bundle extras = getIntent().getExtras();
	    if (extras != null) {
		for (String key : extras.keySet()) {
		    Object object = extras.get(key);
		    if (object instanceof Serializable) {
			try {
			    // 把serializable对象转换为字节数组，检测它的大小
			    Serializable serializable = (Serializable) object;
			    ByteArrayOutputStream bos = new ByteArrayOutputStream();
			    ObjectOutputStream oos = new ObjectOutputStream(bos);
			    oos.writeObject(serializable);
			    // Closing flushes the object stream so bos.size() counts every written byte.
			    oos.close();
			    int size = bos.size();
			    if (size > 1024) {
				throw new RuntimeException("extra data in Intent exceed 1k! target Activity: " + this.getClass().getSimpleName() + ", extra key: " + key + ", value: " + object + ", size: " + size);
			    }
			} catch (IOException e) {
			}
		    }
		}
	    }
	}

	useCustomDialog = dialogLayoutId > 0;

	// A null sharedObject is treated as the process having been recreated straight into this
	// screen, so the launcher activity starts and this one finishes without further setup.
	if (relaunchIfNeeded && GJApplication.sharedObject == null) {
	    // 如果没有，则说明应用程序被从内存中杀掉，重启应用程序
	    startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	    // finish is overridden, so this also applies the close animation.
	    finish();
	    finishedRelaunch = true;
	    mApplicationStopedUnexpectedly = true;
	} else {
	    // 设置默认动画效果
	    int openAnimInResId = getIntent().getIntExtra("extra_open_anim_in", openAnimIn);
	    // -1 in extra_open_anim_in turns the transition off; otherwise the screen underneath
	    // leaves with activity_no_anim unless extra_open_anim_out says otherwise.
	    if (openAnimInResId != -1) {
		final int openAnimOutResId = getIntent().getIntExtra("extra_open_anim_out", R.anim.activity_no_anim);
		overridePendingTransition(openAnimInResId, openAnimOutResId);
	    }
	}
    }

    /**
     * 首先看intent是否用extra_close_anim_out指定了关闭动画，如果没有的话则从extra_open_anim_in推测对应的关闭动画，如果还是无法确定则不设置关闭动画
     */
    private void applyCloseAnimation() {
	// -1 means the intent gave no close animation, so it is inferred from the open one. Example:
	// opened with activity_scale_in, the close uses activity_scale_out; an unlisted open animation
	// leaves -1 and nothing is overridden.
	int closeAnimOutResId = getIntent().getIntExtra("extra_close_anim_out", -1);
	if (closeAnimOutResId == -1) {
	    int openAnimInResId = getIntent().getIntExtra("extra_open_anim_in", openAnimIn);
	    if (openAnimInResId != -1) {
		if (openAnimInResId == R.anim.activity_push_up_in) {
		    closeAnimOutResId = R.anim.activity_push_down_out;
		} else if (openAnimInResId == R.anim.activity_scale_in) {
		    closeAnimOutResId = R.anim.activity_scale_out;
		} else if (openAnimInResId == R.anim.activity_slide_in_right) {
		    closeAnimOutResId = R.anim.activity_slide_out_right;
		}
	    }
	}

	if (closeAnimOutResId != -1) {
	    // The screen revealed underneath enters with activity_no_anim unless extra_close_anim_in
	    // names another animation.
	    final int closeAnimInResId = getIntent().getIntExtra("extra_close_anim_in", R.anim.activity_no_anim);
	    overridePendingTransition(closeAnimInResId, closeAnimOutResId);
	}
    }

    /**
     * 手机Back键被点击时触发，附加关闭动画
     */
    @Override
    public void onBackPressed() {
	super.onBackPressed();
	// overridePendingTransition only affects a transition already requested, so it must follow the
	// super call.
	applyCloseAnimation();
    }

    /**
     * 关闭Activity时附加关闭动画
     */
    @Override
    public void finish() {
	super.finish();
	applyCloseAnimation();
    }

    public final Dialog showMessageDialog(String message) {
	return showConfirmDialog(null, message, null);
    }

    public final Dialog showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
	// Returns null once the activity is finishing, so callers must handle a null dialog.
	if (isFinishing()) {
	    return null;
	}
	resetDialogState();

	// A null title keeps the default title set by resetDialogState.
	if (title != null) {
	    dialogTitle = title;
	}
	dialogMessage = message;
	positiveListener = listener;
	// On the first call for this id the dialog is built in onCreateDialog, and onPrepareDialog
	// then copies these fields onto it.
	showDialog(689);
	return useCustomDialog ? customDialog : alertDialog;
    }

    public final Dialog showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
	return showConfirmDialog(null, message, listener);
    }

    /**
     * This overload shows the two-button dialog, not the one-button one.
     */
    public final Dialog showConfirmDialog(String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
	return showTwoButtonDialog(title, message, positiveListener, negativeListener);
    }

    /**
     * Shows the two-button dialog with no negative listener.
     */
    public final Dialog showAlertDialog(String message, DialogInterface.OnClickListener listener) {
	return showTwoButtonDialog(null, message, listener, null);
    }

    public final Dialog showTwoButtonDialog(String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
	if (isFinishing()) {
	    return null;
	}
	resetDialogState();

	if (title != null) {
	    dialogTitle = title;
	}
	this.dialogMessage = message;
	this.positiveListener = positiveListener;
	this.negativeListener = negativeListener;
	showDialog(670);
	return useCustomDialog ? customDialog : twoButtonDialog;
    }

    public final Dialog showCancelableProgress(String message) {
	return showProgressDialog(message, true);
    }

    public final Dialog showProgressDialog(String message, boolean cancelable) {
	if (isFinishing()) {
	    return null;
	}
	resetDialogState();

	// Custom dialogs apply this flag for every id, but among system dialogs only the progress
	// dialog reads it.
	dialogCancelable = cancelable;
	dialogMessage = message;
	showDialog(671);
	return useCustomDialog ? customDialog : progressDialog;
    }

    public final void dismissProgressDialog() {

	// Resetting first means a later cached dialog starts again from the defaults.
	resetDialogState();

	Dialog dialog = useCustomDialog ? customDialog : progressDialog;
	if (dialog != null) {
	    // removeDialog discards the managed dialog, so the next showProgressDialog rebuilds it
	    // through onCreateDialog.
	    removeDialog(671);
	}
    }

    public final void setRightButtonText(String text) {
	// Custom layout buttons take priority; the system dialog's button only exists once that dialog
	// has been shown.
	if (rightButton != null) {
	    rightButton.setText(text);
	} else if (twoButtonDialog != null) {
	    twoButtonDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(text);
	}
    }

    public final void setLeftButtonText(String text) {
	if (leftButton != null) {
	    leftButton.setText(text);
	} else if (twoButtonDialog != null) {
	    twoButtonDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(text);
	}
    }

    // 对话框Id：670为双按钮对话框，671为进度对话框，689为单按钮对话框
    @Override
    protected Dialog onCreateDialog(final int id) {
	// All three ids share one layout; onPrepareDialog chooses which panels are visible.
	if (useCustomDialog) {
	    switch (id) {
	    case 670:
	    case 671:
	    case 689:
		customDialog = new Dialog(this);
		Window win = customDialog.getWindow();
		// requestFeature must run before setContentView, or the window throws.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		win.setBackgroundDrawableResource(android.R.color.transparent);
		customDialog.setContentView(dialogLayoutId);
		WindowManager.LayoutParams attrs = win.getAttributes();
		attrs.width = WindowManager.LayoutParams.FILL_PARENT;

		// Each listener keeps the dialog id so a click removes the right managed dialog.
		customDialog.findViewById(R.id.left_btn).setOnClickListener(new LeftButtonListener(this, id));
		customDialog.findViewById(R.id.one_btn).setOnClickListener(new OneButtonListener(this, id));
		customDialog.findViewById(R.id.right_btn).setOnClickListener(new RightButtonListener(this, id));

		customDialog.setOnCancelListener(new DialogCancelListener(this));
		mainPanel = customDialog.findViewById(R.id.main_panel);
		titlePanel = customDialog.findViewById(R.id.title_panel);
		twoButtonPanel = customDialog.findViewById(R.id.two_btn_panel);
		oneButtonPanel = customDialog.findViewById(R.id.one_btn_panel);
		titleView = (TextView) customDialog.findViewById(R.id.title);
		progressPanel = customDialog.findViewById(R.id.progressbar);
		messageView = (TextView) customDialog.findViewById(R.id.message);
		buttonPanel = customDialog.findViewById(R.id.btn_panel);

		leftButton = (Button) customDialog.findViewById(R.id.left_btn);
		rightButton = (Button) customDialog.findViewById(R.id.right_btn);
		oneButton = (Button) customDialog.findViewById(R.id.one_btn);

		// These defaults show until onPrepareDialog or the button setters replace them.
		titleView.setText(getString(R.string.app_name));// 设置标题默认值
		leftButton.setText("取消"); // 设置左按钮默认值
		rightButton.setText("确定"); // 设置右按钮默认值
		oneButton.setText("确定"); // 设置单按钮默认值

		return customDialog;
	    default:
		break;
	    }
	} else {
	    switch (id) {
	    case 670:
		// The placeholder message makes AlertDialog create its message view, so setMessage in
		// onPrepareDialog can change it later.
		twoButtonDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(" ").setPositiveButton(
		// 显示"确定"按钮
			"确定", new PositiveButtonListener(this)).setNegativeButton(
		// 显示"取消"按钮
			"取消", new NegativeButtonListener(this)).create();
		return twoButtonDialog;
	    case 671:
		progressDialog = new ProgressDialog(this);
		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		return progressDialog;
	    case 689:
		alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(" ").setPositiveButton(
		// 显示"确定"按钮
			"确定", new SingleButtonListener(this)).create();
		return alertDialog;
	    default:
		break;
	    }
	}
	// Unknown ids fall through to the framework default.
	return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

	if (useCustomDialog) {
	    switch (id) {
	    case 670:
	    case 671:
	    case 689:
		// Each id has its own dialog, so every reference is refreshed here to point at the dialog
		// about to be shown.
		customDialog = dialog;
		mainPanel = dialog.findViewById(R.id.main_panel);
		titlePanel = dialog.findViewById(R.id.title_panel);
		twoButtonPanel = dialog.findViewById(R.id.two_btn_panel);
		oneButtonPanel = dialog.findViewById(R.id.one_btn_panel);
		titleView = (TextView) dialog.findViewById(R.id.title);
		progressPanel = dialog.findViewById(R.id.progressbar);
		messageView = (TextView) dialog.findViewById(R.id.message);
		buttonPanel = dialog.findViewById(R.id.btn_panel);
		leftButton = (Button) dialog.findViewById(R.id.left_btn);
		rightButton = (Button) dialog.findViewById(R.id.right_btn);
		oneButton = (Button) dialog.findViewById(R.id.one_btn);
		// Example: 671 shows only the progress bar and message, 689 shows the title and single
		// button, and 670 shows the title and both buttons.
		titlePanel.setVisibility(id == 671 ? View.GONE : View.VISIBLE);
		progressPanel.setVisibility(id == 671 ? View.VISIBLE : View.GONE);
		buttonPanel.setVisibility(id == 671 ? View.GONE : View.VISIBLE);
		oneButtonPanel.setVisibility(id == 689 ? View.VISIBLE : View.GONE);
		twoButtonPanel.setVisibility(id == 689 ? View.GONE : View.VISIBLE);

		if (id == 671) {
		    mainPanel.setBackgroundResource(R.drawable.bg_custom_dialog_white);
		} else {
		    mainPanel.setBackgroundResource(R.drawable.bg_custom_dialog_with_btns);
		}

		TextView tv_title = (TextView) dialog.findViewById(R.id.title);
		tv_title.setText(dialogTitle);
		messageView.setText(dialogMessage);
		dialog.setCancelable(dialogCancelable);
		return;
	    default:
		break;
	    }
	} else {
	    switch (id) {
	    case 670:
		// System dialogs keep the instance from onCreateDialog and only get new text; their button
		// listeners read the listener fields at click time.
		twoButtonDialog.setTitle(dialogTitle);
		twoButtonDialog.setMessage(dialogMessage);
		return;
	    case 671:
		progressDialog.setMessage(dialogMessage);
		progressDialog.setCancelable(dialogCancelable);
		return;
	    case 689:
		alertDialog.setTitle(dialogTitle);
		alertDialog.setMessage(dialogMessage);
		return;
	    default:
		break;
	    }
	}
	super.onPrepareDialog(id, dialog);
    }

    private void resetDialogState() {

	dialogCancelable = true;
	// Default title used whenever a show method gets a null title.
	dialogTitle = "提示";
	dialogMessage = null;
	positiveListener = null;
	negativeListener = null;

	// Labels changed with setLeftButtonText or setRightButtonText last only until the next show
	// call.
	if (leftButton != null) {
	    leftButton.setText("取消"); // 设置左按钮默认值
	}
	if (rightButton != null) {
	    rightButton.setText("确定"); // 设置右按钮默认值
	}
    }

    public void showToast(String content) {
	try {
	    if (toast == null) {
		// Built once, and later calls only change the text; the application context keeps this
		// static toast from holding the activity.
		toast = new Toast(GJApplication.getInstance());
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout main = (LinearLayout) inflater.inflate(R.layout.custom_toast_view, null);
		TextView tw = (TextView) main.findViewById(R.id.toast_textview);
		tw.setText(content);
		toast.setView(main);
		toast.setDuration(Toast.LENGTH_LONG);
	    } else {
		View view = toast.getView();
		TextView message = (TextView) view.findViewById(R.id.toast_textview);
		message.setText(content);
		toast.setDuration(Toast.LENGTH_LONG);
	    }
	    toast.show();
	} catch (Exception e) {

	    // Any failure building or updating the custom toast falls back to a plain system toast.
	    Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}
    }

    /**
     * Static, so any screen can cancel the shared toast.
     */
    public static void cancelToast() {
	if (toast != null) {
	    toast.cancel();
	}
    }

    public final void dismissDialogSafely(int id) {
	try {
	    // dismissDialog throws IllegalArgumentException for an id never shown through showDialog;
	    // that case is only logged.
	    dismissDialog(id);
	} catch (IllegalArgumentException e) {
	    // dismiss dialog可能会抛出IllegalArgumentException，
	    // 捕获该异常后打印预警信息即可
	    Logger.debug(this.getClass().getName(), e.toString());
	}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	super.onSaveInstanceState(outState);

    }

    /**
     * 设置右侧button的显示文字与背景
     */
    public final void setRightButtonStyle(String bttonName, String buttonImg, int buttonW, int buttonH) {
	// 设置按钮视图
	if (bttonName != null && bttonName.length() > 0 && rightButton != null) {
	    // A null or empty name keeps the current label.
	    rightButton.setText(bttonName);
	}

	// 设置按钮图片
	if (rightButton != null) {
	    rightButton.setBackgroundResource(R.drawable.dingdong_bg_dialog_workbeak_left);
	}
    }

    /**
     * 获取屏幕宽、高中的较小者
     */
    public int getMinScreenSize() {
	Display d = getWindowManager().getDefaultDisplay();
	// Example: a 1080x1920 display returns 1080 in either orientation.
	return d.getWidth() > d.getHeight() ? d.getHeight() : d.getWidth();
    }

    /**
     * 获取屏幕宽、高中的较大者
     */
    public int getMaxScreenSize() {
	Display d = getWindowManager().getDefaultDisplay();
	// Example: a 1080x1920 display returns 1920 in either orientation.
	return d.getWidth() > d.getHeight() ? d.getWidth() : d.getHeight();
    }

    /**
     * 获取屏幕密度
     */
    public float getDensity() {
	// Pixels per dp, for example 2.0 means one dp is two pixels.
	return getResources().getDisplayMetrics().density;
    }

}
