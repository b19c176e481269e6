/*
 * Manages the store-photo row. The photos vector holds the chosen images, and each refresh
 * rebuilds the thumbnails with the add button as the first cell. setPhotos copies the list and
 * calls refreshPhotos; an empty list falls back to attachTemplate, which leaves only the add
 * button. attachTemplate stores the activity that pickPhotos, the listeners and the thumbnails
 * rely on, so it has to run before photos are shown or picked. fillEntity passes the photos to the
 * base class's URL handling only after setUploader has been called.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblalor.android.R;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.BitmapUtil;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.zhaohuo.control.PublicBaseZhaoHuoTemplateActivity;
import com.oblalor.android.zhaohuo.map.ImageUploader;
import com.oblalor.android.zhaohuo.model.PostAddition;
import com.oblalor.android.zhaohuo.model.PostEditInfo;

import java.util.Vector;

/**
 * 店铺照片上传View
 */
public class PubZhaoHuoStorePhotoView extends PubZhaoHuoImgBaseView {
    /**
     * This field is static, so every instance shares it, and each construction overwrites it with
     * that view's inputType.
     */
    public static int maxPhotoCount = 10;

    public Vector<PostAddition> photos;

    public PubZhaoHuoStorePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        photos = new Vector<>();

        contentView = inflater.inflate(R.layout.zhaohuo_pub_addimg, null);
        bindViews();
        addView(contentView);
    }

    @Override
    public final void bindViews() {
        super.bindViews();
        // Reads inputType as it stands during construction.
        maxPhotoCount = inputType;
    }

    public final void setPhotos(Vector<PostAddition> src) {
        // Copies into the view's own vector, so refreshPhotos gets photos itself as its argument.
        photos.clear();
        for (int i = 0; i < src.size(); i++) {
            PostAddition entity = src.get(i);
            photos.add(entity);
        }
        refreshPhotos(photos);
    }

    public final void refreshPhotos(Vector<PostAddition> galleryEntities) {
        updatePhotoCount(photos.size());

        // An empty list clears the old thumbnails and rebuilds only the add button.
        if (galleryEntities != null && galleryEntities.size() > 0) {
            // The row needs one cell per photo plus one for the add button.
            int photoCount = photos.size();
            Log.i("info", "删除前 galleryEntities.size():" + photos.size());
            imageContainer.removeAllViews();

            for (int i = 0; i < photoCount + 1; ++i) {
                LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.pub_option_photo, imageContainer, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                layoutParams.rightMargin = photoMargin;
                imageContainer.addView(contentView);
                // When there are exactly 3 photos, a 30 px spacer is added after the fourth cell,
                // so the container ends up with 5 children.
                if (3 == photos.size()) {
                    if (3 == i) {
                        View v = new View(templateActivity);
                        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(30, LinearLayout.LayoutParams.MATCH_PARENT);
                        v.setLayoutParams(parms);
                        imageContainer.addView(v);
                    }
                }
            }
            for (int i = 0; i < photoCount + 1; ++i) {
                ImageView imageView = null;
                ImageView imageView2 = null;

                // Child 0 is made the add button, and photo i is placed in child i + 1. The i + 1
                // check leaves the views null on the final pass, where there is no photo.
                if (photoCount > 0 && photoCount <= maxPhotoCount) {
                    if (i + 1 < imageContainer.getChildCount()) {
                        if (0 == i) {
                            imageView = (ImageView) imageContainer.getChildAt(0).findViewById(R.id.page_gallery_photo);
                            imageView2 = (ImageView) imageContainer.getChildAt(0).findViewById(R.id.page_gallery_photo_delete);
                            imageView.setImageResource(imageResIds[0][0]);
                            imageView.setBackgroundResource(imageResIds[0][1]);
                            imageView.setOnClickListener(new AddPhotoClickListener());
                        }
                        imageView = (ImageView) imageContainer.getChildAt(i + 1).findViewById(R.id.page_gallery_photo);
                        imageView2 = (ImageView) imageContainer.getChildAt(i + 1).findViewById(R.id.page_gallery_photo_delete);
                    }
                } else {
                    if (photoCount == maxPhotoCount - 1) {
                        imageView = (ImageView) imageContainer.getChildAt(i).findViewById(R.id.page_gallery_photo);
                        imageView.setImageBitmap(null);
                        imageView2 = null;
                    }
                }

                // A remote url is loaded asynchronously at 80 dp. Otherwise the local file is
                // decoded immediately and resized to 80 dp, and if it cannot be read the slot is
                // left empty. In both cases the delete icon is shown and tagged with the photo.
                if (i < galleryEntities.size() && galleryEntities.get(i) != null) {
                    ImageTask task = new ImageTask();
                    PostAddition entity = photos.get(i);
                    if (galleryEntities.get(i).url != null) {
                        Logger.error("info", "-----下载前的链接：" + galleryEntities.get(i).url);
                        task.imageUrl = ImageUrlBuilder.buildUrl(galleryEntities.get(i).url,
                                DisplayUtil.dpToPx(80), DisplayUtil.dpToPx(80), true, 7);
                        Logger.error("info", "+++++下载后的链接：" + task.imageUrl);
                        task.cacheDirName = "postImage";
                        ImageManager.getInstance().display(task, imageView, loadingBitmap, failedBitmap);
                        if (imageView2 != null) {
                            imageView2.setVisibility(View.VISIBLE);
                            imageView2.setTag(entity);
                        }
                    } else {
                        task.setLocalPath(galleryEntities.get(i).filePath);
                        Bitmap bitmap1 = ImageManager.getInstance().getBitmap(task);
                        if (bitmap1 != null) {
                            imageView.setImageBitmap(BitmapUtil.resizeBitmap(bitmap1, AppUtils.dipToPx(80), AppUtils.dipToPx(80), 0));
                            if (imageView2 != null) {
                                imageView2.setVisibility(View.VISIBLE);
                                imageView2.setTag(entity);
                            }
                        }
                    }
                    // Tap and delete listeners are attached only when both views were found, and
                    // each receives the photo's index.
                    if (imageView != null && imageView2 != null) {
                        imageView.setOnClickListener(new PhotoClickListener(this, i));
                        imageView2.setOnClickListener(new DeletePhotoClickListener(this, i));
                    }
                }
            }
            isValid();
        } else {
            // An empty list resets the row to just the add button, using the activity already
            // stored.
            imageContainer.removeAllViews();
            attachTemplate(templateActivity);
            isValid();
        }
    }

    /**
     * The add button is created only if bindViews has already found the container. The count label
     * is reset to 0.
     */
    public final void attachTemplate(PublicBaseZhaoHuoTemplateActivity activity) {
        templateActivity = activity;
        if (null != imageContainer) {
            updatePhotoCount(0);
            System.gc();

            LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.pub_option_photo, imageContainer, false);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.page_gallery_photo);

            imageView.setImageResource(imageResIds[0][0]);
            imageView.setBackgroundResource(imageResIds[0][1]);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.rightMargin = photoMargin;
            imageContainer.addView(contentView);

            imageView.setOnClickListener(new AddPhotoClickListener());
        }
    }

    @Override
    public final void fillEntity(PostEditInfo entity) {
        // Without an uploader, the entity is left unchanged.
        if (photos != null && uploader != null) {
            updatePhotoCount(photos.size());
            fillEntityImages(entity, photos);
        }
    }

    @Override
    public final boolean isValid() {
        // When required, an empty list is invalid, and 1 up to maxPhotoCount - 1 photos count as
        // valid. When not required, the view is always valid.
        if (required) {
            if (0 == photos.size()) {
                valid = false;
            } else {
                if (null != photos && photos.size() < maxPhotoCount) {
                    valid = true;
                }
            }
        } else {
            valid = true;
        }

        if (valid) {
            errorText.setVisibility(View.GONE);
        } else {
            // The error message shown is toastText from the base view.
            errorText.setText(toastText);
            errorText.setVisibility(View.VISIBLE);
        }
        return valid;
    }

    private void updatePhotoCount(int photoCount) {
        // The count is shown over a fixed 9, for example "(4/9)".
        String text = "添加店铺真实照片(" + photoCount + "/" + 9 + ")";
        countText.setText(text);
    }

    public final void setUploader(ImageUploader uploader) {
        this.uploader = uploader;
    }

    /**
     * Tapping the add button calls pickPhotos with the current list, and pickPhotos applies the
     * photo limit.
     */
    final class AddPhotoClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            pickPhotos(photos);
        }
    }
}
