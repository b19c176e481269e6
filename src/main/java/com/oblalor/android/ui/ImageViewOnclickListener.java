package com.oblalor.android.ui;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.DataCore;
import com.oblalor.android.control.DisplayContentImageActivity;

import java.util.Vector;

/** A picture of the gallery: opens the image viewer at it (request 2). */
final class ImageViewOnclickListener implements View.OnClickListener {
    final PostContentScrollView view;
    final int index;
    final Vector<String> urls;

    ImageViewOnclickListener(PostContentScrollView view, int index, Vector<String> urls) {
        this.view = view;
        this.index = index;
        this.urls = urls;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(view.activity, DisplayContentImageActivity.class);
        // The viewer gets its own copy of the addresses, passed through DataCore under a generated
        // key.
        intent.putExtra("key", DataCore.putWithGeneratedKey(new Vector<String>(urls)));
        intent.putExtra("imageIndex", index);
        // Request code 2 is the same one GalleryHelper uses for post pictures.
        view.activity.startActivityForResult(intent, 2);
    }
}
