/*
 * Posted to the main thread when a picture fails to load, it shows the holder's failed state only
 * while that view still belongs to the same request.
 */
package com.oblalor.im.image;

import com.oblalor.im.image.ImageLoader.ViewImageLoader;

final class ImageFailure implements Runnable {

    final ViewImageLoader loader;

    ImageFailure(ViewImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        if (loader.isCurrentRequest()) {
            loader.holder.showFailedState();
        }
    }
}
