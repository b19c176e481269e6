package com.oblalor.android.ui;

/** Scrolls the gallery to a picture once it is laid out. */
final class GalleryScrollRunnable implements Runnable {
    final PostContentScrollView view;
    final int index;

    GalleryScrollRunnable(PostContentScrollView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        // An index past the last picture is ignored. This covers the case where the gallery has
        // fewer children than expected.
        if (index < view.galleryContainer.getChildCount()) {
            // galleryMargin is subtracted so the picture keeps its margin from the left edge.
            view.galleryScrollView.scrollTo(view.galleryContainer.getChildAt(index).getLeft() - view.galleryMargin, 0);
        }
    }
}
