/*
 * Adapter for the album directory grid: each row shows a directory's cover thumbnail, its image
 * count and its name, taken from the ImgDir list it was given. Rows reuse a view holder stored in
 * the view's tag. The cover is loaded through ImageLoader at a square size computed once in the
 * constructor.
 */
package com.oblalor.android.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.album.ImgDirScanner.ImgDir;
import com.oblalor.android.lib.util.AppUtils;

import java.util.List;

/**
 * 图片目录适配器。
 */
public final class ImgDirAdapter extends BaseAdapter {
    private List<ImgDir> dirs;
    private Context context;
    private int itemWidth = 0;

    public ImgDirAdapter(Context context, List<ImgDir> dirs) {
        this.context = context;
        this.dirs = dirs;
        // Fits two squares across the short screen side after 84dp of spacing. If the short side
        // is 1080 px and 84dp converts to 252 px, each square is 414 px.
        itemWidth = (GJApplication.getShortSide() - AppUtils.dipToPx(84.0F)) / 2;
    }

    public final int getCount() {
        // A null list shows nothing. getItem and getView index the list directly and rely on
        // getCount to keep positions in range.
        return dirs == null ? 0 : dirs.size();
    }

    public final Object getItem(int position) {
        return dirs.get(position);
    }

    public final long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    public final View getView(final int which, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_dir, parent, false);

            DirViewHolder holder = new DirViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.dirIcon);
            // The size is fixed once when the view is created, and reused views keep it.
            holder.icon.getLayoutParams().width = itemWidth;
            holder.icon.getLayoutParams().height = itemWidth;
            holder.nameView = (TextView) convertView.findViewById(R.id.dirName);
            holder.countView = (TextView) convertView.findViewById(R.id.count);

            convertView.setTag(holder);
        }
        DirViewHolder holder = (DirViewHolder) convertView.getTag();

        String path = dirs.get(which).coverPath;
        // With an empty cover path no load is started, so a reused view keeps whatever image it
        // last showed.
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().loadImage(holder.icon, path, R.drawable.bg_album_dir, itemWidth, itemWidth);
        }

        // Shows the number of images collected for the directory.
        holder.countView.setText(dirs.get(which).dataList.size() + "");

        String name = dirs.get(which).dirName;
        if (TextUtils.isEmpty(name)) {
            holder.nameView.setText("未知");
        } else {
            holder.nameView.setText(name);
        }

        return convertView;
    }

    final class DirViewHolder {
        TextView countView;
        ImageView icon;
        TextView nameView;
    }
}
