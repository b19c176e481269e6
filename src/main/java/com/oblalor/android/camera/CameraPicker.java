/*
 * Runs a camera screen where the user shoots photos or picks them from an album, shows each as a
 * thumbnail in a sliding drawer strip, and returns the chosen Uris to the caller. A shutter touch
 * goes through AutoFocusController, whose unfocused state calls onTakePicture; the previewer then
 * reports back through the CameraCallback methods given to it with setListener, and a successful
 * capture ends in addCapturedPhoto. Album picks come back in onActivityResult. Both paths build
 * thumbnails with createPhotoView, which appends to photoUris and raises photoCount.
 * updateButtonStates compares those counts with the limit to enable or disable the buttons.
 */
package com.oblalor.android.camera;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.oblalor.android.DingdongConstants;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.album.GJAlbumActivity;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.camera.AutoFocusController;
import com.oblalor.android.lib.camera.CameraCallback;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StorageLocation;
import com.oblalor.android.publish.catalog.ImageItem;
import com.oblalor.android.ui.GalleryLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 相机页面
 */
@SuppressWarnings("deprecation")
public final class CameraPicker extends GJLifeActivity implements
        View.OnClickListener, View.OnTouchListener, AutoFocusController.FocusStateListener, CameraCallback {
    /**
     * 预览测试表面
     */
    CameraPreviewer previewer;

    /**
     * 最多可选照片数量
     */
    private int photoRemain = 0;

    /**
     * 已拍照片的数量
     */
    private int photoCount = 0;

    /**
     * 图片最大数
     */
    private int photoMax = 0;

    /**
     * 拍照类型
     */
    private int photoType = 0;

    /**
     * 数据更新进度条
     */
    private Dialog progressDialog;

    /**
     * 拍照按钮
     */
    private ImageButton cameraButton;

    /**
     * 相册按钮
     */
    private Button albumButton;

    /**
     * 完成按钮
     */
    private Button completeButton;

    /**
     * 取消按钮
     */
    private Button cancelButton;

    /**
     * 返回按钮
     */
    private ImageView backView;

    /**
     * 当前点击选中的Uri
     */
    private Uri currentUri;

    /**
     * Holds the thumbnails and any trailing invisible placeholder; its itemSize sets the width and
     * height of each thumbnail and the width of the placeholder.
     */
    GalleryLayout galleryLayout;

    ImageView handleView;

    HorizontalScrollView scrollView;

    /**
     * Set once a capture has been triggered so later focus changes do not trigger another shot
     * until the handler clears it.
     */
    boolean takingPhoto = false;

    /**
     * Set in onDestroy after the camera and controller are shut down.
     */
    boolean destroyed = false;

    private SlidingDrawer drawer;

    private LinearLayout drawerLayout;

    /**
     * 自动聚焦、拍照
     */
    private AutoFocusController cameraController = new AutoFocusController();

    /**
     * Gets this activity, and receives message 555 from onPreviewReady and onAutoFocusFailed.
     */
    private Handler handler = new PickerHandler(this);

    /**
     * 图片列表
     */
    ArrayList<Uri> photoUris;

    /**
     * 返回照片在列表中的位置，找不到时返回0
     */
    final int indexOfPhoto(Uri uri) {
        // Matching is by getPath(), so two Uris with different schemes but the same path count as
        // equal. A null Uri and a miss both give 0, the same result as a match on the first item.
        if (uri != null) {
            for (int i = 0; i < photoUris.size(); i++) {
                if (uri.getPath().equals(photoUris.get(i).getPath())) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports finishedRelaunch, setup stops here, so the views, photoUris
        // and the service are never set up for this instance.
        if (finishedRelaunch) {
            return;
        }
        GJApplication.getCrashReporter().logCode(31);
        setContentView(R.layout.camera_page_picker);

        photoUris = new ArrayList<Uri>();
        Intent intent = getIntent();
        photoRemain = intent.getIntExtra("photoRemain", 0);
        // photoCount starts from the caller's count, so it can exceed photoUris.size(). For
        // example, 2 from the extra plus one shot gives a count of 3 with one Uri listed. Note
        // that the limit key is lower-case "photomax" and defaults to 8.
        photoCount = intent.getIntExtra("photoCount", 0);
        photoType = intent.getIntExtra("photoType", 0);
        photoMax = intent.getIntExtra("photomax", 8);

        // 相机控件
        previewer = (CameraPreviewer) findViewById(R.id.id_cameralib_surfaceview);

        previewer.setListener(this);

        // 返回
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        // 相册
        albumButton = (Button) findViewById(R.id.id_album_button);
        albumButton.setOnClickListener(this);

        // 快门
        cameraButton = (ImageButton) findViewById(R.id.id_camera_imagebutton);
        cameraButton.setOnTouchListener(this);
        // 完成
        completeButton = (Button) findViewById(R.id.id_complete_button);

        // 取消btn
        cancelButton = (Button) findViewById(R.id.mCancelBtn);
        cancelButton.setOnClickListener(this);
        // With the custom layout, a photoMax of 8 (also the value when the extra is absent) shows
        // only the cancel button. Any other limit shows the album and back controls instead.
        if (GJApplication.isCustomCameraLayout) {
            if (8 == photoMax) {
                cancelButton.setVisibility(View.VISIBLE);
                albumButton.setVisibility(View.GONE);
                backView.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.GONE);
                albumButton.setVisibility(View.VISIBLE);
                backView.setVisibility(View.VISIBLE);
            }

        }
        // photoUris was created empty just above, so the complete button always starts disabled
        // here.
        if (!photoUris.isEmpty()) {
            completeButton.setEnabled(true);
        } else {
            completeButton.setEnabled(false);
        }
        completeButton.setOnClickListener(this);

        // 图片列表控件
        galleryLayout = (GalleryLayout) findViewById(R.id.gallery_layout);
        handleView = (ImageView) findViewById(R.id.handle);
        drawerLayout = (LinearLayout) findViewById(R.id.drawer_layout);
        ViewGroup.LayoutParams para = drawerLayout.getLayoutParams();
        // The strip is 10 pixels taller than one thumbnail so a full row of items fits inside it.
        para.height = galleryLayout.itemSize + 10;
        drawerLayout.setLayoutParams(para);
        // 滑动控件
        drawer = (SlidingDrawer) findViewById(R.id.drawer);
        // The drawer is just its handle and the strip, so the open strip leaves the preview above it.
        drawer.getLayoutParams().height = para.height + handleView.getLayoutParams().height;
        // Both drawer listeners get this activity so they can act on its views.
        drawer.setOnDrawerCloseListener(new DrawerClosedListener(this));
        drawer.setOnDrawerOpenListener(new DrawerOpenedListener(this));

        scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_Scroll_View);
        // The controller reports focus changes to onFocusStateChanged, which is where a capture
        // actually starts.
        cameraController.setDelay(800);
        cameraController.setListener(this);
        // 启动服务
        startService(new Intent(DingdongConstants.packageName
                + ".camera.action.CameraService").setPackage(getPackageName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 释放内存
        System.gc();
        // The preview is restarted on every resume because onPause releases the camera, so the
        // camera is held only while the page is in front.
        previewer.sendPreviewMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 释放内存
        System.gc();
        previewer.releaseCamera();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // Id 0 is the saving dialog opened by showSavingDialog. Keeping it in progressDialog lets
        // onCaptureFinished check isShowing before dismissing it.
        case 0:
            dialog = new ProgressDialog(this);
            ((ProgressDialog) dialog).setMessage(getString(R.string.str_cameralib_operating));
            ((ProgressDialog) dialog).setCancelable(true);
            progressDialog = dialog;
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override
    public int getPhotoCount() {
        // photoUris is null when onCreate returned early, so the count falls back to 0.
        return (photoUris != null) ? photoUris.size() : 0;
    }

    @Override
    public int getPhotoLimit() {
        // Returns photoRemain even when photoType is 1, where the buttons are limited by photoMax
        // instead.
        return photoRemain;
    }

    @Override
    public void onPhotoCaptured(Uri data) {
        // Keeps the newest capture so that onCaptureFinished can add it on success or remove it on
        // failure.
        currentUri = data;
    }

    @Override
    public String getSaveDirectory() {
        // Saves to external storage when it is mounted, otherwise to the cache directory.
        // createPhotoView skips the media-scan broadcast for Uris containing "/cache/".
        StorageLocation location = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) ? StorageLocation.SDCARD
                : StorageLocation.CACHE;
        return FileUtil.resolveDirectory(getApplicationContext(), location);
    }

    @Override
    public void showSavingDialog() {
        // The shutter stays disabled until the capture finishes; the finish handling enables it
        // again.
        cameraButton.setEnabled(false);
        // Showing a dialog on a finishing activity is skipped, but the shutter stays disabled
        // either way.
        if (!isFinishing()) {
            showDialog(0);
        }
    }

    @Override
    public void onCaptureFinished(boolean succeed) {
        // The first dismissal sits in a try block so a failure there cannot stop the finally
        // block, which always restarts the preview and handles the result.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                dismissDialogSafely(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            previewer.sendPreviewMessages();
            if (succeed) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    dismissDialogSafely(0);
                }
                // addCapturedPhoto reads currentUri, so onPhotoCaptured must have run before a
                // successful finish.
                addCapturedPhoto();
            } else {
                Toast.makeText(getApplicationContext(),
                        R.string.takephoto_failed, Toast.LENGTH_LONG).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    dismissDialogSafely(0);
                }
                // On failure the stored Uri is removed again, which lowers photoCount only if it
                // was listed.
                removePhoto(currentUri);
                // Recomputes the buttons, which re-enables the shutter disabled by
                // showSavingDialog as long as the limit is not yet reached.
                updateButtonStates();
            }
        }
    }

    /**
     * 功能描述：添加拍照的照片
     */
    private void addCapturedPhoto() {
        // The shutter is re-enabled before the thumbnail is built, so it stays usable even if
        // createPhotoView returns null and nothing is added.
        previewer.sendPreviewMessages();
        cameraButton.setEnabled(true);
        View view = createPhotoView(currentUri, true);
        if (view != null) {
            // photoUris already includes the new photo here, because createPhotoView appended it.
            // The old placeholder is taken off the end first so that it always stays the last
            // child.
            if (photoUris.size() > 4) {
                View child = galleryLayout.getChildAt(galleryLayout
                        .getChildCount() - 1);
                if (child.getTag() != null
                        && child.getTag().equals("placeView")) {
                    galleryLayout.removeItem(child);
                }
            }
            galleryLayout.addView(view);
            completeButton.setEnabled(true);
            // 数量大于4张时，出现占位图模式，滑动到最底部
            if (photoUris.size() > 4) {
                // 不足8张时添加一张占位图
                if (photoUris.size() < 8) {
                    // The placeholder pads the strip to eight slots. For example, with 5 photos it
                    // is (8 - 5) * itemSize, three thumbnails wide; with 6 the old one is removed
                    // and a new one two wide is added. At 8 photos none is added.
                    View placeView = new View(this);
                    placeView.setTag("placeView");
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            (8 - photoUris.size()) * galleryLayout.itemSize,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    placeView.setLayoutParams(layoutParams);
                    galleryLayout.addView(placeView);
                    placeView.setVisibility(View.INVISIBLE);
                }
                // Posted to the scroll view's queue rather than run now, so it executes after the
                // current UI work that added the children.
                scrollView.post(new ScrollToBottomTask(this));

            }
            // 打开照片列表
            if (!drawer.isOpened()) {
                drawer.open();
            }
        }
    }

    /**
     * 功能描述：拍照
     */
    public synchronized void onTakePicture(View v) {
        // Synchronized so that concurrent calls trigger autofocus on the previewer one at a time.
        previewer.triggerAutoFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dialog is shown, but the key event is still passed to the superclass afterwards.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            confirmDiscard();
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 功能描述：删除照片
     *
     * @param data
     */
    public void removePhoto(Uri data) {
        // A null Uri changes nothing apart from the garbage-collection request.
        if (data != null) {
            // photoCount is lowered only when the Uri was in the list.
            if (photoUris.remove(data)) {
                photoCount--;
            }
            if (photoUris.size() == 0) {
                completeButton.setEnabled(false);
            }
            // After a removal that leaves four or more photos, a trailing placeholder is dropped
            // and not rebuilt here. For example, going from 6 photos to 5 removes the two-slot
            // placeholder.
            if (photoUris.size() >= 4) {
                View child = galleryLayout.getChildAt(galleryLayout
                        .getChildCount() - 1);
                if ("placeView".equals(child.getTag())) {
                    galleryLayout.removeItem(child);
                }
            }
        }
        System.gc(); // 手动调用垃圾回收器
        return;
    }

    @Override
    public void onCaptureError(Exception e) {
        e.printStackTrace();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Type 1 checks photoMax, other types check photoRemain, but the toast always quotes
        // photoRemain. For example, with type 0, photoRemain 3 and photoCount 3, 3 - 3 is 0, so
        // the touch is consumed and focusing never starts.
        if (v.getId() == R.id.id_camera_imagebutton) {
            ClientApplication.getCrashReporter().logCode(540);
            if (photoType == 1) {
                if ((photoMax - photoCount) <= 0) {
                    showToast("照片数量已达上限，最多" + photoRemain + "张");
                    albumButton.setEnabled(false);
                    cameraButton.setEnabled(false);
                    return true;
                }
            } else {
                if ((photoRemain - photoCount) <= 0) {
                    showToast("照片数量已达上限，最多" + photoRemain + "张");
                    albumButton.setEnabled(false);
                    cameraButton.setEnabled(false);
                    return true;
                }
            }
            // A focus wait is started only when none is pending, and every touch event is still
            // forwarded. Returning false lets the button handle the touch too.
            if (!cameraController.isPending()) {
                cameraController.startFocusWait();
            }
            cameraController.handleTouch(event);
        }
        return false;
    }

    @Override
    public void onFocusStateChanged(boolean focused) {
        // takingPhoto lets one unfocused state trigger a capture until the handler clears it
        // (message 555, once the preview is back after the shot).
        if (!focused && !takingPhoto) {
            // onTakePicture runs before the flag is set, so the flag is still false while
            // autofocus is triggered.
            onTakePicture(null);
            takingPhoto = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending focus work is cancelled before the previewer is destroyed, and the fields are
        // then nulled, so no callback should run after this point.
        super.onDestroy();
        destroyed = true;
        cameraController.cancelPending();
        if (previewer != null) {
            previewer.destroy();
        }

        // 释放对象引用,用垃圾回收器回收
        progressDialog = null;
        previewer = null;

        cameraButton = null;
        albumButton = null;
        completeButton = null;
        currentUri = null;

        stopService(new Intent(DingdongConstants.packageName
                + ".camera.action.CameraService").setPackage(getPackageName()));
        // 释放内存
        System.gc();
    }

    @Override
    public void onPreviewReady() {
        // Preview-ready and failed-autofocus both post 555 after 500 ms, so a failed focus also
        // re-arms the next capture.
        handler.sendEmptyMessageDelayed(555, 500);
    }

    @Override
    public int getMinScreenSize() {
        // The display width is reported as the minimum and the height as the maximum, whatever the
        // orientation.
        return this.getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public int getMaxScreenSize() {
        return this.getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public void onAutoFocusFailed() {
        handler.sendEmptyMessageDelayed(555, 500);
    }

    @Override
    public void onClick(View v) {
        // Album picks are checked against the same limits as the shutter before the album is
        // opened.
        if (v.getId() == R.id.id_album_button) {
            ClientApplication.getCrashReporter().logCode(541);
            AppUtils.onEvent(GJApplication.getInstance(), "bn_albums");
            if (photoType == 1) {
                if ((photoMax - photoCount) <= 0) {
                    showToast("照片数量已达上限，最多" + photoRemain + "张");
                    albumButton.setEnabled(false);
                    cameraButton.setEnabled(false);
                    return;
                }
            } else {
                if ((photoRemain - photoCount) <= 0) {
                    albumButton.setEnabled(false);
                    cameraButton.setEnabled(false);
                    showToast("照片数量已达上限，最多" + photoRemain + "张");
                    return;
                }
            }
            /** 从本地相册中拖取照片 */
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                showToast(getResources().getString(R.string.insert_sdcard));
            } else {
                Intent intent = new Intent(this, GJAlbumActivity.class);
                // Type 1 passes photoMax under the "photoRemain" key, so the album sees the same
                // limit the buttons use. Its result comes back with request code 2.
                if (photoType == 1) {
                    intent.putExtra("photoRemain", photoMax);
                } else {
                    intent.putExtra("photoRemain", photoRemain);
                }

                intent.putExtra("photoCount", photoCount);
                // 进入时的动画
                intent.putExtra("extra_open_anim_in", R.anim.activity_push_up_in);
                try {
                    startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {
                    // 为了处理未找到系统相册
                    Logger.debug("ganji", e.getMessage());
                    showToast("未找到系统相册");
                }
            }
        } else if (v.getId() == R.id.id_complete_button) {
            ClientApplication.getCrashReporter().logCode(542);
            /** 传回拍摄或选择的照片 */
            if (photoUris != null) {
                // The result reuses the launching intent. The list travels as a Serializable
                // ArrayList under "photoUrisList", and is sent only when photoUris exists.
                Intent intent = getIntent();
                if (intent == null) {
                    intent = new Intent();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("photoUrisList", photoUris);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (v.getId() == R.id.back || v.getId() == R.id.mCancelBtn) {
            confirmDiscard();
        }
    }

    @SuppressWarnings("unchecked")
    // 从系统相册里面返回值是List
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        previewer.sendPreviewMessages();
        // Request 99 replaces the whole strip with the cached items. photoCount drops by the
        // number of items removed: for example, 5 listed, count 7 and 3 returned gives 7 - (5 - 3)
        // = 5. The rebuilt views use count=false so they are not counted again, and no placeholder
        // is added on this path.
        if (99 == requestCode) {
            if (data != null) {
                String key = data.getStringExtra("image_data");
                if (key == null) {
                    return;
                }
                Vector<ImageItem> tempItems = (Vector) AppDataManager
                        .getFromCache(key, true);
                if (tempItems != null) {
                    photoCount -= photoUris.size() - tempItems.size();
                    photoUris.clear();
                    galleryLayout.removeAllViews();
                    for (ImageItem item : tempItems) {
                        View view = createPhotoView(item.uri, false);
                        if (view != null) {
                            galleryLayout.addView(view);
                        }
                    }
                    drawer.open();
                }
                updateButtonStates();
            }
        } else {
            if (null == data) {
                return;
            }
            List<Uri> imgList = new ArrayList<Uri>();
            if (2 == requestCode) {
                String key = data.getStringExtra("image_data");
                if (key == null) {
                    return;
                }
                List<String> imgpath = (List) AppDataManager.getFromCache(key,
                        true);
                if (imgpath != null) {
                    for (int i = 0; i < imgpath.size(); i++) {
                        String url = imgpath.get(i);
                        if (url != null) {
                            if (!url.startsWith("file://")) {
                                url = "file://" + url;
                            }
                            imgList.add(Uri.parse(url));
                        }
                    }
                }
            } else {
                // Any other request code takes one Uri from data.getData().
                Uri mImageCaptureUri = data.getData();
                if (mImageCaptureUri == null) {
                    return;
                }
                imgList.add(mImageCaptureUri);
            }

            if (imgList.size() != 0) {
                Iterator<Uri> iterator = imgList.iterator();
                while (iterator.hasNext()) {
                    // currentUri ends up as the last Uri processed.
                    currentUri = (Uri) iterator.next();
                    View view = createPhotoView(currentUri, true);
                    // The first thumbnail that fails stops the loop. Views already added stay in
                    // place, but the placeholder, scroll and drawer steps below are skipped.
                    if (view == null) {
                        return;
                    }
                    // Keeps the placeholder at the end while appending, as addCapturedPhoto does.
                    if (photoUris.size() > 4) {
                        View child = galleryLayout.getChildAt(galleryLayout
                                .getChildCount() - 1);
                        if (child.getTag() != null
                                && child.getTag().equals("placeView")) {
                            galleryLayout.removeItem(child);
                        }
                    }
                    galleryLayout.addView(view);
                }
                // 数量大于4张时，出现占位图模式，滑动到最底部
                if (photoUris.size() > 4) {
                    // 不足8张时添加一张占位图
                    if (photoUris.size() < 8) {
                        View placeView = new View(this);
                        placeView.setTag("placeView");
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                (8 - photoUris.size()) * galleryLayout.itemSize,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        placeView.setLayoutParams(layoutParams);
                        galleryLayout.addView(placeView);
                        placeView.setVisibility(View.INVISIBLE);
                    }

                    // Uses a different posted task than addCapturedPhoto does after a capture.
                    scrollView.post(new ScrollToBottomDelayTask(this));
                }
                // 打开照片列表
                if (!drawer.isOpened()) {
                    drawer.open();
                }
            }
        }
    }

    /**
     * 功能描述：创建一个照片View
     *
     * @param uri   照片文件的路径
     * @param count 是否更新照片数目
     */
    private View createPhotoView(Uri uri, boolean count) {
        // Returns null before photoUris or photoCount are touched whenever no bitmap can be made,
        // so a failed thumbnail leaves the counts unchanged.
        View item = LayoutInflater.from(this).inflate(
                R.layout.item_gallery_photo, null, false);
        ImageView photo = (ImageView) item.findViewById(R.id.page_gallery_photo);
        ImageView deleteButton = (ImageView) item.findViewById(R.id.delete);

        ImageTask imageTask = new ImageTask();

        imageTask.setLocalPath(getPathFromUri(uri));
        imageTask.requestWidth = galleryLayout.itemSize;
        imageTask.requestHeight = galleryLayout.itemSize;

        try {
            Bitmap bitmap = ImageManager.getInstance().getBitmap(imageTask);
            // roundCorners recycles the bitmap it receives, so a recycled bitmap returned by
            // getBitmap is reloaded through loadBitmap.
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap = ImageManager.getInstance().loadBitmap(imageTask);
            }
            if (bitmap != null) {
                // Rounds the corners with a 5-pixel radius.
                photo.setImageBitmap(roundCorners(bitmap, 5));
            } else {
                return null;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

        // 发送系统广播，通知系统相册应用
        if (!uri.toString().toLowerCase().contains("/cache/")) {
            Intent intentMedia = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intentMedia.setData(uri);
            sendBroadcast(intentMedia);
        }

        // Guards against use before onCreate has created the list.
        if (photoUris == null) {
            photoUris = new ArrayList<Uri>();
        }
        photoUris.add(uri);
        // Captures and album picks pass true; the request-99 rebuild passes false because its
        // count was already adjusted in bulk.
        if (count) {
            photoCount++;
        }

        deleteButton.setOnClickListener(new ThumbnailClickListener(this, item,
                uri));
        item.setLayoutParams(new ViewGroup.LayoutParams(galleryLayout.itemSize,
                galleryLayout.itemSize));

        item.setOnClickListener(new FullImageClickListener(this, uri));
        // Called for every thumbnail added, so the buttons follow each change in the count.
        updateButtonStates();
        return item;
    }

    /**
     * 功能描述：更新用户选择、拍照页面按钮状态
     */
    final void updateButtonStates() {
        // Album and shutter are disabled once the count reaches the limit (photoMax for type 1,
        // photoRemain otherwise). Complete is enabled only when photoUris is not empty. For
        // example, with type 1, photoMax 8 and count 8, only complete stays enabled.
        if (photoType == 1) {
            if ((photoMax - photoCount) <= 0) {
                albumButton.setEnabled(false);
                cameraButton.setEnabled(false);
                if (photoUris.size() > 0) {
                    completeButton.setEnabled(true);
                } else {
                    completeButton.setEnabled(false);
                }
            } else {
                albumButton.setEnabled(true);
                cameraButton.setEnabled(true);
                if (photoUris.size() > 0) {
                    completeButton.setEnabled(true);
                } else {
                    completeButton.setEnabled(false);
                }
            }
        } else {
            if ((photoRemain - photoCount) <= 0) {
                albumButton.setEnabled(false);
                cameraButton.setEnabled(false);
                if (photoUris.size() > 0) {
                    completeButton.setEnabled(true);
                } else {
                    completeButton.setEnabled(false);
                }
            } else {
                albumButton.setEnabled(true);
                cameraButton.setEnabled(true);
                if (photoUris.size() > 0) {
                    completeButton.setEnabled(true);
                } else {
                    completeButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Get a file path from a Uri
     *
     * @param contentUri
     * @return file path
     */
    String getPathFromUri(Uri contentUri) {
        // Looks up the media store DATA column and falls back to the Uri's own path when the
        // cursor is null or any exception occurs. An empty result also falls back, because
        // getString throws when moveToFirst finds no row.
        String manage;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                manage = cursor.getString(column_index);
            } else {
                manage = contentUri.getPath();
            }
        } catch (Exception e) {
            manage = contentUri.getPath();
        } finally {
            // The cursor is closed in every case, including when the fallback path is taken.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return manage;
    }

    /**
     * 功能描述：弹出放弃拍摄的照片
     */
    private void confirmDiscard() {
        // The message depends on photoType.
        String title = "提示";
        String msg = "";
        if (photoType == 1) {
            msg = "确定放弃拍照吗?";
        } else {
            msg = "确定放弃拍照并退出手机传图吗?";
        }

        // Only the confirm button gets a listener; the other button is passed null.
        showTwoButtonDialog(title, msg, new FinishDialogClickListener(this),
                null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 释放内存
        System.gc();
    }

    /** 图片圆角 */
    private static Bitmap roundCorners(final Bitmap source, final int px) {
        // Clears a same-size ARGB_8888 canvas, draws a white rounded rectangle, then draws the
        // source with SRC_IN so only pixels inside the rounded shape are kept and the corners stay
        // transparent.
        Bitmap output = null;
        try {
            if (source != null) {
                output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
                final RectF rectF = new RectF(rect);
                final float roundPx = px;
                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(0xFFFFFFFF);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(source, rect, rect, paint);
                // The source is recycled once it has been copied, so callers must not reuse it. If
                // createBitmap runs out of memory, the source is left as is and null is returned.
                source.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return output;
    }
}
