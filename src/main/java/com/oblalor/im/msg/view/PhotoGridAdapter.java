/*
 * Supplies the tiles of the photo grid from a list of UploadItem, where an item with checked set
 * marks the trailing add-photo tile. getCount and setItems append that tile whenever the last
 * entry is a real photo and the list has fewer than eight entries, so these calls change the list
 * itself. getView draws real photos from a remote link or a local file and records each photo's
 * progress text under its label. The trailing tile is inflated fresh each time with the add-photo
 * image. The grid's tips view is shown only while that tile is the sole entry.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.common.ImageUploader;
import com.oblalor.common.ImageUploader.UploadItem;
import com.oblalor.model.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PhotoGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<UploadItem> items;
    /**
     * Filled by getView and keyed by item label, so code holding the adapter can reach a photo's
     * progress text. A later bind of the same label replaces the entry.
     */
    public Map<String, TextView> uploadProgressViews;
    private Context context;
    private PhotoGridView photoGrid;
    /**
     * This is the upper bound on entries, counting the add tile. Seven photos plus the tile make 8
     * entries, while 8 photos get no tile.
     */
    private int maxCount;

    final class ViewHolder {
        public ImageView photoView;
        public ImageView uploadStateIcon;
        public TextView progressState;
        public View headStateIcon;
    }

    public PhotoGridAdapter(Context context, List<UploadItem> list, PhotoGridView photoGridView) {
        this.maxCount = 8;
        this.uploadProgressViews = new HashMap();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.photoGrid = photoGridView;
        // A null list is replaced by an empty one so that getCount can append the add tile.
        if (list != null) {
            this.items = list;
        } else {
            this.items = new ArrayList();
        }
    }

    // Keeps an "add photo" placeholder at the end while below the limit
    @Override
    public final int getCount() {
        // This runs from the list machinery and from getView, so it can grow the list. For
        // example, 3 photos become 4 entries and the method returns 4.
        if (this.items != null && this.items.size() > 0) {
            if (!this.items.get(this.items.size() - 1).checked && this.items.size() < this.maxCount) {
                UploadItem imgPath = new UploadItem();
                imgPath.checked = true;
                this.items.add(imgPath);
            }
        } else {
            UploadItem path = new UploadItem();
            path.checked = true;
            this.items.add(path);
        }
        // A single entry can only be the add tile, because a lone photo always gets one appended.
        // So the tips view shows exactly when there are no photos.
        if (this.items.size() > 1) {
            this.photoGrid.tipsView.setVisibility(View.GONE);
        } else {
            this.photoGrid.tipsView.setVisibility(View.VISIBLE);
        }
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * Scans every entry and keeps the last match. Labels start empty, as on the placeholder, so
     * label.equals never meets a null label.
     */
    public final MediaItem findItemByKey(String key) {
        // A null key matches nothing, so the result is then null, as it is when no label matches.
        MediaItem item = null;
        for (int i = 0; i < this.items.size(); i++) {
            item = this.items.get(i).label.equals(key) ? this.items.get(i) : item;
        }
        return item;
    }

    public final void setItems(List<UploadItem> imgPaths) {
        // A null or empty list is ignored and the old items stay, but the adapter still refreshes.
        // The given list is kept itself, not copied, so the tile appended below also lands in the
        // caller's list.
        if (imgPaths != null && imgPaths.size() > 0) {
            this.items = imgPaths;
            if (this.items != null && this.items.size() > 0 && !this.items.get(this.items.size() - 1).checked
                    && this.items.size() < this.maxCount) {
                UploadItem path = new UploadItem();
                path.checked = true;
                this.items.add(path);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Any position but the last takes the recycled photo-tile path. So does a last entry that
        // is a real photo, which happens when the list is full.
        if (position != getCount() - 1 || !this.items.get(position).checked) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.photo_gridview_item_photo, null);
                Bitmap addPhotoBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.add_photo);
                viewHolder = new ViewHolder();
                viewHolder.photoView = (ImageView) convertView.findViewById(R.id.photo);
                viewHolder.uploadStateIcon = (ImageView) convertView.findViewById(R.id.upload_state_icon);
                viewHolder.progressState = (TextView) convertView.findViewById(R.id.progress_state);
                viewHolder.headStateIcon = (ImageView) convertView.findViewById(R.id.head_state_icon);
                viewHolder.progressState.setVisibility(View.VISIBLE);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            
            
            // Only real photos, not the add tile, get state, progress text and an image here.
            if (!(this.items == null || this.items.isEmpty() || this.items.get(position).checked || this.items
                    .get(position) == null)) {
                viewHolder.uploadStateIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(this.items.get(position).label)) {
                    this.uploadProgressViews.put(this.items.get(position).label, viewHolder.progressState);
                }
                // States 1 and 3 hide the progress text, and state 0 shows it empty. Any other
                // state leaves the text as the recycled view last had it.
                if (this.items.get(position).state == 1 || this.items.get(position).state == 3) {
                    viewHolder.progressState.setVisibility(View.GONE);
                    viewHolder.progressState.setText("");
                } else if (this.items.get(position).state == 0) {
                    viewHolder.progressState.setVisibility(View.VISIBLE);
                    viewHolder.progressState.setText("");
                }
                // Only state 0 shows the failure icon; every other state hides it.
                if (this.items.get(position).state == 0) {
                    viewHolder.uploadStateIcon.setVisibility(View.VISIBLE);
                    viewHolder.uploadStateIcon.setImageResource(R.drawable.upload_failed_icon);
                } else {
                    viewHolder.uploadStateIcon.setVisibility(View.GONE);
                }
                ImageTask imageTask = new ImageTask();
                // Remote photos load through ImageManager at a size built from the screen's short
                // and long sides, with a default image. Local photos are decoded from their path
                // and scaled to an 80 dp square.
                if (this.items.get(position).link != null) {
                    UploadItem item = this.items.get(position);
                    String link = item.link;
                    imageTask.imageUrl = ImageUrlBuilder.build(link, GJApplication.getShortSide(), GJApplication.getLongSide());
                    ImageManager.getInstance().display(imageTask, viewHolder.photoView, R.drawable.default_photo_img, R.drawable.default_photo_img);
                } else {
                    imageTask.setLocalPath(this.items.get(position).localPath);
                    Bitmap bitmap = ImageManager.getInstance().getBitmap(imageTask);
                    if (bitmap != null) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, AppUtils.dipToPx(80.0f), AppUtils.dipToPx(80.0f), true);
                        viewHolder.photoView.setImageBitmap(bitmap);
                    }
                }
            }
        } else {
            // The add tile is inflated fresh and convertView is ignored, so its holder never
            // carries a photo's state. Its progress text is hidden.
            convertView = this.inflater.inflate(R.layout.photo_gridview_item_photo, null);
            Bitmap addPhotoBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.add_photo);
            ViewHolder placeholderHolder = new ViewHolder();
            placeholderHolder.photoView = (ImageView) convertView.findViewById(R.id.photo);
            placeholderHolder.uploadStateIcon = (ImageView) convertView.findViewById(R.id.upload_state_icon);
            placeholderHolder.progressState = (TextView) convertView.findViewById(R.id.progress_state);
            placeholderHolder.headStateIcon = (ImageView) convertView.findViewById(R.id.head_state_icon);
            placeholderHolder.photoView.setImageBitmap(addPhotoBitmap);
            placeholderHolder.progressState.setVisibility(View.GONE);
            convertView.setTag(placeholderHolder);
        }
        return convertView;
    }
}
