/*
 * Grid adapter that shows one image per path string, passing each path to ImageUtils.postImage
 * with a shared default image. The constructor and setPhotoPaths both replace a null list with an
 * empty one, so getCount returns 0 instead of failing. The given list is kept by reference.
 */
package com.oblalor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblalor.android.R;
import com.oblalor.common.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格显示
 */
public final class PhotoGridAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * 图片地址
     */
    private List<String> photoPaths;

    public PhotoGridAdapter(Context context, List<String> photoPaths) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (photoPaths != null) {
            this.photoPaths = photoPaths;
        } else {
            this.photoPaths = new ArrayList<String>();
        }
    }

    /**
     * 更新图片地址
     * 
     * @param photoPaths
     */
    public void setPhotoPaths(List<String> photoPaths) {
        // Does not call notifyDataSetChanged, so the grid shows the new paths only once that is
        // called.
        if (photoPaths != null) {
            this.photoPaths = photoPaths;
        } else {
            this.photoPaths = new ArrayList<String>();
        }
    }

    @Override
    public int getCount() {
        return photoPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return photoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder = null;
        // The holder is built once per inflated cell and read back from the tag on reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo_gridview_show, null);
            holder = new PhotoViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.photo);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // A null path entry skips loading and leaves the image view as it is.
        if (photoPaths.get(position) != null) {
            ImageUtils.postImage(photoPaths.get(position), holder.photoView, R.drawable.default_photo_img, R.drawable.default_photo_img);
        }

        return convertView;
    }

    final class PhotoViewHolder {

        public ImageView photoView;
    }
}
