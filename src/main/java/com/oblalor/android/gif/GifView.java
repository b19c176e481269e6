/*
 * Shows an image as a quarter-size static bitmap and can animate it through a GifDecoder.
 * loadFromFile() decodes the preview, centres it in a row whose width is
 * GJApplication.getShortSide() and whose height is 54 dp, and resets the state to IMAGE_NO. play()
 * sets playing, and the next onDraw() starts a GifDecodeThread and moves to IMAGE_DECODING. It
 * then keeps drawing the preview and redrawing until state becomes IMAGE_DECODED. In that state
 * frames are taken from the decoder and advanced by their delays, with invalidate() calls driving
 * the animation.
 */
package com.oblalor.android.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.AppUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * <p>
 * gif image view
 * </p>
 * 
 */
public class GifView extends View {
	// Status for "state", current status of picture
	static final int IMAGE_NO = 0; // not gif
	static final int IMAGE_DECODING = 1; // is in decoding
	static final int IMAGE_DECODED = 2; // has been decoded

	static final int DM_AUTO = 0; // automatically
	static final int DM_IMG = 1; // static pic（.jpg/.png等）
	static final int DM_GIF = 2; // gif pic

	public int displayMode = DM_AUTO;
	// state
	public int state = IMAGE_NO;

	// Whether playing gif
	private boolean playing = false;

	// Static preview bitmap
	private Bitmap staticBitmap;
	// The frame that is playing currently
	private int frameIndex;

	// Size of the static bitmap
	private int width;
	private int height;

	// Offset of the static bitmap
	private int offsetX;
	private int offsetY;

	// draw the last frame time
	private long lastFrameTime;

	// Resource ID
	private int resourceId;

	// File path
	private String filePath;

	// Decoder
	GifDecoder decoder;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * <p>
	 * Open the stream
	 * </p>
	 */
	final InputStream openStream() {
		// A file path is tried before the resource id; null is returned when neither gives a
		// stream.
		if (filePath != null) {
			try {
				return new FileInputStream(filePath);
			} catch (FileNotFoundException e) {
			}
		}
		if (resourceId > 0) {
			return getContext().getResources().openRawResource(resourceId);
		}
		return null;
	}

	/**
	 * <p>
	 * Load picture from file system
	 * </p>
	 */
	public final void loadFromFile(String filePath) {
		if (filePath != null && filePath.length() != 0) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decodes at a quarter of each dimension; for example an 800 by 400 file gives a 200
			// by 100 preview.
			opt.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
			// A file that cannot be decoded leaves the view's previous image and state untouched.
			if (bitmap == null) {
				return;
			}

			this.resourceId = 0;
			this.filePath = filePath;
			this.displayMode = DM_AUTO;
			this.state = IMAGE_NO;
			this.playing = false;

			this.staticBitmap = bitmap;
			width = this.staticBitmap.getWidth();
			height = this.staticBitmap.getHeight();
			// Centres the preview in the row; with a short side of 1080 and a width of 200 the
			// offset is 440.
			offsetX = (GJApplication.getShortSide() - width) / 2;
			offsetY = (AppUtils.dipToPx(54.0F) - height) / 2;

			this.setLayoutParams(new LinearLayout.LayoutParams(
					GJApplication.getShortSide(), AppUtils.dipToPx(54.0F)));

		}
	}

	/**
	 * <p>
	 * release resources of Gif decode
	 * </p>
	 */
	public final void releaseDecoder() {
		// Recycles the decoder's current and previous bitmaps, then drops the decoder so onDraw()
		// stops reading frames from it.
		if (decoder != null) {
			// recycle current frame, release memory immediately
			if (decoder.currentFrame != null) {
				decoder.currentFrame.recycle();
				decoder.currentFrame = null;
			}
			// recycle previous frame
			if (decoder.prevFrame != null) {
				decoder.prevFrame.recycle();
				decoder.prevFrame = null;
			}
			decoder = null;
		}
	}

	/**
	 * <p>
	 * Redraw can not call this method, by using the invalidate () method
	 * </p>
	 * 
	 * @param canvas
	 *            painting, handed over by Android Framework
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (staticBitmap == null) {
			return;
		}
		// Decoding starts only from a draw while playing, after any old decoder is released and
		// the frame index is reset.
		if (state == IMAGE_NO) {
			canvas.drawBitmap(staticBitmap, offsetX, offsetY, null);
			if (playing) {
				releaseDecoder();
				frameIndex = 0;
				state = IMAGE_DECODING;
				// Start decoding thread
				new GifDecodeThread(GifView.this).start();
				// Redraw
				invalidate();
			}
		} else if (state == IMAGE_DECODING) {
			canvas.drawBitmap(staticBitmap, offsetX, offsetY, null);
			invalidate();
		} else if (state == IMAGE_DECODED) {
			if (displayMode == DM_IMG) {
				// Play static pictures
				canvas.drawBitmap(staticBitmap, 0, 0, null);
			} else if (displayMode == DM_GIF) {
				// Play gif
				if (playing) {
					final long curr = System.currentTimeMillis();
					Bitmap f = null;
					if (decoder != null) {
						// update delay
						if (curr - lastFrameTime >= decoder
								.getDelay(frameIndex)) {
							lastFrameTime = curr;
							// update frames
							if (decoder != null) {
								frameIndex++;
								if (frameIndex >= decoder.getFrameCount()) {
									frameIndex = 0;
								}
							}
						}
						f = decoder.getFrame(frameIndex);
						if (f != null) {
							canvas.drawBitmap(f, offsetX, offsetY, null);
						}
					}
					// Keeps scheduling redraws so the delay check runs again on the next frame.
					invalidate();
				} else {
					// Static content is drawn
					if (decoder != null) {
						// When paused, the frame at frameIndex is held on screen; pause() sets it
						// to 0, so this is the first frame.
						Bitmap f = decoder.getFrame(frameIndex);
						canvas.drawBitmap(f, offsetX, offsetY, null);
					}
				}
			} else {
				canvas.drawBitmap(staticBitmap, offsetX, offsetY, null);
			}
		}
	}

	/**
	 * Play
	 */
	public final void play() {
		playing = true;
		invalidate();
	}

	/**
	 * Pause
	 */
	public final void pause() {
		playing = false;
		// Rewinds so the paused view shows frame 0 and a later play() starts from the beginning.
		frameIndex = 0;
		invalidate();
	}

	public final boolean isPlaying() {
		return playing;
	}

}
