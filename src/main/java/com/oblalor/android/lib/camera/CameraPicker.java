/*
 * Activity that takes a batch of photos and returns their file URIs. A touch on the capture button
 * feeds AutoFocusController. When the controller reports that focusing has ended, the previewer
 * autofocuses and shoots, the shutter disables the button and shows a progress dialog, and the
 * save result opens a confirm dialog. Confirm, retake or cancel restarts the preview. Once the
 * preview is ready, a delayed message clears captureTriggered so the next capture can start. Back,
 * a failed save, single mode or reaching the limit ends the screen through finishWithPhotos, which
 * returns the list that the package's listener classes also read and change.
 */
package com.oblalor.android.lib.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.StorageLocation;

import java.io.File;
import java.util.ArrayList;

/**
 * <pre>
 *       调取相机，并在确认后返回
 *       Intent：
 *               photoRemain:可拍照数量
 *               photoCount:已有图片数量
 *               photoSingel:拍照完成后是否直接返回
 *       setResult：
 *               photoUrisList:拍摄成功的图片Uri
 * </pre>
 */
public final class CameraPicker extends Activity implements View.OnTouchListener, AutoFocusController.FocusStateListener, CameraCallback {
	/**
	 * Photos still allowed, read from the intent; getPhotoLimit reports this value as the session
	 * cap.
	 */
	private int photoRemain;
	private int photoCount; // 已有图片数量
	private int photoLimit; // 最大可选择图片
	ImageButton takePhotoButton;
	CameraPreviewer preview;
	ArrayList<Uri> photoUris;
	Uri lastPhotoUri;
	boolean singlePhotoMode;
	boolean destroyed;
	/**
	 * Blocks a second capture until delayHandler clears it, after the preview restarts or
	 * autofocus fails.
	 */
	boolean captureTriggered;
	private Dialog progressDialog;
	private Dialog confirmDialog;
	private AutoFocusController focusController;
	private Handler delayHandler;
	private static final int CONFIRM_FOCUS_DELAY = 800; // 手指触摸后，onFocus的延时
	private static final int CAPTURE_DELAY_MS = 500; // 拍照连击延时时长

	private static final int HASH_CODE_FOR_DELAY_PHOTO_TAKEN = 555;

	public CameraPicker() {
		photoRemain = 0;
		photoCount = 0;
		photoLimit = 0;
		captureTriggered = false;
		singlePhotoMode = false;
		destroyed = false;
		focusController = new AutoFocusController();
		delayHandler = new CameraPickerHandler(this);
	}

	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GJApplication.getCrashReporter().logCode(31);
		setContentView(R.layout.cameralib_page_picker);
		photoUris = new ArrayList<Uri>();
		Intent intent = getIntent();
		photoRemain = intent.getIntExtra("photoRemain", 0);
		photoCount = intent.getIntExtra("photoCount", 0);
		singlePhotoMode = intent.getBooleanExtra("photoSingel", false);
		// Total shown in the confirm title: photoCount 2 and photoRemain 3 give 5.
		photoLimit = photoCount + photoRemain;
	}

	@Override
	protected final void onResume() {
		super.onResume();
		System.gc();
		// Views and listeners are looked up again on every resume.
		preview = (CameraPreviewer) findViewById(R.id.id_cameralib_surfaceview);
		preview.setCallback(this);
		takePhotoButton = (ImageButton) findViewById(R.id.id_cameralib_imagebutton);
		takePhotoButton.setOnTouchListener(this);

		// After this call the controller waits 800 ms after a release before reporting the end of
		// focusing.
		focusController.setDelay(CONFIRM_FOCUS_DELAY);
		focusController.setListener(this);
	}

	@Override
	protected final Dialog onCreateDialog(int dialogId) {
		Dialog dialog;
		switch (dialogId) {
		case 0:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.str_cameralib_operating));
			progressDialog.setCancelable(true);
			// Kept so onCaptureFinished can test whether it is showing. The framework builds it on
			// the first showDialog(0) and reuses it after that.
			this.progressDialog = dialog;
			break;
		default:
			dialog = super.onCreateDialog(dialogId);
			break;
		}
		return dialog;

	}

	private Dialog createConfirmDialog() {
		if (confirmDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_cameralib_camera);
			builder.setMessage(R.string.str_cameralib_areyousure);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.str_cameralib_besure, new ConfirmClickListener(this));
			builder.setOnCancelListener(new CancelPhotoListener(this));
			builder.setNegativeButton(R.string.str_cameralib_repick, new RetakeClickListener(this));
			confirmDialog = builder.create();
			// When the dialog is dismissed, this message reaches EnableButtonHandler, which
			// re-enables the button that showSavingDialog disabled.
			confirmDialog.setDismissMessage(Message.obtain(new EnableButtonHandler(this), 1));
		}
		// Adds earlier photos to this session's photos. With photoCount 2, photoLimit 5 and one
		// new photo, the title ends in (3/5).
		confirmDialog.setTitle(getString(R.string.str_cameralib_takephoto) + "(" + (photoCount + photoUris.size()) + "/" + photoLimit + ")");

		return confirmDialog;
	}

	@Override
	public final int getPhotoCount() {
		if (photoUris == null){
			return 0;
		}
		return photoUris.size();
	}

	@Override
	public final int getPhotoLimit() {
		// Only the remaining allowance counts, so saving stops once this session's count equals
		// photoRemain.
		return photoRemain;
	}

	@Override
	public final void onPhotoCaptured(Uri saveUri) {
		lastPhotoUri = saveUri;
		if (photoUris != null && saveUri != null)
		{
			photoUris.add(saveUri);
		}
	}

	@Override
	public final String getSaveDirectory() {
		StorageLocation location;
		// External storage when mounted, otherwise the app cache.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			location = StorageLocation.SDCARD;
		} else {
			location = StorageLocation.CACHE;
		}
		return FileUtil.resolveDirectory(getApplicationContext(), location);
	}

	public final void finishWithPhotos() {
		// photoUris is null after onDestroy, so nothing is returned or finished then.
		if (photoUris != null) {
			// The launching intent is reused, so its extras go back together with the URI list.
			Intent intent = getIntent();
			if (intent == null) {
				intent = new Intent();
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("photoUrisList", photoUris);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			CameraPicker.this.finish();
		}

	}

	@Override
	public final void showSavingDialog() {
		takePhotoButton.setEnabled(false);
		showDialog(0);
	}

	// 事件回调函数
	@Override
	public final void onCaptureFinished(boolean isSuccess) {
		// If the first dismissal throws, the exception is dropped and the finally block still
		// runs. On success it shows the confirm dialog. On failure it shows a toast, deletes
		// lastPhotoUri and returns what was collected.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				dismissDialog(0);
			}
		} catch (Exception e) {
		} finally {
			if (isSuccess) {
				if (progressDialog != null && progressDialog.isShowing()) {
					dismissDialog(0);
				}
				Dialog confirmDogal = createConfirmDialog();
				confirmDogal.show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.takephoto_failed, Toast.LENGTH_LONG).show();
				if (progressDialog != null && progressDialog.isShowing()) {
					dismissDialog(0);
				}
				deletePhoto(lastPhotoUri);
				finishWithPhotos();
			}
		}
	}

	// 拍照
	public final synchronized void onTakePicture(View view) {
		preview.autoFocus();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithPhotos();
			// Back is consumed and returns the collected photos with RESULT_OK.
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public final void deletePhoto(Uri deleteUri) {
		if (deleteUri != null) {
			if (photoUris != null) {
				// The URI leaves the result list before its file is deleted.
				photoUris.remove(deleteUri);
			}
			FileUtil.deleteRecursively(new File(deleteUri.getEncodedPath()));
		}
	}

	@Override
	public final void onCaptureError(Exception e) {
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// focusPending is cleared only by cancelPending in onDestroy, so startFocusWait runs on
		// the first touch only. Later touches go through handleTouch alone.
		if (!focusController.isPending()) {
			focusController.startFocusWait();
		}
		focusController.handleTouch(event);
		return false;
	}

	// FocusStateListener
	@Override
	public final void onFocusStateChanged(boolean isFocusing) {
		// Only the end of focusing (false) triggers a capture; the start is ignored.
		if (!isFocusing) {
			if (!captureTriggered) {
				onTakePicture(null);
				// Set after the call and held until the delayed 555 message clears it.
				captureTriggered = true;
			}
		}
	}

	// 关闭页面时调用
	@Override
	protected final void onDestroy() {
		destroyed = true;
		// Removes queued focus messages so none reaches this listener after teardown.
		focusController.cancelPending();
		if (preview != null) {
			preview.destroy();
		}
		// 清除瞬时对象，保留清除CameraPicker.this引用
		progressDialog = null;
		confirmDialog = null;
		preview = null;
		takePhotoButton = null;
		photoUris = null;
		lastPhotoUri = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public final void onPreviewReady() {
		// Clears captureTriggered 500 ms after the preview restarts. Together with
		// startFocusSequence, that is 1300 ms after a dialog choice.
		delayHandler.sendEmptyMessageDelayed(HASH_CODE_FOR_DELAY_PHOTO_TAKEN, CAPTURE_DELAY_MS);
	}

	@Override
	public final int getMinScreenSize() {
		return getScreenLongSide(111);
	}

	@Override
	public final int getMaxScreenSize() {
		return getScreenLongSide(222);
	}

	private int getScreenLongSide(int reserve) {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int longSide = 0;
		// Both accepted codes take the same branch and return the longer screen side, so 720x1280
		// gives 1280. Any other code gives 0.
		switch (reserve) {
		case 111:
		case 222:
			if (width <= height) {
				width = height;
			}
			longSide = width;
			break;
		default:
			break;
		}
		return longSide;
	}

	@Override
	public final void onAutoFocusFailed() {
		// Re-arms capture the same way as onPreviewReady, so the next release can try again.
		delayHandler.sendEmptyMessageDelayed(HASH_CODE_FOR_DELAY_PHOTO_TAKEN, CAPTURE_DELAY_MS);
	}

}
