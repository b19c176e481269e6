package com.oblalor.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.DisplayContentImageActivity;
import com.oblalor.android.control.LargeChartActivity;
import com.oblalor.android.control.WebMapActivity;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.model.XiaoquInfo;

import java.util.Arrays;
import java.util.Vector;

/**
 * 小区详情页的内容：名称、地址、均价等字段，小区图片（点开看大图，返回时显示最后看的那张），
 * 均价走势（打开大图表）和小区位置（打开网页地图）。
 */
public class XiaoquDetailView extends LinearLayout implements View.OnClickListener {
    final Activity activity;
    final int categoryId;
    final int subCategoryId;
    private XiaoquInfo info;
    private ImageView imageView;

    /**
     * Replaces whatever scrollView held with this view, which inflates its own layout into itself.
     */
    public XiaoquDetailView(Activity activity, int categoryId, int subCategoryId, ScrollView scrollView) {
        super(activity);
        this.activity = activity;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.view_xiaoqu_detail, this, true);
        scrollView.removeAllViews();
        scrollView.addView(this);
    }

    /**
     * Must be called before bindData, which reads images, trend data and coordinates from info.
     */
    public void setXiaoquInfo(XiaoquInfo info) {
        this.info = info;
    }

    public void bindData(PostInfo post) {
        ((TextView) findViewById(R.id.xiaoqu_name)).setText(post.getValue("name"));
        ((TextView) findViewById(R.id.xiaoqu_address)).setText(post.getValue("address"));
        ((TextView) findViewById(R.id.xiaoqu_price)).setText(post.getValue("avg_price") + "元/平米");
        ((TextView) findViewById(R.id.xiaoqu_year)).setText(post.getValue("build_year"));
        ((TextView) findViewById(R.id.xiaoqu_developer)).setText(post.getValue("developer"));
        imageView = (ImageView) findViewById(R.id.xiaoqu_image);
        imageView.setOnClickListener(this);
        // Shows the first image, or hides the image view when there are none.
        setLastShownImageIndex(0);
        View trend = findViewById(R.id.xiaoqu_trend);
        trend.setVisibility(info.trendData == null ? GONE : VISIBLE);
        trend.setOnClickListener(this);
        View map = findViewById(R.id.xiaoqu_map);
        // Coordinates of exactly 0,0 count as no location and hide the map entry.
        map.setVisibility(info.latitude == 0 && info.longitude == 0 ? GONE : VISIBLE);
        map.setOnClickListener(this);
    }

    /** 显示第 index 张图片；没有图片或 index 为 -1 时不变 */
    public void setLastShownImageIndex(int index) {
        // Out-of-range indexes, -1 included, only update visibility: hidden with no images,
        // otherwise the current picture stays.
        if (index < 0 || index >= info.images.length) {
            imageView.setVisibility(info.images.length == 0 ? GONE : VISIBLE);
            return;
        }
        // The tag keeps the shown index; onClick passes it so the viewer opens on this picture.
        imageView.setTag(index);
        ImageTask task = new ImageTask();
        task.imageUrl = info.images[index];
        ImageManager.getInstance().display(task, imageView, R.drawable.post_list_thumb_loading, R.drawable.post_list_failed);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.xiaoqu_image) {
            intent = new Intent(activity, DisplayContentImageActivity.class);
            // The image list is held in DataCore under a generated key; only the key travels in
            // the intent.
            intent.putExtra("key", DataCore.putWithGeneratedKey(new Vector<String>(Arrays.asList(info.images))));
            intent.putExtra("imageIndex", (Integer) v.getTag());
            // Started for result, so the returned index can be shown through
            // setLastShownImageIndex.
            activity.startActivityForResult(intent, 2);
            return;
        }
        if (v.getId() == R.id.xiaoqu_trend) {
            intent = new Intent(activity, LargeChartActivity.class);
            intent.putExtra("data", info.trendData);
            intent.putExtra("time", info.trendTime);
            intent.putExtra("max", info.maxPrice);
            intent.putExtra("min", info.minPrice);
            // Five steps across the range: max 30000 and min 20000 give 2000.
            intent.putExtra("scalespace", (info.maxPrice - info.minPrice) / 5);
        } else {
            intent = new Intent(activity, WebMapActivity.class);
            intent.putExtra("Latitude", info.latitude);
            intent.putExtra("Longitude", info.longitude);
            intent.putExtra("content", info.name);
        }
        activity.startActivity(intent);
    }
}
