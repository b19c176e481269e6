/*
 * Shows up to three qualification photos as a row of tiles, with an add tile in front of them. The
 * chosen PostAddition entries are kept in galleryEntities and checked against a limit taken from
 * inputType. setPhotos trims an incoming list and hands it to renderPhotos. renderPhotos rebuilds
 * the row, loads each entry either from its url through ImageManager or from its local filePath,
 * and wires the photo and delete listeners with the entry's index. setActivity supplies
 * templateActivity, which renderPhotos uses to build its spacer view, and setPhotoCallback must
 * supply an uploader before fillEntity passes anything on.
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
import com.oblalor.android.zhaohuo.control.PublicBaseZhaoHuoTemplateActivity;
import com.oblalor.android.zhaohuo.map.ImageUploader;
import com.oblalor.android.zhaohuo.model.PostAddition;
import com.oblalor.android.zhaohuo.model.PostEditInfo;

import java.util.Vector;

public class PubZhaoHuoZiZhiPhotoView extends PubZhaoHuoImgBaseView {
    /**
     * Static, so every instance shares one value; each constructor run resets it to that
     * instance's inputType through resetMaxPhotoCount, and renderPhotos and isValid both read it
     * as the upper bound.
     */
    public static int MAX_PHOTO_COUNT = 3;

    /**
     * Entries in display order; entry i is shown in container child i + 1, and i is also the index
     * handed to the photo and delete listeners.
     */
    public Vector<PostAddition> galleryEntities = new Vector<PostAddition>();

    public PubZhaoHuoZiZhiPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.contentView = inflater.inflate(R.layout.zhaohuo_pub_addimg, null);
        bindViews();
        resetMaxPhotoCount();
        addView(this.contentView);
    }

    @Override
    public final void resetMaxPhotoCount() {
        super.resetMaxPhotoCount();
        // The limit equals inputType: with inputType 3, from one up to three photos pass isValid.
        MAX_PHOTO_COUNT = this.inputType;
    }

    public final void setPhotos(Vector<PostAddition> photos,
            boolean isClickable) {
        galleryEntities.clear();

        // Keeps at most the first three entries (indexes 0 to 2) whatever MAX_PHOTO_COUNT is, so a
        // list of five yields three and the title reads 3/3.
        for (int i = 0; (i < photos.size()) && (i <= 2); i++) {
            PostAddition postAddition = photos.get(i);
            galleryEntities.add(postAddition);
        }

        renderPhotos(galleryEntities, isClickable);
    }

    public final void renderPhotos(Vector<PostAddition> photos,
            boolean isClickable) {
        // The title counts galleryEntities, not the photos argument, so it shows the stored list
        // even when a different list is passed.
        updateTitle(this.galleryEntities.size());
        // With an empty or null list nothing is rebuilt (a delete has already taken its tile
        // away); isValid runs either way.
        if ((photos != null) && (photos.size() > 0)) {
            int size = this.galleryEntities.size();
            Log.i("info", "删除前 galleryEntities.size():"
                    + this.galleryEntities.size());
            // The row is rebuilt from scratch on each call, so listeners and tags set by an
            // earlier render go away with their views.
            this.imageContainer.removeAllViews();

            // One tile per entry plus one add tile: a size of 2 gives three tiles.
            for (int i = 0; i < size + 1; i++) {
                LinearLayout photoLayout = (LinearLayout) this.inflater
                        .inflate(R.layout.pub_option_photo, this.imageContainer,
                                false);
                ((LinearLayout.LayoutParams) photoLayout.getLayoutParams()).rightMargin = this.photoMargin;
                this.imageContainer.addView(photoLayout);

                // Reached only when size is at least 3; the 30 px wide, full-height spacer follows
                // the fourth tile, so with three photos the container holds five children.
                if (i == 3) {
                    View view = new View(templateActivity);
                    view.setLayoutParams(new LinearLayout.LayoutParams(30, -1));
                    this.imageContainer.addView(view);
                }

            }

            for (int i = 0; i < size + 1; i++) {
                ImageView imageView;
                ImageView deleteImageView;

                // Tiles are bound only when the count is from 1 up to MAX_PHOTO_COUNT and a child
                // exists at i + 1. On the last pass (i == size) there is no photo to show; for
                // example, size 2 gives children 0 to 2, so i + 1 == 3 fails and both views stay
                // null.
                if ((size > 0) && (size <= MAX_PHOTO_COUNT)
                        && (i + 1 < this.imageContainer.getChildCount())) {
                    // Child 0 becomes the add tile: in clickable mode it opens the picker,
                    // otherwise taps go to ZiZhiEditClickListener.
                    if (i == 0) {
                        ImageView image = (ImageView) this.imageContainer
                                .getChildAt(0)
                                .findViewById(R.id.page_gallery_photo);
                        this.imageContainer.getChildAt(0)
                                .findViewById(R.id.page_gallery_photo_delete);
                        image.setImageResource(this.imageResIds[0][0]);
                        image.setBackgroundResource(this.imageResIds[0][1]);
                        if (isClickable) {
                            image.setOnClickListener(new PhotoRefreshClickListener());
                        }
                        else {
                            image.setOnClickListener(new ZiZhiEditClickListener(this));
                        }
                    }

                    // Photo i goes into child i + 1 because child 0 is the add tile.
                    imageView = (ImageView) this.imageContainer.getChildAt(i + 1)
                            .findViewById(R.id.page_gallery_photo);
                    deleteImageView = (ImageView) this.imageContainer
                            .getChildAt(i + 1).findViewById(
                                    R.id.page_gallery_photo_delete);
                }
                else {
                    deleteImageView = null;
                    imageView = null;
                }

                // Null entries are skipped and their tile is left as inflated.
                if ((i < this.galleryEntities.size())
                        && (this.galleryEntities.get(i) != null)) {
                    ImageTask imageTask = new ImageTask();
                    PostAddition listItem = this.galleryEntities.get(i);
                    Log.i("info", "所有帖子链接：" + listItem.filePath + ","
                            + listItem.url);
                    // An entry with a url is fetched through ImageManager at 80 dp square and
                    // cached under postImage; its delete icon is shown only when isClickable is
                    // true.
                    if (listItem.url != null) {
                        imageTask.imageUrl = ImageUrlBuilder.buildUrl(listItem.url,
                                DisplayUtil.dpToPx(80.0F), DisplayUtil.dpToPx(80.0F),
                                true, 7);
                        imageTask.cacheDirName = "postImage";
                        ImageManager.getInstance().display(imageTask, imageView,
                                loadingBitmap, failedBitmap);
                        if (deleteImageView != null) {
                            if (isClickable) {
                                deleteImageView.setVisibility(View.VISIBLE);
                            }
                            else {
                                deleteImageView.setVisibility(View.GONE);
                            }

                            deleteImageView.setTag(listItem);
                        }
                    }
                    else {
                        // Without a url the entry is read from its local filePath and scaled to 80
                        // dp. Here the delete icon is made visible regardless of isClickable, and
                        // if no bitmap comes back the tile keeps its inflated look.
                        imageTask.setLocalPath(this.galleryEntities.get(i).filePath);
                        Bitmap bitmap = ImageManager.getInstance().getBitmap(
                                imageTask);
                        if (bitmap != null) {
                            Bitmap resultBitmap = BitmapUtil.resizeBitmap(bitmap,
                                    AppUtils.dipToPx(80.0F), AppUtils.dipToPx(80.0F), 0);
                            if (imageView != null) {
                                imageView.setImageBitmap(resultBitmap);
                                deleteImageView.setVisibility(View.VISIBLE);
                            }

                            if (deleteImageView != null) {
                                deleteImageView.setVisibility(View.VISIBLE);
                                deleteImageView.setTag(listItem);
                            }
                        }
                    }

                    // Both listeners get the index i, so they refer to galleryEntities positions
                    // as they stood at this render.
                    if ((imageView != null) && (deleteImageView != null)) {
                        imageView.setOnClickListener(new ZiZhiPhotoClickListener(
                                this, i));
                        deleteImageView
                                .setOnClickListener(new ZiZhiDeleteClickListener(
                                        this, i, isClickable));
                    }
                }

            }

        }
        // Validation runs on every render, including empty ones, so the error text follows the
        // current count.
        isValid();
    }

    /**
     * Stores the activity and, when the container is already bound, resets the title to 0 and
     * appends a single add tile that opens the picker; existing children are not removed.
     */
    public final void setActivity(PublicBaseZhaoHuoTemplateActivity baseZhaoHuoTemplateActivity) {
        this.templateActivity = baseZhaoHuoTemplateActivity;

        if (this.imageContainer != null) {
            updateTitle(0);

            System.gc();

            LinearLayout photoLayout = (LinearLayout) this.inflater
                    .inflate(R.layout.pub_option_photo, this.imageContainer,
                            false);
            ImageView imageView = (ImageView) photoLayout
                    .findViewById(R.id.page_gallery_photo);
            imageView.setImageResource(this.imageResIds[0][0]);
            imageView.setBackgroundResource(this.imageResIds[0][1]);
            ((LinearLayout.LayoutParams) photoLayout.getLayoutParams()).rightMargin = this.photoMargin;
            this.imageContainer.addView(photoLayout);
            imageView.setOnClickListener(new PhotoRefreshClickListener());
        }
    }

    @Override
    public final void fillEntity(PostEditInfo postEditInfo) {
        // Does nothing until setPhotoCallback has supplied an uploader; after that the entries and
        // postEditInfo go to the base fillEntityImages.
        if ((this.galleryEntities != null) && (this.uploader != null)) {
            updateTitle(this.galleryEntities.size());
            fillEntityImages(postEditInfo, this.galleryEntities);
        }
    }

    @Override
    public final boolean isValid() {
        // When required, zero photos is invalid and one up to MAX_PHOTO_COUNT is valid, while a
        // count above the limit leaves valid as it was. When not required, any count is valid.
        if (this.required) {
            if (this.galleryEntities.size() == 0) {
                this.valid = false;
            }
            else {
                if ((this.galleryEntities != null)
                        && (this.galleryEntities.size() <= MAX_PHOTO_COUNT)) {
                    this.valid = true;
                }
            }
        }
        else {
            this.valid = true;
        }

        if (this.valid) {
            this.errorText.setVisibility(View.GONE);
        }
        else {
            // toastText is used as a format string with inputType as its argument; for example, a
            // %d in it becomes 3 when inputType is 3.
            String toastText = String.format(this.toastText, inputType);
            this.errorText.setText(toastText);
            this.errorText.setVisibility(View.VISIBLE);
        }
        return this.valid;
    }

    private void updateTitle(int count) {
        // The denominator is fixed at 3, matching the cap in setPhotos rather than
        // MAX_PHOTO_COUNT.
        this.countText.setText("添加资质店铺照片(" + count + "/3)");
    }

    public final void setPhotoCallback(ImageUploader uploader) {
        this.uploader = uploader;
    }

    final class PhotoRefreshClickListener implements View.OnClickListener {

        PhotoRefreshClickListener() {
        }

        @Override
        public final void onClick(View view) {
            // Passes the live galleryEntities list itself, not a copy, to the base pickPhotos.
            PubZhaoHuoZiZhiPhotoView.this.pickPhotos(PubZhaoHuoZiZhiPhotoView.this.galleryEntities);
        }
    }

}
