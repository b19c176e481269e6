/*
 * Backs a photo grid with a list of upload items and keeps one extra placeholder item (selected
 * set to true) at the end as an add tile while there is room. getCount and add append that
 * placeholder, and getCount also shows or hides the grid view's tips. getView draws each real
 * item's thumbnail, state icon and progress text. It also records each item's progress text view
 * and icon in two public maps keyed by label, so other code can update a tile by its upload key.
 * Tapping a tile's state area opens a delete, cancel or retry dialog; deletion goes through
 * cancelUploadImage, which updates the owning activity's lists and the upload helper and then
 * refreshes the grid.
 */
package com.oblalor.android.publish.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.album.CameraIconCache;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.BitmapUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.publish.catalog.ImageItem;
import com.oblalor.android.publish.control.ImageUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PubGridViewAdapter extends BaseAdapter {
    /**
     * Maps an item's label to the progress text view that getView last bound for that label.
     */
    public Map<String, TextView> progressTextViews = new HashMap<String, TextView>();
    // 上传状态图标
    public Map<String, ImageView> uploadStateIcons = new HashMap<String, ImageView>();
    /**
     * Used to build dialogs, read string resources and log events.
     */
    Context context;
    // 最大数
    private int maxImageCount = 8;

    // 图片信息
    List<ImageUploader.UploadItem> imageEntities;

    private LayoutInflater inflater;

    /**
     * Supplies the tips view, the owning activity and the upload helper, so it must be non-null
     * before getCount or getView runs.
     */
    PubGridView mPubGridView;

    public PubGridViewAdapter(Context c,
                              List<ImageUploader.UploadItem> imageEntities, PubGridView gridView) {
        this.context = c;
        inflater = LayoutInflater.from(c);
        this.mPubGridView = gridView;

        if (imageEntities != null) {
            // The caller's list is kept by reference, so placeholders appended later also appear
            // in that list.
            this.imageEntities = imageEntities;
        } else {
            this.imageEntities = new ArrayList<ImageUploader.UploadItem>();
        }
    }

    @Override
    public int getCount() {
        // getCount mutates the list as well as counting it. With 7 photos the size is below 8, so
        // a placeholder is added and the size becomes 8. With 8 photos nothing is added. An empty
        // list always gets a placeholder, so the count is never zero.
        if (imageEntities != null && imageEntities.size() > 0) {
            ImageItem item = imageEntities.get(imageEntities.size() - 1);
            if (!item.selected && imageEntities.size() < maxImageCount) {
                ImageUploader.UploadItem tmp = new ImageUploader.UploadItem();
                tmp.selected = true;
                imageEntities.add(tmp);
            }
        } else {
            ImageUploader.UploadItem tmp = new ImageUploader.UploadItem();
            tmp.selected = true;
            imageEntities.add(tmp);
        }

        // A size of 1 can only be the lone placeholder, because a single real photo always gets a
        // placeholder after it; the tips are shown in that case only.
        if (imageEntities.size() > 1) {
            mPubGridView.mTips.setVisibility(View.GONE);
        } else {
            mPubGridView.mTips.setVisibility(View.VISIBLE);
        }

        return imageEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // May return the placeholder item for the last position.
        return imageEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when an item is removed.
        return position;
    }

    /**
     * Scans the whole list without stopping, so the last item whose label equals the key wins.
     * Returns null when nothing matches.
     */
    public ImageItem getGalleyEntityByUploadKey(String uploadKey) {
        ImageItem ImageItem = null;
        for (int i = 0; i < imageEntities.size(); i++) {
            ImageItem = imageEntities.get(i).label.equals(uploadKey) ? imageEntities
                    .get(i) : ImageItem;
        }
        return ImageItem;
    }

    /**
     * Null or empty input keeps the current list but still refreshes the grid. Otherwise the given
     * list replaces the current one, and a placeholder is appended under the same 8-item rule that
     * getCount uses.
     */
    public void add(List<ImageUploader.UploadItem> uploadItems) {
        if (uploadItems != null && uploadItems.size() > 0) {
            this.imageEntities = uploadItems;
            if (imageEntities != null && imageEntities.size() > 0) {
                ImageItem item = imageEntities.get(imageEntities.size() - 1);
                if (!item.selected && imageEntities.size() < maxImageCount) {
                    ImageUploader.UploadItem tmp = new ImageUploader.UploadItem();
                    tmp.selected = true;
                    imageEntities.add(tmp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 当前为获取图片，做个加号
        if (position == getCount() - 1 && imageEntities.get(position).selected) {
            // The add tile is always inflated fresh rather than built from convertView, so it
            // never carries a recycled photo, listener or progress state.
            convertView = inflater.inflate(R.layout.option_template_photo, null);
            Bitmap bitmap = null;
            bitmap = CameraIconCache.getInstance().getCameraIcon(AppUtils.dipToPx(100.0F), AppUtils.dipToPx(100.0F));
            ViewHolder holder = new ViewHolder();
            holder.page_gallery_photo = (ImageView) convertView
                    .findViewById(R.id.page_gallery_photo);
            holder.mUploadStateTouchAreaBtn = (LinearLayout) convertView
                    .findViewById(R.id.mUploadStateTouchAreaBtn);
            holder.mUploadStateIcon = (ImageView) convertView
                    .findViewById(R.id.mUploadStateIcon);
            holder.mProgressState = (TextView) convertView.findViewById(R.id.mProgressState);
            holder.page_gallery_photo.setImageBitmap(bitmap);
            // Fits four tiles across the short screen side less a 47dp margin. For example, 1080px
            // at density 3 gives (1080 - 141) / 4 = 234px.
            int width = (GJApplication.getShortSide() - AppUtils.dipToPx(47.0F)) / 4;
            holder.page_gallery_photo.getLayoutParams().height = width;
            holder.mProgressState.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            // 图片列表
            if (convertView == null) {
                // A recycled view keeps its earlier icon, image and progress visibility; only the
                // branches below overwrite them.
                convertView = inflater.inflate(R.layout.option_template_photo, null);
                ViewHolder holder = new ViewHolder();
                holder.page_gallery_photo = (ImageView) convertView
                        .findViewById(R.id.page_gallery_photo);
                holder.mUploadStateTouchAreaBtn = (LinearLayout) convertView
                        .findViewById(R.id.mUploadStateTouchAreaBtn);
                holder.mUploadStateIcon = (ImageView) convertView
                        .findViewById(R.id.mUploadStateIcon);
                holder.mProgressState = (TextView) convertView.findViewById(R.id.mProgressState);
                holder.mProgressState.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            }

            // Placeholder items that reach this branch get no binding at all.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // 删除图标 点击区域
            if (imageEntities != null && !imageEntities.isEmpty()
                    && !imageEntities.get(position).selected
                    && imageEntities.get(position) != null) {
                // Only items with a label are registered. Binding the same label again replaces
                // its entries, and one recycled view may stay registered under several labels.
                holder.mUploadStateIcon.setVisibility(View.VISIBLE);
                // 进度条赋值
                if (!TextUtils.isEmpty(imageEntities.get(position).label)) {
                    progressTextViews.put(imageEntities.get(position).label, holder.mProgressState);
                    // 图标赋值
                    uploadStateIcons.put(imageEntities.get(position).label, holder.mUploadStateIcon);
                }
                // Index values 1 and 3 hide the progress text and show the delete icon. Index 0
                // shows empty progress text with the failed icon. Any other index leaves whatever
                // the view showed before.
                if (imageEntities.get(position).index == 1
                        || imageEntities.get(position).index == 3) {
                    holder.mProgressState.setVisibility(View.GONE);
                    holder.mProgressState.setText("");
                    holder.mUploadStateIcon.setImageResource(R.drawable.upload_delete_icon);
                } else if (imageEntities.get(position).index == 0) { // 文件上传失败
                    holder.mProgressState.setVisibility(View.VISIBLE);
                    holder.mProgressState.setText("");
                    holder.mUploadStateIcon.setImageResource(R.drawable.upload_failed_icon);
                }
                // 设置按钮点击事件
                holder.mUploadStateTouchAreaBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // The index is read when the tap happens, while the position is fixed at
                        // bind time. Index 1, 3 or -1 asks to delete, 2 asks to cancel the upload,
                        // and 0 offers retry or delete.
                        if (imageEntities.get(position).index == 1 || imageEntities.get(position).index == 3
                                || imageEntities.get(position).index == -1) {
                            showCancelUploadDialog(position, "是否删除照片");
                        } else if (imageEntities.get(position).index == 2) {
                            showCancelUploadDialog(position, "是否取消上传");
                        } else if (imageEntities.get(position).index == 0) {
                            final MultipleSelectDialog dialog = new MultipleSelectDialog(context);
                            dialog.setData("操作", "重新上传", "删除");
                            dialog.mFirst.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The retry is requested by the item's label, not by its
                                    // position.
                                    mPubGridView.mUploadImageHelper.retryUpload(imageEntities.get(position).label);
                                    dialog.dismiss();
                                }
                            });
                            dialog.mSecond.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancelUploadImage(position);
                                    dialog.dismiss();
                                }
                            });
                            dialog.mCancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                });

                // A non-null title is turned into a URL sized to the screen and shown through the
                // image manager with the "postImage" cache folder.
                ImageTask task = new ImageTask();
                if (imageEntities.get(position).title != null) {
                    task.imageUrl = ImageUrlBuilder.build(imageEntities.get(position).title, GJApplication.getShortSide(), GJApplication.getLongSide());
                    task.cacheDirName = "postImage";
                    ImageManager.getInstance().display(task,
                            holder.page_gallery_photo, null, null);
                } else {
                    // Without a title, the local file is decoded synchronously and scaled to 80dp
                    // square. If decoding returns null, the view keeps its previous image.
                    task.setLocalPath(imageEntities.get(position).filePath);
                    Bitmap loaded = ImageManager.getInstance().getBitmap(task);
                    if (loaded != null) {
                        Bitmap bitmap = BitmapUtil.resizeBitmap(loaded, AppUtils.dipToPx(80.0F),
                                AppUtils.dipToPx(80.0F), 0);
                        holder.page_gallery_photo.setImageBitmap(bitmap);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * 显示取消上传dialog
     *
     * @param position
     */
    final void showCancelUploadDialog(final int position, String dialogString) {
        // Only the confirm button is wired, to cancelUploadImage; the negative button gets a null
        // listener.
        mPubGridView.mActivity.showConfirmDialog(context.getResources().getString(R.string.dialog_title_prompt),
                dialogString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cancelUploadImage(position);
                    }
                }, null);
    }

    /**
     * 根据图片数组的索引，从数组中移除对应的图片，并同时移除显示在页面的进度条
     *
     * @param position
     */
    final void cancelUploadImage(int position) {
        // When the activity holds URLs and the position falls inside them, the item is removed
        // from that list by position. Otherwise its uri, if any, is handed to the upload helper
        // for removal.
        if (mPubGridView != null && mPubGridView.mActivity != null
                && mPubGridView.mActivity.imageUrls != null && mPubGridView.mActivity.imageUrls.size() > 0) {
            if (position < mPubGridView.mActivity.imageUrls.size()) {  //说明选中的图片是本地图片
                mPubGridView.mActivity.imageUrls.remove(position);
                progressTextViews.remove(position);
            } else {
                // A null uri skips the helper, and then only the activity's item list below is
                // changed.
                List<Uri> tmp = new ArrayList<Uri>();
                if (imageEntities.get(position).uri != null) {
                    tmp.add(imageEntities.get(position).uri);
                    mPubGridView.mUploadImageHelper.removeUris(tmp);
                    progressTextViews.remove(imageEntities.get(position).label);
                }
            }

        } else {
            System.out.println("position2 : " + position);
            List<Uri> tmp = new ArrayList<Uri>();
            if (imageEntities.get(position).uri != null) {
                tmp.add(imageEntities.get(position).uri);
                mPubGridView.mUploadImageHelper.removeUris(tmp);
            }
        }
        // 从进度条map中移除对应label
        ImageUploader.UploadItem item = mPubGridView.mActivity.getImageItems().remove(position);
        if (progressTextViews.containsKey(item.label)) {
            progressTextViews.remove(item.label);
        }
        AppUtils.onEvent(context, "duotu_delete_photo");
        // The refresh lets getCount re-append the placeholder if the removal left room for it.
        notifyDataSetChanged();
    }

    class ViewHolder {
        // 发图用到的背景图
        public ImageView page_gallery_photo;
        // 点击区域
        public LinearLayout mUploadStateTouchAreaBtn;
        // 上传状态图标
        public ImageView mUploadStateIcon;
        // 显示进度条
        public TextView mProgressState;
    }

}
