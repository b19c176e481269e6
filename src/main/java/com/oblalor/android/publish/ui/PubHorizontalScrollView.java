/*
 * Shows a horizontal strip of PHOTO_MAX_COUNT fixed image slots for a publish form, where slot 0
 * acts as an add button until the strip is full, and turns the chosen images into form fields. The
 * constructor prepares bitmaps and spacing, then initView builds the slots through fillImages.
 * setUploadHelper must supply the activity and uploader before any click or data export. initData
 * fills the slots from a list of ImageItem, scrolls back to the last clicked slot and runs
 * checkData, whose canBePost flag then gates loadUserPostData. Slot clicks record their position
 * in mGalleryLastSelectioin, which the next initData consumes.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.album.CameraIconCache;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.constants.CameraActions;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.BitmapUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.publish.catalog.ImageItem;
import com.oblalor.android.publish.control.FullImageActivity;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;
import com.oblalor.android.publish.control.ImageUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class PubHorizontalScrollView extends PubBaseView implements IPubView {
    private TextView mErrorView;

    public static final int REQUEST_GALLERY_FULL_IMAGE = 99;
    /**
     * Number of slots fillImages creates and the size that initData, the click handler and
     * JumpToFullImageActivity compare the list against.
     */
    public static final int PHOTO_MAX_COUNT = 8;

    // 界面元素
    HorizontalScrollView mScrollView;
    LinearLayout mImageContainer;

    // 外部数据
    public Vector<ImageItem> galleryEntities;
    public Vector<String> mPerValues;

    // 内部数据
    private Bitmap addBitmap, mLoadingImage, mLoadingFailedImage;
    /**
     * Set only through setUploadHelper; loadUserPostData reads its map from chosen image Uri to
     * uploaded URL.
     */
    private ImageUploader mUploadImageHelper;

    /**
     * Slot position of the last click; it starts at 0 and initData resets it to -1 once it has
     * queued the scroll, so each click restores the scroll at most once.
     */
    int mGalleryLastSelectioin;
    /**
     * Gap between slots in pixels, used both as each slot's right margin and in the scroll offset,
     * so the two stay in step.
     */
    int mImageSpacing;

    public PubHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The add icon is 100dp square; it must exist before initView runs, since fillImages puts
        // it in slot 0.
        addBitmap = CameraIconCache.getInstance().getCameraIcon(
                AppUtils.dipToPx(100.0F), AppUtils.dipToPx(100.0F));

        // 图片加载中的图片
        mLoadingImage = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.post_image_loding);
        mLoadingFailedImage = BitmapFactory.decodeResource(context
                .getResources(), R.drawable.post_image_loading_failed);

        // 间距
        mImageSpacing = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources()
                        .getDisplayMetrics());

        // Inflated without a parent and then added to this view; initView must run after inflation
        // because it looks up the slots inside convertView.
        convertView = inflater.inflate(R.layout.pub_horizontalscrollview, null);
        initView();
        addView(convertView);

    }

    @Override
    public void initView() {
        mErrorView = (TextView) convertView.findViewById(R.id.pub_error);

        // 图片容器
        mImageContainer = (LinearLayout) convertView
                .findViewById(R.id.template_publish_image_container);
        mScrollView = (HorizontalScrollView) convertView
                .findViewById(R.id.template_publish_scroll_view);

        // 生成图片列表容器
        this.fillImages();
    }

    /**
     * 初始化数据
     */
    public void initData(Vector<ImageItem> imgEntities) {
        // A null or empty list resets the slots, and galleryEntities takes that null or empty
        // value.
        if ((imgEntities != null) && (imgEntities.size() > 0)) {
            galleryEntities = imgEntities;
            // Below the limit, image i goes to slot i+1 behind the add button, so 3 images fill
            // slots 1 to 3 and slots 4 to 7 are cleared; at exactly PHOTO_MAX_COUNT, image i goes
            // to slot i and covers the add button. With more images than that, no slot is chosen
            // and nothing is drawn.
            int count = imgEntities.size();
            for (int index = 0; index < mImageContainer.getChildCount(); index++) {
                ImageView photoView = null;
                if (count > 0 && count < PHOTO_MAX_COUNT) {
                    if (index + 1 < mImageContainer.getChildCount()) {
                        if (index == 0) {
                            // 显示添加按钮
                            ImageView addPhotoView = (ImageView) mImageContainer
                                    .getChildAt(0).findViewById(
                                            R.id.page_gallery_photo);
                            addPhotoView.setImageBitmap(addBitmap);
                        }

                        // 添加按钮后面的位置--更新图片显示
                        photoView = (ImageView) mImageContainer.getChildAt(
                                index + 1).findViewById(R.id.page_gallery_photo);
                        // Cleared first so that a slot left from an earlier call shows nothing if
                        // the load below is skipped or returns no bitmap.
                        photoView.setImageBitmap(null);
                    }
                } else if (count == PHOTO_MAX_COUNT) {
                    // 图片已满，不显示添加按钮
                    photoView = (ImageView) mImageContainer.getChildAt(index)
                            .findViewById(R.id.page_gallery_photo);
                    photoView.setImageBitmap(null);
                }

                if (photoView != null && index < imgEntities.size()
                        && imgEntities.get(index) != null) {
                    ImageTask task = new ImageTask();
                    // A null title means the item is read from its local filePath; otherwise title
                    // is turned into a remote URL.
                    if (imgEntities.get(index).title == null) {
                        task.setLocalPath(imgEntities.get(index).filePath);
                        // Local images are decoded synchronously and scaled to 80dp square; if
                        // decoding gives null the slot stays blank.
                        Bitmap bitmap = ImageManager.getInstance()
                                .getBitmap(task);
                        if (bitmap != null) {
                            photoView.setImageBitmap(BitmapUtil.resizeBitmap(
                                    bitmap, AppUtils.dipToPx(80.0F), AppUtils
                                            .dipToPx(80.0F), 0));
                        }
                    } else {
                        // Remote images are sized by the screen's short and long sides and load
                        // asynchronously, with mLoadingImage shown meanwhile and
                        // mLoadingFailedImage on failure, cached under postImage.
                        task.imageUrl = ImageUrlBuilder.buildUrl(
                                imgEntities.get(index).title, GJApplication
                                        .getShortSide(), GJApplication
                                        .getLongSide());
                        task.cacheDirName = "postImage";
                        ImageManager.getInstance().display(task, photoView,
                                mLoadingImage, mLoadingFailedImage);
                    }
                }

                // 滚动到上一次显示的位置
                if (mGalleryLastSelectioin >= 0) {
                    // A click on the last slot, position 7, scrolls to position 6 instead.
                    if (mGalleryLastSelectioin == PHOTO_MAX_COUNT - 1) {
                        mGalleryLastSelectioin--;
                    }

                    final int lastSelection = mGalleryLastSelectioin;
                    mGalleryLastSelectioin = -1;
                    // Posted so it runs after layout, when the first slot has a measured width;
                    // the offset is (width + spacing) times the slot, for example (240 + 24) * 3 =
                    // 792px.
                    mImageContainer.post(new Runnable() {
                        public void run() {
                            if (mImageContainer.getChildCount() > 0) {
                                View child = mImageContainer.getChildAt(0);
                                int width = child.getWidth();

                                if (lastSelection >= 0
                                        && lastSelection < mImageContainer
                                                .getChildCount()) {
                                    mScrollView.scrollTo((width + mImageSpacing)
                                            * lastSelection, 0);
                                }
                            }
                        }
                    });
                }
            }
        } else {
            // Null or empty input blanks every slot and shows the add icon in slot 0 again.
            galleryEntities = imgEntities;
            for (int index = 0; index < mImageContainer.getChildCount(); index++) {
                ImageView photoView = (ImageView) mImageContainer.getChildAt(
                        index).findViewById(R.id.page_gallery_photo);

                if (index == 0) {
                    // 设置"追加"按钮
                    photoView.setImageBitmap(addBitmap);
                } else {
                    photoView.setImageBitmap(null);
                }
            }
        }
        // Runs on both paths so the error label and canBePost follow the new list.
        checkData();

    }

    /**
     * 填充图片列表
     */
    private void fillImages() {
        // Without the container from the layout there is nothing to fill, so no slots or listeners
        // are created.
        if (null == mImageContainer) {
            return;
        }

        System.gc();

        // 生成图片列表
        for (int index = 0; index < PHOTO_MAX_COUNT; index++) {
            // Each listener captures its own fixed slot position, which does not change when
            // images are loaded later.
            final int position = index;
            // Inflating with the container as parent but without attaching gives the slot
            // LinearLayout.LayoutParams, which the margin line below casts to.
            LinearLayout photoView = (LinearLayout) inflater.inflate(
                    R.layout.pub_option_photo, mImageContainer, false);
            ImageView imageView = (ImageView) photoView
                    .findViewById(R.id.page_gallery_photo);

            if (index == 0) {
                // 显示添加按钮
                imageView.setImageBitmap(addBitmap);
            }

            ((LinearLayout.LayoutParams) photoView.getLayoutParams()).rightMargin = mImageSpacing;
            mImageContainer.addView(photoView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before any branch so that the next initData scrolls back to this
                    // slot.
                    mGalleryLastSelectioin = position;

                    // Slot 0 is the add button only while the list has fewer than PHOTO_MAX_COUNT
                    // images; when the list is full it shows the first image, so it opens the full
                    // view at position 0.
                    if (mGalleryLastSelectioin == 0) {
                        if (galleryEntities != null
                                && galleryEntities.size() > PHOTO_MAX_COUNT) {
                            String text = String.format(mActivity
                                    .getString(R.string.photo_count_limit),
                                    PHOTO_MAX_COUNT);
                            Toast.makeText(mActivity, text, Toast.LENGTH_LONG)
                                    .show();
                            return;
                        } else if (galleryEntities != null
                                && galleryEntities.size() == PHOTO_MAX_COUNT) {
                            JumpToFullImageActivity(mGalleryLastSelectioin);
                            return;
                        }

                        // photoCount and photoRemain always add up to PHOTO_MAX_COUNT here, for
                        // example 3 chosen leaves 5.
                        int photoCount = 0;
                        if (galleryEntities != null) {
                            photoCount = galleryEntities.size();
                        }

                        Intent lifePhotoListIntent = new Intent(
                                CameraActions.GANJI_LIFE_PHOTO_LIST_ACTION);

                        Bundle bundle = new Bundle();
                        // 已选的图片数
                        bundle.putInt("photoCount", photoCount);
                        // 还可选择的数量
                        bundle.putInt("photoRemain",
                                PHOTO_MAX_COUNT - photoCount);
                        // 单选还是多选
                        bundle.putBoolean("photoSingel", false);
                        bundle.putInt("photoType", 1);

                        lifePhotoListIntent.putExtras(bundle);
                        // The picker's result returns to the activity's onActivityResult with
                        // request code 1000.
                        mActivity.startActivityForResult(lifePhotoListIntent,
                                1000);
                    } else {
                        // 点击已有图片，显示对应的大图
                        if (galleryEntities != null
                                && position <= galleryEntities.size()) {
                            JumpToFullImageActivity(mGalleryLastSelectioin);
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens FullImageActivity on the image behind a slot. The list is not put into the Intent: it
     * is stored in AppDataManager under a fresh id, and only that key travels as image_data, with
     * image_position beside it and request code 1001.
     */
    final void JumpToFullImageActivity(int pos) {
        if (galleryEntities != null) {
            // 跳入到图片大图页面
            Intent galleryIntent = new Intent(mActivity,
                    FullImageActivity.class);
            String key = AppDataManager.nextId();
            AppDataManager.putToCache(key, galleryEntities);
            galleryIntent.putExtra("image_data", key);
            // Below the limit, slot positions above 0 are one ahead of the image index because of
            // the add button. When the strip is full, every slot position is already the image
            // index.
            if (pos != 0 && galleryEntities.size() < PHOTO_MAX_COUNT) {
                pos -= 1;
            }
            galleryIntent.putExtra("image_position", pos);
            mActivity.startActivityForResult(galleryIntent, 1001);
        }
    }

    @Override
    public boolean checkData() {
        // isRequired, num and tip come from PubBaseView; when required, fewer than num images
        // blocks posting and shows tip formatted with num, for example num 2 with one image fails.
        if (isRequired) {
            if (galleryEntities == null
                    || (galleryEntities != null && galleryEntities.size() < num)) {
                canBePost = false;
            } else {
                canBePost = true;
            }
        } else {
            canBePost = true;
        }

        if (canBePost) {
            mErrorView.setVisibility(View.GONE);
        } else {
            mErrorView.setText(String.format(tip, num));
            mErrorView.setVisibility(View.VISIBLE);
        }
        return canBePost;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> postDataMap) {
        // Needs setUploadHelper called first, since both mUploadImageHelper and mActivity are read
        // here.
        if (canBePost && (galleryEntities != null)) {
            List<String> datas = new ArrayList<String>();
            HashMap<Uri, String> uploadedUrls = mUploadImageHelper
                    .getUploadedUrls();

            // 新传入的图片
            List<Uri> uris = mActivity.getImageUris();

            // 服务器图片
            datas.addAll(mActivity.imageUrls);

            // 上传成功的图片
            if (uris != null) {
                // Result order is every existing server URL first, then uploaded URLs in the order
                // the activity lists its chosen Uris; a Uri without a finished upload is left out.
                for (Uri uri : uris) {
                    if (uploadedUrls != null && uploadedUrls.containsKey(uri)) {
                        datas.add(uploadedUrls.get(uri));
                    }
                }
            }

            // 去掉 http:// 地址中的主机部分，只保留路径
            int count = datas.size();
            for (int i = 0; i < count; i++) {
                String need = datas.get(i);
                if (need != null && need.toLowerCase().startsWith("http://")) {
                    int pos = need.indexOf("/", "http://".length());
                    if (pos >= 0) {
                        datas.set(i, need.substring(pos + 1));
                    }
                }
            }
            String image = "";

            if (!datas.isEmpty()) {
                StringBuffer f = new StringBuffer();

                // Both branches give the same shape, a bracketed list of quoted strings such as
                // ["a","b"].
                if (datas.size() == 1) {
                    f.append("[\"").append(datas.get(0)).append("\"]");
                    image = f.toString();
                } else {
                    f.append("[");
                    for (int i = 0; i < datas.size(); i++) {
                        if (i != datas.size() - 1) {
                            f.append("\"");
                            f.append(datas.get(i));
                            f.append("\",");
                        } else {
                            f.append("\"");
                            f.append(datas.get(i));
                            f.append("\"");
                        }
                    }
                    f.append("]");
                    image = f.toString();
                }
            }

            // An empty list writes nothing, so postDataMap gains no images entry; otherwise the
            // shared mPostKeyValue map is stored under the images key.
            if (!TextUtils.isEmpty(image)) {
                mPostKeyValue.put("images", image);
                postDataMap.put("images", mPostKeyValue);
            }
        }
        return postDataMap;
    }

    /**
     * Must be called before a slot click or either data export, which all use mActivity;
     * loadUserPostData also reads the uploader set here.
     */
    public void setUploadHelper(ImageUploader helper,
            PubBaseTemplateActivity activity) {
        mUploadImageHelper = helper;
        mActivity = activity;
    }

    @Override
    public void ininRecoveryData(HashMap<String, String> postDataMap) {
        super.ininRecoveryData(postDataMap);
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> saveDataMap) {
        // Chosen Uris are saved as strings under imageCount and images[0], images[1] and so on,
        // all in the one mSaveKeyValue map that each of these saveDataMap keys points to; two Uris
        // give imageCount 2 plus two entries.
        List<Uri> chosedImages = mActivity.getImageUris();
        if (chosedImages != null && !chosedImages.isEmpty()) {
            mSaveKeyValue.put("imageCount", String.valueOf(chosedImages.size()));
            saveDataMap.put("imageCount", mSaveKeyValue);
            for (int i = 0; i < chosedImages.size(); i++) {
                mSaveKeyValue.put("images[" + i + "]", chosedImages.get(i)
                        .toString());
                saveDataMap.put("images[" + i + "]", mSaveKeyValue);
            }
        } else {
            // With no chosen images the caller gets null instead of its map.
            saveDataMap = null;
        }
        return saveDataMap;
    }

}
