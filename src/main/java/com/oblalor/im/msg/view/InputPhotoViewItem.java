/*
 * A single photo slot in the profile form. It picks, previews, uploads and opens one photo held in
 * photoInfo. Upload callbacks from ImageUploader are packed into Messages and posted to handler
 * with a 100ms delay. The state field drives the decisions: 1 and 3 mean usable, 0 offers
 * re-upload or delete, and any other value means busy. setActivity must run before
 * showPhotoChooser, because the dialogs and the full-image screen use activity.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.BitmapUtils;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.common.ImageUploader;
import com.oblalor.common.ImageUtils;
import com.oblalor.im.activity.CreateUserInfoStep1Activity;
import com.oblalor.im.activity.GroupFullImageActivity;
import com.oblalor.im.dialog.ListDialog;
import com.oblalor.im.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class InputPhotoViewItem extends LinearLayout implements ImageUploader.UploadListener {

    public ImageUploader.UploadItem photoInfo = null;
    private static final int UPLOAD_PROGRESS_REFRESH = 1;
    private static final int UPLOAD_RESULT = 0;
    private View rootView;
    private ImageView photoView;
    private Handler handler = new UploadHandler(this);
    public String uploadKey;
    ImageView uploadStateView;
    TextView progressView;
    ImageUploader uploader;
    public CreateUserInfoStep1Activity activity;

    public InputPhotoViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This listener is registered on the uploader, so onResult and onProgress receive every
        // upload this view starts.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_input_photo, null);
        uploader = new ImageUploader();
        uploader.setListenerSynchronized(this);
        photoView = (ImageView) rootView.findViewById(R.id.img_photo);
        uploadStateView = (ImageView) rootView.findViewById(R.id.img_upload_state);
        progressView = (TextView) rootView.findViewById(R.id.tv_progress_state);
        addView(rootView);
    }

    public void loadPhoto() {
        // photoInfo must be non-null here. A remote URL takes priority and is resized to the
        // screen sides; otherwise the local file is decoded.
        ImageTask task = new ImageTask();
        if (photoInfo.remoteUrl != null) {
            String thumb = ImageUrlBuilder.buildUrl(photoInfo.remoteUrl, GJApplication.getShortSide(), GJApplication.getLongSide());
            ImageUtils.postImage(thumb, photoView, R.drawable.default_photo_img, R.drawable.default_photo_img);
        } else {
            task.setLocalPath(photoInfo.localPath);
            Bitmap bitmap = ImageManager.getInstance().getBitmap(task);
            if (bitmap != null) {
                // Crops the bitmap to an 80dp square. If the bitmap cannot be decoded, the old
                // image is kept.
                bitmap = BitmapUtils.cropToSize(bitmap, AppUtils.dipToPx(80), AppUtils.dipToPx(80), 0);
                photoView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Always uses localPath, even when a remote URL exists.
     */
    public void loadLocalPhoto() {
        ImageTask task = new ImageTask();
        task.setLocalPath(photoInfo.localPath);
        Bitmap bitmap = ImageManager.getInstance().getBitmap(task);
        if (bitmap != null) {
            bitmap = BitmapUtils.cropToSize(bitmap, AppUtils.dipToPx(80), AppUtils.dipToPx(80), 0);
            photoView.setImageBitmap(bitmap);
        }
    }

    public void setActivity(CreateUserInfoStep1Activity activity) {
        this.activity = activity;
    }

    /**
     * Callback data travels in a Bundle under uploadKey, isSuccess and errMsg. UploadHandler
     * handles it as UPLOAD_RESULT.
     */
    @Override
    public void onResult(String key, boolean success, String msg) {
        Message resultMessage = handler.obtainMessage();
        resultMessage.what = UPLOAD_RESULT;
        Bundle data = new Bundle();
        data.putString("uploadKey", key);
        data.putBoolean("isSuccess", success);
        data.putString("errMsg", msg);
        resultMessage.setData(data);
        handler.sendMessageDelayed(resultMessage, 100);
    }

    @Override
    public void onProgress(String key, long uploadedBytes, long totalBytes) {
        Message updateMessage = handler.obtainMessage();
        updateMessage.what = UPLOAD_PROGRESS_REFRESH;
        Bundle data = new Bundle();
        data.putString("uploadKey", key);
        data.putLong("totalBytes", totalBytes);
        data.putLong("uploadedBytes", uploadedBytes);
        updateMessage.setData(data);
        handler.sendMessageDelayed(updateMessage, 100);
    }

    /**
     * Fails, and asks the user to upload a photo, when there is no photo, an upload is running, or
     * the state is not 1 or 3.
     */
    public boolean isValid() {
        // 状态 1、3 视为图片可用
        if (photoInfo == null || photoInfo.uploading || (photoInfo.state != 1 && photoInfo.state != 3)) {
            ToastUtil.showToast("请上传头像");
            return false;
        }
        return true;
    }

    /**
     * State 1 returns filePath and state 3 returns remoteUrl. Any other case returns null.
     */
    public String getPhotoUrl() {
        if (photoInfo != null) {
            if (photoInfo.state == 1) {
                return photoInfo.filePath;
            } else if (photoInfo.state == 3) {
                return photoInfo.remoteUrl;
            }
        }
        return null;
    }
    /**
     * An empty slot offers camera or album. A usable photo opens full screen; the one-item list
     * goes into the app cache under a fresh id, and that id travels in the intent with request
     * code 1002.
     */
    public void showPhotoChooser() {
        if (photoInfo == null) {
            new ListDialog(activity, "选择添加方式", new String[] {"拍照上传", "从相册中选择"}, new PhotoSourceListener(this)).show();
        } else if (photoInfo.state == 1 || photoInfo.state == 3) {
            if (photoInfo != null) {
                Intent fullIntent = new Intent(activity, GroupFullImageActivity.class);
                String cacheKey = AppDataManager.nextId();
                List<ImageUploader.UploadItem> thumbs = new ArrayList<ImageUploader.UploadItem>();
                thumbs.add(this.photoInfo);
                AppDataManager.putToCache(cacheKey, thumbs);
                fullIntent.putExtra("image_data", cacheKey);
                fullIntent.putExtra("image_position", 0);
                activity.startActivityForResult(fullIntent, 1002);
            }
        } else if (photoInfo.state == 0) {
            new ListDialog(activity, "操作", new String[] {"重新上传 ", "删除"}, new PhotoDeleteListener(this)).show();
        } else {
            ToastUtil.showToast("照片上传中，请稍后...");
        }
    }

    /**
     * Only the null case resets the view to the add-photo image and clears the progress text. A
     * non-null photo is not drawn until loadPhoto or loadLocalPhoto runs.
     */
    public void setPhotoInfo(ImageUploader.UploadItem photoInfo) {
        this.photoInfo = photoInfo;
        if (this.photoInfo == null) {
            photoView.setImageResource(R.drawable.se_user_add_photo);
            uploadStateView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            progressView.setText("");
        }
    }

    /**
     * Does nothing without a photo. Progress and results come back through the listener methods
     * above.
     */
    public void uploadPhoto() {
        if (photoInfo != null) {
            uploader.upload(photoInfo);
        }
    }
}
