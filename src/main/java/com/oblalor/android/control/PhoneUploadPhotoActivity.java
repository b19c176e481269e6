/*
 * Runs a photo-upload session that starts by submitting a verification code, either read by the QR
 * scanner or typed in, and then uploads photos the user picked through PhoneUploadManager.
 * onCreate builds both screens and seeds shared post data in the app cache; a scan or the OK
 * button leads to submitVerifyCode, and picker results fill photoList and switch to the upload
 * screen. The toggle button's label is the session state, set only through setUploadButtonState: 0
 * means start, 1 stop, 2 finish. The uploadManager.uploading flag is shared: stopping, onPause and
 * stop-and-exit clear it, and uploadPhoto forwards images only while it is set.
 */
package com.oblalor.android.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.album.BitmapCache;
import com.oblalor.android.camera.PhoneUploadManager;
import com.oblalor.android.camera.PhoneUploadPostData;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.zxing.client.android.CaptureActivity;
import com.oblalor.zxing.client.android.CustomerResult;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Phone upload photos
 */
public class PhoneUploadPhotoActivity extends GJLifeActivity implements
		View.OnClickListener {

	final boolean active = false;

	private CustomerResult customerResult;

	private LinearLayout verifyLayout;

	private RelativeLayout uploadLayout;

	private EditText verifyCodeInput;

	private Button qrCodeScanButton;
	private Button verifyCodeOkButton;
	private Button uploadToggleButton;

	private TextView qrCodeText;
	private ImageView qrCodeImage;

	private ImageView introductImage1;
	private ImageView introductImage2;

	private GridView gridView;
	com.oblalor.android.ui.PhoneUploadPhotoAdapter photoAdapter;
	//手机传图上传管理器
	com.oblalor.android.camera.PhoneUploadManager uploadManager;
	//图片队列
	Vector<com.oblalor.android.publish.model.PhotoItem> photoList;

	String verifyCode;

	public int pendingCount = 0;
	int retryCount = 0;
	private long lastClickTime = 0;

	AdapterView.OnItemClickListener itemClickListener = new PhoneUploadItemClickListener(this);

	/**
	 * Re-entrancy guard for the toggle button; cleared on entry and restored in a finally block,
	 * so a second click while one is being handled returns at once.
	 */
	boolean uploadEnabled = true;
	/**
	 * The one upload thread kept at a time; a live one is interrupted before a new one starts.
	 */
	Thread uploadThread = null;
	final Handler handler = new PhoneUploadHandler(this);

	DialogInterface.OnClickListener dialogClickListener = new PhoneUploadDialogClickListener(this);

	DialogInterface.OnClickListener confirmListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the app stopped unexpectedly, all view and cache setup below is skipped.
		if (mApplicationStopedUnexpectedly) {
			return;
		}

		ClientApplication.getCrashReporter().logCode(518);
		setContentView(R.layout.activity_phone_upload_photo);
		this.uploadManager = new PhoneUploadManager();
		verifyLayout = ((LinearLayout) findViewById(R.id.verify_layout));
		((TextView) verifyLayout.findViewById(R.id.center_text))
				.setText("手机传图");
		qrCodeScanButton = ((Button) findViewById(R.id.setup_qr_code_scan));
		qrCodeScanButton.setOnClickListener(this);
		verifyCodeInput = ((EditText) findViewById(R.id.verify_code));
		verifyCodeOkButton = ((Button) findViewById(R.id.verify_code_ok));
		verifyCodeOkButton.setOnClickListener(this);
		uploadLayout = ((RelativeLayout) findViewById(R.id.upload_layout));
		((TextView) uploadLayout.findViewById(R.id.title_layout)
				.findViewById(R.id.center_text)).setText("上传图片");
		((ImageView) uploadLayout.findViewById(R.id.title_layout)
				.findViewById(R.id.left_image_btn)).setOnClickListener(this);
		ImageView uploadBackImage = (ImageView)uploadLayout.findViewById(R.id.title_layout).findViewById(
				R.id.left_image_btn);
		uploadBackImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_sel));
		uploadBackImage.setVisibility(View.VISIBLE);
		uploadBackImage.setOnClickListener(new PhoneUploadBackClickListener(this));
		introductImage1 = ((ImageView) findViewById(R.id.introduct_image1));
		introductImage2 = ((ImageView) findViewById(R.id.introduct_image2));
		// An OutOfMemoryError from either decode lands in the catch, so later images stay unset
		// and only a garbage collection is requested.
		try {
			Bitmap bitmap1 = BitmapCache.getInstance().get(
					"R.drawable.phone_upload_introductions1");
			if (bitmap1 == null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 1;
				// A bounds-only decode fills outWidth without allocating pixels, so the sample
				// size can be chosen before the real decode.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(),
						R.drawable.phone_upload_introductions1, opts);
				// Sample size is image width divided by the screen's short side, e.g. 1080 over
				// 540 gives 2, a half-size decode; a width below the short side gives 0, which the
				// decoder treats as 1.
				opts.inSampleSize = opts.outWidth / GJApplication.getShortSide();
				opts.inJustDecodeBounds = false;
				bitmap1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.phone_upload_introductions1, opts);
				// Cached under a string key, so later creations of this screen skip both decodes.
				BitmapCache.getInstance().put("R.drawable.phone_upload_introductions1",
						bitmap1);
			}
			if (bitmap1 != null) {
				introductImage1.setImageBitmap(bitmap1);
			}
			Bitmap bitmap2 = BitmapCache.getInstance().get(
					"R.drawable.phone_upload_introductions2");
			if (bitmap2 == null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 1;
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(),
						R.drawable.phone_upload_introductions2, opts);
				opts.inSampleSize = opts.outWidth / GJApplication.getShortSide();
				opts.inJustDecodeBounds = false;
				bitmap2 = BitmapFactory.decodeResource(getResources(),
						R.drawable.phone_upload_introductions2, opts);
				BitmapCache.getInstance().put("R.drawable.phone_upload_introductions2",
						bitmap2);
			}
			if (bitmap2 != null) {
				introductImage2.setImageBitmap(bitmap2);
			}
		} catch (OutOfMemoryError ome) {
			System.gc();
		}
		qrCodeText = ((TextView) findViewById(R.id.qr_code_text));
		qrCodeImage = ((ImageView) findViewById(R.id.qr_code_image));
		uploadToggleButton = ((Button) findViewById(R.id.upload_toggle));
		uploadToggleButton.setOnClickListener(this);
		gridView = ((GridView) findViewById(R.id.grid_view));
		gridView.setSelector(R.color.transparent);
		// The adapter starts empty and gets its contents only from a picker result or request 99;
		// it is given the handler so it can post messages.
		photoAdapter = new com.oblalor.android.ui.PhoneUploadPhotoAdapter(this, null);
		photoAdapter.setHandler(handler);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(itemClickListener);
		// Shared post data is built only once per cache lifetime; later visits reuse the entry
		// already in the app cache.
		if (DataCore.getFromCache("initPhoneUploadPostData", false) == null) {
			PhoneUploadPostData postData = new PhoneUploadPostData();
			String customerId = (String) DataCore.getFromCache("customerId", false);
			String model = (String) DataCore.getFromCache("model", false);
			String clientAgent = (String) DataCore.getFromCache("clientAgent", false);
			String clientTest = (String) DataCore.getFromCache("clientTest", false);
			String agency = (String) DataCore.getFromCache("agency", false);
			String versionId = GJApplication.versionName;
			postData.put("customerId", customerId);
			postData.put("model", model);
			postData.put("clientAgent", clientAgent);
			postData.put("clientTest", clientTest);
			postData.put("agency", agency);
			postData.put("VersionId", versionId);
			postData.put("UserId", (String) DataCore.getFromCache("userId", false));
			DataCore.putToCache("initPhoneUploadPostData", postData);
		}
	}

	@Override
	protected void onResume() {
		// In the finish state, every item with no upload result is marked through updateItemState
		// so it shows as not uploaded.
		if ("完成上传".equals(uploadToggleButton.getText())) {
			if (photoList != null) {
				for (int i = 0; i < photoList.size(); i++) {
					if (photoList.get(i).uploadResult == null) {
						photoAdapter.updateItemState(
								Integer.valueOf(i), Boolean.valueOf(false),
								Boolean.valueOf(true));
					}
				} // for
			}
		} else {
			if (photoList != null) {
				// Chooses finish only when every item has an upload result, otherwise start; an
				// empty list leaves uploadAll true and so gives finish.
				boolean uploadAll = true;
				for (int i = 0; i < photoList.size(); i++) {
					if (photoList.get(i).uploadResult == null) {
						uploadAll = false;
						break;
					}
				} // for
				if (uploadAll) {
					setUploadButtonState(2);
				} else {
					setUploadButtonState(0);
				}
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		cancelToast();
		// Clearing the flag makes uploadPhoto drop any further images while the screen is hidden.
		uploadManager.uploading = false;
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Dialog 57 is the wait dialog shown around both code submissions; it can be cancelled,
		// and cancel and dismiss each have their own listener.
		case 57:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请稍等...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new PhoneUploadDialogCancelListener(this));
			progressDialog.setOnDismissListener(new PhoneUploadDialogDismissListener(this));
			return progressDialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setup_qr_code_scan) {
			ClientApplication.getCrashReporter().logCode(537);
			Intent scanIntent = new Intent(this, CaptureActivity.class);
			startActivityForResult(scanIntent, 0);
		} else if (v.getId() == R.id.verify_code_ok) {
			// An empty code is not sent; message 51 with the prompt text goes to the handler
			// instead.
			if (!TextUtils.isEmpty(verifyCodeInput.getText())) {
				qrCodeText.setVisibility(View.VISIBLE);
				qrCodeImage.setVisibility(View.GONE);
				qrCodeText.setText(verifyCodeInput.getText());
				verifyCode = verifyCodeInput.getText().toString();
				ClientApplication.getCrashReporter().logCode(536);
				submitVerifyCode();
			} else {
				handler.obtainMessage(51, "请输入验证码").sendToTarget();
			}
		} else if (v.getId() == R.id.upload_toggle) {
			if (uploadEnabled) {
				uploadEnabled = false;
			} else {
				return;
			}
			try {
				// Clicks closer than 200 ms are rejected with a toast, e.g. clicks at 1000 and
				// 1150 ms; since lastClickTime starts at 0, the first click always passes.
				if ((System.currentTimeMillis() - lastClickTime) > 200) {
					lastClickTime = System.currentTimeMillis();
					// The label decides the action: the stop label stops, the start label launches
					// a thread, the finish label sends the closing code.
					if ("停止上传".equals(uploadToggleButton.getText())) {
						uploadManager.uploading = false;
						setUploadButtonState(0);
					} else if ("开始上传".equals(uploadToggleButton.getText())) {
						ClientApplication.getCrashReporter().logCode(538);
						// With no photos picked, nothing starts and the label stays unchanged.
						if (photoList != null) {
							// Only one upload thread is kept: a still-running earlier thread is
							// interrupted, so its loop ends, before a new one is started.
							final Thread oldThread = this.uploadThread;
							if (oldThread != null && oldThread.isAlive()) {
								try {
									oldThread.interrupt();
									this.uploadThread = null;
								} catch (Exception ioe) {
									Logger.error("ganji", ioe.getMessage());
								}
							}

							final Thread newThread = new PhoneUploadThread(this);
							newThread.start();
							this.uploadThread = newThread;
							setUploadButtonState(1);
						}
					} else if ("完成上传".equals(uploadToggleButton.getText())) {
						ClientApplication.getCrashReporter().logCode(539);
						showDialog(57);
						// The second argument "1" marks the closing submission; the verification
						// submission passes null there.
						uploadManager.sendCode(verifyCode,
								"1", new PhoneUploadFinishCallback(this));
					}
				} else {
					showToast("操作太频繁哦");
				}
			} finally {
				uploadEnabled = true;
			}
		}
	}

	final void submitVerifyCode() {
		// The wait dialog is shown before the request is sent.
		showDialog(57);
		uploadManager.sendCode(verifyCode, null,
				new PhoneUploadVerifyCallback(this));
	}

	/**
	 * Synchronized so calls from several threads reach the manager one at a time; when uploading
	 * is false the image is dropped without a callback.
	 */
	final synchronized void uploadPhoto(Integer imageSerialNo, Uri imageUri, String fileName, boolean error) {

		if (this.uploadManager.uploading) {
			this.uploadManager.uploadImage(imageSerialNo, imageUri, fileName,
					handler, new PhoneUploadImageCallback(this, imageSerialNo, error, fileName));
		}
	}

	/**
	 * Returns 0 for null, empty or non-numeric text, e.g. "12a" gives 0 and a logged error, so
	 * callers never see NumberFormatException.
	 */
	private static int parseIntSafe(String value) {
		int result = 0;
		try {
			if (!TextUtils.isEmpty(value)) {
				result = Integer.parseInt(value);
			}
		} catch (NumberFormatException nfe) {
			Logger.error("ganji", nfe.getMessage());
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 0 is the scanner started from onClick; its result carries both the scanned
			// bitmap and the code text, which is submitted at once.
			case 0:
				customerResult = (CustomerResult) data
						.getParcelableExtra("result");
				if (customerResult != null) {
					qrCodeText.setVisibility(View.GONE);
					qrCodeImage.setVisibility(View.VISIBLE);
					qrCodeImage.setImageBitmap(customerResult.getBitmap());
					verifyCode = customerResult.getText();
					submitVerifyCode();
				}
				break;
			case 1:
			case 2:
				// Requests 1 and 2 return a list of image URIs in the extras under the same key.
				ArrayList<Uri> photoUris = null;
				Bundle extras = data.getExtras();
				if (extras != null) {
					photoUris = (ArrayList<Uri>) extras
							.getSerializable("photoUrisList");
				}

				if (photoUris != null) {
					// add uris to photoList here
					if (photoList == null) {
						photoList = new Vector<com.oblalor.android.publish.model.PhotoItem>();
					}
					// New items are appended, so repeated picks add to the list rather than
					// replace it.
					for (Uri uri : photoUris) {
						final com.oblalor.android.publish.model.PhotoItem photoInfo = new com.oblalor.android.publish.model.PhotoItem();
						photoInfo.uri = uri;
						photoList.add(photoInfo);
					}

					photoAdapter.setContents(photoList);
					verifyLayout.setVisibility(View.GONE);
					uploadLayout.setVisibility(View.VISIBLE);

					// Any new batch puts the button back to start, even after an earlier batch
					// finished.
					setUploadButtonState(0);
				}
				break;
			// Request 99 returns an edited list stored in the app cache under the returned id, which
			// replaces the current list.
			case 99:
				String uniqueId = data.getStringExtra("image_data");
				if (uniqueId != null) {
					Vector<com.oblalor.android.publish.model.PhotoItem> photoInfos = (Vector<com.oblalor.android.publish.model.PhotoItem>) DataCore
							.getFromCache(uniqueId, true);
					if (photoInfos != null) {
						this.photoList = photoInfos;
						this.photoAdapter.setContents(photoInfos);
						if ("完成上传".equals(uploadToggleButton.getText())) {
							if (photoList != null) {
								for (int i = 0; i < photoList.size(); i++) {
									if (photoList.get(i).uploadResult == null) {
										photoAdapter
												.updateItemState(
														Integer.valueOf(i),
														Boolean.valueOf(false),
														Boolean.valueOf(true));
									}
								} // for
							}
						} else {
							if (photoList != null) {
								boolean uploadAll = true;
								for (int i = 0; i < photoList.size(); i++) {
									if (photoList.get(i).uploadResult == null) {
										uploadAll = false;
										break;
									}
								} // for
								// Unlike onResume, the label is left as it was when some items
								// still lack a result.
								if (uploadAll) {
									setUploadButtonState(2);
								}
							}
						}
					}
				} else {
					// With no id in the result, the method returns without calling the superclass.
					return;
				}
				break;
			default:
				break;
			}
		} else if (resultCode == 1000) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	void setUploadButtonState(int state) {
		// Values other than 0, 1 and 2 leave the label unchanged.
		switch (state) {
		case 0:
			uploadToggleButton.setText("开始上传");
			break;
		case 1:
			uploadToggleButton.setText("停止上传");
			break;
		case 2:
			uploadToggleButton.setText("完成上传");
			break;
		default:
			break;
		}
	}

	final void confirmExit() {
		// The prompt and the listener depend on whether an upload is running, so a running upload
		// gets the stop-and-exit listener.
		if (uploadManager.uploading) {
			showConfirmDialog(
					"提示",
					"确定停止上传并退出手机传图吗?",
					new PhoneUploadStopExitListener(this), null);
		} else {
			showConfirmDialog("提示", "确定退出手机传图吗?", new PhoneUploadExitListener(
					this), null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is intercepted only on the upload screen; on the verification screen it keeps its
		// default behaviour.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (uploadLayout.getVisibility() == View.VISIBLE)) {
			confirmExit();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

}
