package com.oblalor.android.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblalor.android.data.model.PhotoInfo;

import java.util.Vector;

/** The photo shown in the album's gallery: its number ("2/5"), likes and tags. */
final class ItemSelectListener implements AdapterView.OnItemSelectedListener {
    final DecorateDetailView view;
    final Vector<PhotoInfo> photos;
    final TextView imageCount;
    final Vector<String> imageUrls;

    ItemSelectListener(DecorateDetailView view, Vector<PhotoInfo> photos, TextView imageCount, Vector<String> imageUrls) {
        this.view = view;
        this.photos = photos;
        this.imageCount = imageCount;
        this.imageUrls = imageUrls;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // currentPosition is set before the photo info is shown.
        view.currentPosition = position;
        // Position is zero-based, so the second of five photos shows "2/5".
        imageCount.setText(position + 1 + "/" + imageUrls.size());
        view.showPhotoInfo(photos, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
