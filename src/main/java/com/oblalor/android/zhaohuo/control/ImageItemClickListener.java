/*
 * Opens the full-screen image viewer for a tapped gallery item. The image list goes into the
 * shared DataCore cache under a new id, and only that id, the tapped index and the shop's isUrgent
 * flag travel in the intent.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.DataCore;
import com.oblalor.android.control.DisplayContentImageActivity;

import java.util.Vector;

final class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final ZhaoHuoDetailActivity detailActivity;
    final Vector imageList;

    ImageItemClickListener(ZhaoHuoDetailActivity activity, Vector vector) {
        detailActivity = activity;
        imageList = vector;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view,
                                  int position, long id) {
        Intent intent = new Intent(detailActivity, DisplayContentImageActivity.class);
        // A new id for each tap means earlier cache entries are never overwritten.
        String dataKey = DataCore.nextId();
        DataCore.putToCache(dataKey, imageList);
        intent.putExtra("key", dataKey);
        intent.putExtra("imageIndex", position);
        // The extra named "isVertify" carries shopData.isUrgent.
        intent.putExtra("isVertify", detailActivity.shopData.isUrgent);
        detailActivity.startActivity(intent);
    }
}
