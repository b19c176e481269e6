package com.oblalor.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.DataCore;
import com.oblalor.android.control.DisplayContentImageActivity;
import com.oblalor.android.data.model.PhotoInfo;

import java.util.Vector;

/** A tap on an album photo shows the photos full screen, from the tapped one. */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final DecorateDetailView view;
    final Vector<PhotoInfo> photos;
    final Vector<String> imageUrls;

    ItemClickListener(DecorateDetailView view, Vector<PhotoInfo> photos, Vector<String> imageUrls) {
        this.view = view;
        this.photos = photos;
        this.imageUrls = imageUrls;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(view.context, DisplayContentImageActivity.class);
        // The addresses are copied into a new Vector and passed by DataCore key. The gallery
        // position is the image index.
        intent.putExtra("key", DataCore.putWithGeneratedKey(new Vector<String>(imageUrls)));
        intent.putExtra("imageIndex", position);
        // The viewer is started without a request code, so no index comes back to the album.
        view.context.startActivity(intent);
    }
}
