/*
 * Manages a photo grid for a publish form. The grid shows the chosen images followed by a trailing
 * add-photo cell, which is an ImageItem whose selected flag is set. Tapping that cell opens a
 * dialog that starts the camera or album activity; tapping a photo passes the list to the
 * full-image screen through AppDataManager's cache. Upload callbacks are posted as messages to the
 * handler, which updates each cell's percent text, state icon and index. checkData counts only
 * real photos, and loadUserPostData then builds the images value; setUploadHelper must be called
 * first, because these methods read mActivity and mUploadImageHelper.
 */
package com.oblalor.android.publish.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.album.GJAlbumActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.constants.CameraActions;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.publish.catalog.ImageItem;
import com.oblalor.android.publish.control.FullImageActivity;
import com.oblalor.android.publish.control.ImageUploader;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PubGridView extends PubBaseView implements AdapterView.OnItemClickListener,
        ImageUploader.UploadListener, IPubView {

    private Dialog mDialog;
    /**
     * Upper limit on photos; the camera path subtracts the current count from it to get how many
     * more may be added.
     */
    public static final int PHOTO_MAX_COUNT = 8;
    /**
     * Message codes that the handler switches on; the two upload callbacks below post them.
     */
    public static final int UPLOAD_COMPLETE = 0;
    public static final int UPLOAD_PROGRESS = 1;
    private TextView mErrorView;
    private MGridView mGridView;
    public TextView mTips;
    /**
     * List behind the grid, set by initData; when an add-photo item is present, it is the last
     * element.
     */
    public List<ImageUploader.UploadItem> galleryEntities;
    public List<String> mPerValues;
    public static final int REQUEST_GALLERY_FULL_IMAGE = 99;
    private int mImageSpacing;
    public ImageUploader mUploadImageHelper;
    private int mGalleryLastSelectioin;
    private Context context;

    PubGridViewAdapter pubGridViewAdapter;

    @Override
    public void initView() {
        mErrorView = (TextView) convertView.findViewById(R.id.pub_error);
        mGridView = (MGridView) convertView
                .findViewById(R.id.template_publish_grid_view);
        mGridView.setOnItemClickListener(this);
        // A transparent empty drawable replaces the default selector, so tapped cells show no
        // highlight.
        mGridView.setSelector(new ColorDrawable(0));
        mTips = (TextView) convertView.findViewById(R.id.mTips);
        // Runs from the constructor before initData, so the adapter is built with a null list and
        // receives its items later through add.
        pubGridViewAdapter = new PubGridViewAdapter(context, galleryEntities,
                this);
        mGridView.setAdapter(pubGridViewAdapter);
        mGridView.invalidate();
    }

    public void initData(List<ImageUploader.UploadItem> list) {
        this.galleryEntities = list;
        if (this.galleryEntities != null) {
            pubGridViewAdapter.add(this.galleryEntities);
            pubGridViewAdapter.getCount();
        }
        // Validates right away so the error line matches the new photo count.
        this.checkData();
    }

    public PubGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Converts 8 dp to pixels for the screen density, e.g. 16 px at density 2.0.
        mImageSpacing = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, context.getResources()
                        .getDisplayMetrics());
        convertView = inflater.inflate(R.layout.pub_gridview, null);
        initView();
        this.addView(convertView);
    }

    private void JumpToFullImageActivity(int position) {
        if (galleryEntities != null) {
            // The full-image screen reads the list back from the cache under this id, and its
            // result returns with request code 1001.
            Intent intent = new Intent(mActivity, FullImageActivity.class);
            String dataIndex = AppDataManager.nextId();
            // Drop the trailing "add photo" item before handing the list over
            if(galleryEntities.size() > 0){
                ImageItem imageItem = (ImageItem) galleryEntities.get(galleryEntities.size() - 1);
                if (imageItem.selected) {
                    // The element is removed from galleryEntities itself, so after this call that
                    // list no longer ends with the add cell.
                    galleryEntities.remove(galleryEntities.size() - 1);
                }
            }
            AppDataManager.putToCache(dataIndex, galleryEntities);
            intent.putExtra("image_data", dataIndex);
            intent.putExtra("image_position", position);
            intent.putExtra("imagestorepre", true);
            mActivity.startActivityForResult(intent, 1001);
        }
    }

    /**
     * Counts entries, leaving out a trailing add-photo cell: four entries ending in a selected
     * ImageItem give 3, four plain photos give 4, and an empty list gives 0.
     */
    private int realPhotoCount() {
        int count = galleryEntities.size();
        if (count > 0 && galleryEntities.get(count - 1) instanceof ImageItem
                && ((ImageItem) galleryEntities.get(count - 1)).selected) {
            count--;
        }
        return count;
    }

    @Override
    public boolean checkData() {
        // The count check leaves out the trailing add-photo cell, so only real photos count.
        canBePost = false;
        // Optional fields always pass. Required ones need a non-null list with at least num real
        // photos, so num 2 with one photo plus the add cell fails.
        if (this.isRequired) {
            if (this.galleryEntities == null) { // null
                canBePost = false;
            } else if ((this.galleryEntities != null && realPhotoCount() >= this.num)) { // 图片数量满足条件
                canBePost = true;
            } else {
                canBePost = false;
            }

        } else {
            canBePost = true;
        }
        String errTip = "";
        if (canBePost) {
            mErrorView.setVisibility(View.GONE);
        } else {
            // The tip is a format string given num, so a %d in it shows the required count; an
            // empty tip leaves the error text blank.
            if (!TextUtils.isEmpty(tip))
                errTip = String.format(tip, this.num);
            mErrorView.setText(errTip);
            mErrorView.setVisibility(View.VISIBLE);

        }
        return canBePost;

    };

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> map) {
        // Starts from the urls the activity already holds, then appends the uploaded url for each
        // image uri that has an entry in the uploader's map; uris with no entry are skipped.
        if (canBePost && galleryEntities != null) {
            ArrayList<String> urls = new ArrayList<String>();
            HashMap<Uri, String> uploadedUrls = mUploadImageHelper
                    .getUploadedUrls();
            List<Uri> imgUris = mActivity.getImageUris();

            urls.addAll(mActivity.imageUrls);
            if (imgUris != null) {
                for (Uri imgUri : imgUris) {
                    if (uploadedUrls != null && uploadedUrls.containsKey(imgUri)) {
                        urls.add(uploadedUrls.get(imgUri));
                    }
                }
            }

            int i;

            // Strip scheme and host, keeping only the path of http urls
            int len = urls.size();
            for (i = 0; i < len; i++) {
                String uriPath = urls.get(i);
                if (uriPath != null && uriPath.toLowerCase().startsWith("http://")) {
                    int pathIndex = uriPath.indexOf("/",
                            "http://".length());
                    if (pathIndex >= 0) {
                        uriPath = uriPath.substring(pathIndex + 1);
                        urls.set(i, uriPath);
                    }
                }
            }
            String clip = "";
            // Joins the urls into a JSON-style array of quoted strings, e.g. ["a.jpg","b.jpg"];
            // the single-url branch gives the same form, ["a.jpg"].
            if (!urls.isEmpty()) {

                StringBuffer sb = new StringBuffer();
                if (urls.size() == 1) {
                    clip = sb.append("[\"").append(urls.get(0)).append("\"]")
                            .toString();
                } else {
                    sb.append("[");
                    for (i = 0; i < urls.size(); i++) {
                        if (i != urls.size() - 1) {
                            sb.append("\"");
                            sb.append(urls.get(i));
                            sb.append("\",");
                        } else {
                            sb.append("\"");
                            sb.append(urls.get(i));
                            sb.append("\"");
                        }
                    }
                    clip = sb.append("]").toString();
                }

            }

            // When there are no urls, the images key is not added at all.
            if (!TextUtils.isEmpty(clip)) {
                mPostKeyValue.put("images", clip);
                map.put("images", mPostKeyValue);
            }
        }
        return map;

    };
    
    public void setUploadHelper(ImageUploader uploadImageHelper, PubBaseTemplateActivity activity) {
        this.mUploadImageHelper = uploadImageHelper;
        this.mActivity = activity;
    }
    @Override
    public void ininRecoveryData(HashMap<String, String> map){
       super.ininRecoveryData(map); 
       
    };
    
    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> map) {

        // Saves the local image uris, not upload results. When there are none, the method returns
        // null instead of the passed map, so callers must handle a null result.
        List<Uri> imgUris = mActivity.getImageUris();

        if (imgUris == null || imgUris.isEmpty()) {
            map = null;
        } else {
            mSaveKeyValue.put("imageCount", String.valueOf(imgUris.size()));
            map.put("imageCount", mSaveKeyValue);
            // imageCount and every images[i] entry go into the one mSaveKeyValue map, and each of
            // these outer keys points to that same inner map.
            for (int i = 0; i < imgUris.size(); i++) {
                mSaveKeyValue.put("images" + "[" + i + "]", imgUris.get(i)
                        .toString());
                map.put("images" + "[" + i + "]", mSaveKeyValue);
            }
        }
        return map;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position,
            long id) {
        // Only a tap on the last position holding a selected ImageItem opens the add dialog; any
        // other tap opens the full-image view.
        if (position == parent.getCount() - 1
                && ((ImageItem) parent.getItemAtPosition(position)).selected) {
            final MultipleSelectDialog dialog = new MultipleSelectDialog(getContext());
            dialog.setData("选择添加方式", "拍照上传", "从相册中选择");
            dialog.mFirst.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    // Subtracts one for the add cell: three entries give photoCount 2 and
                    // photoRemain 6. The result returns with request code 1000.
                    int existingCount;
                    if (galleryEntities == null) { // 空的
                        existingCount = 0;
                    } else {
                        existingCount = galleryEntities.size() - 1;
                    }
                    Intent intent = new Intent(CameraActions.GANJI_LIFE_PHOTO_LIST_ACTION);
                    Bundle bundle = new Bundle();
                    bundle.putInt("photoCount", existingCount);
                    bundle.putInt("photoRemain", PHOTO_MAX_COUNT
                            - existingCount);
                    bundle.putBoolean("photoSingel", false);
                    bundle.putInt("photoType", 1);
                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent, 1000);
                    AppUtils.onEventWithParam(mActivity, "duotu_add_photo", "参数一", "拍照");
                    dialog.dismiss();
                }
            });
            dialog.mSecond.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int existingCount;

                    if (galleryEntities == null) { // 空的
                        existingCount = 0;
                    } else {
                        existingCount = galleryEntities.size() - 1;
                    }
                    // Here photoRemain is the full limit of 8, not the remainder as on the camera
                    // path; the result returns with request code 2.
                    Intent intent = new Intent(mActivity, GJAlbumActivity.class);
                    intent.putExtra("photoCount", existingCount);
                    intent.putExtra("photoRemain", PHOTO_MAX_COUNT);
                    intent.putExtra("extra_open_anim_in", R.anim.activity_push_up_in);
                    // If no album activity exists, the exception is caught and the user gets a
                    // toast instead of a crash.
                    try {
                        mActivity.startActivityForResult(intent, 2);
                    } catch (ActivityNotFoundException e) {
                        Logger.debug("ganji", e.getMessage());
                        mActivity.showToast("未找到系统相册");
                    }
                    AppUtils.onEventWithParam(
                            mActivity,
                            "duotu_add_photo",
                            "参数一", "选择图片");
                    dialog.dismiss();
                }
            });
            dialog.mCancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        } else {
            if (galleryEntities != null) {
                JumpToFullImageActivity(position);
            }
        }
    }    

    /**
     * Overload without an upload key; it does nothing here.
     */
    public void onComplete(boolean isSuccess, String errMsg) {
    }

    @Override
    public void onComplete(String uploadKey, boolean isSuccess, String errMsg) {
        // Packs the result into a Bundle and posts it with a 100 ms delay, so the cell update runs
        // on the handler's thread.
        Message message = handler.obtainMessage();
        message.what = UPLOAD_COMPLETE;
        Bundle bundle = new Bundle();
        bundle.putString("uploadKey", uploadKey);
        bundle.putBoolean("isSuccess", isSuccess);
        bundle.putString("errMsg", errMsg);
        message.setData(bundle);
        handler.sendMessageDelayed(message, 100);

    }

    @Override
    public void onProgress(String uploadKey, long uploadedBytes,
            long totalBytes) {
        // Progress takes the same route as completion, with the same 100 ms delay.
        Message message = handler.obtainMessage();
        message.what = UPLOAD_PROGRESS;
        Bundle bundle = new Bundle();
        bundle.putString("uploadKey", uploadKey);
        bundle.putLong("totalBytes", totalBytes);
        bundle.putLong("uploadedBytes", uploadedBytes);
        message.setData(bundle);
        handler.sendMessageDelayed(message, 100);
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * this view and runs the cell updates there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPLOAD_PROGRESS:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String uploadKey = bundle.getString("uploadKey");
                    long uploadedBytes = bundle.getLong("uploadedBytes");
                    long totalBytes = bundle.getLong("totalBytes");
                    // Updates only cells whose upload key has a registered progress view; the
                    // state-icon map is expected to hold the same keys.
                    if (!pubGridViewAdapter.progressTextViews.isEmpty()
                            && pubGridViewAdapter.progressTextViews
                                    .get(uploadKey) != null) {
                        pubGridViewAdapter.progressTextViews.get(uploadKey)
                                .setVisibility(View.VISIBLE);
                        // Truncated percent done: 512 of 2048 bytes gives 25.
                        int progress = (int) (uploadedBytes * 1.0 / totalBytes * 100);
                        pubGridViewAdapter.progressTextViews.get(uploadKey)
                                .setText(progress + "%");
                        pubGridViewAdapter.uploadStateIcons.get(uploadKey)
                                .setImageResource(R.drawable.upload_delete_icon);
                        ImageItem tmpItem = pubGridViewAdapter
                                .getGalleyEntityByUploadKey(uploadKey);
                        if (tmpItem != null) {
                            // index records upload state on the item: 2 while uploading, 1 after
                            // success, 0 after failure.
                            tmpItem.index = 2;
                        }
                    }
                }
                break;
            case UPLOAD_COMPLETE:
                Bundle resultBundle = msg.getData();
                if (resultBundle != null) {
                    String uploadKey = resultBundle.getString("uploadKey");
                    boolean isSuccess = resultBundle.getBoolean("isSuccess");
                    String errMsg = resultBundle.getString("errMsg");
                    System.out.println("id:"+uploadKey+"  isSuccess:"+isSuccess+" errMsg:"+errMsg);
                    if (!pubGridViewAdapter.progressTextViews.isEmpty()
                            && pubGridViewAdapter.progressTextViews
                                    .get(uploadKey) != null) {
                        
                        // Success hides and clears the percent text. Failure keeps it visible but
                        // empty, shows the failed icon and toasts the error message.
                        if (isSuccess) {
                            pubGridViewAdapter.progressTextViews.get(uploadKey)
                                    .setVisibility(View.GONE);
                            pubGridViewAdapter.progressTextViews.get(uploadKey)
                                    .setText("");
                            pubGridViewAdapter.uploadStateIcons.get(uploadKey)
                                    .setImageResource(
                                            R.drawable.upload_delete_icon);
                            ImageItem tmpItem = pubGridViewAdapter
                                    .getGalleyEntityByUploadKey(uploadKey);
                            if (tmpItem != null) {
                                tmpItem.index = 1;
                            }
                        } else {
                            pubGridViewAdapter.progressTextViews.get(uploadKey)
                                    .setVisibility(View.VISIBLE);
                            pubGridViewAdapter.uploadStateIcons.get(uploadKey)
                                    .setImageResource(
                                            R.drawable.upload_failed_icon);
                            pubGridViewAdapter.progressTextViews.get(uploadKey)
                                    .setText("");
                            ImageItem tmpItem = pubGridViewAdapter
                                    .getGalleyEntityByUploadKey(uploadKey);
                            if (tmpItem != null) {
                                tmpItem.index = 0;
                            }
                            mActivity.showToast(errMsg);
                        }
                    }

                    // The grid is refreshed after every completion message, even when no cell
                    // matched the key.
                    pubGridViewAdapter.notifyDataSetChanged();
                }

            // The completion case has no break and falls into default, which only breaks.
            default:
                break;
            }

        }

    };


}
