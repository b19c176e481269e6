/*
 * Decodes the view's stream on a background thread and stores the decoder on the view. It then
 * picks animated or still display mode, requests a redraw and marks the view decoded.
 */
package com.oblalor.android.gif;

final class GifDecodeThread extends Thread {

    final GifView view;

    GifDecodeThread(GifView view) {
        super();
        this.view = view;
    }

    @Override
	public final void run() {
        this.view.decoder = new GifDecoder();
        this.view.decoder.decode(this.view.openStream());
        if (this.view.decoder != null) {
            // A zero width or height falls back to still-image mode.
            if (this.view.decoder.width == 0 || this.view.decoder.height == 0) {
                this.view.displayMode = GifView.DM_IMG;
            } else {
                this.view.displayMode = GifView.DM_GIF;
            }
        } else {
            this.view.displayMode = GifView.DM_IMG;
        }
        // Redraw
        this.view.postInvalidate();
        this.view.state = GifView.IMAGE_DECODED;
    }
}
