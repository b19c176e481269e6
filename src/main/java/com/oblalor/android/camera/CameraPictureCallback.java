/*
 * Handles the JPEG bytes from a camera capture: when the previewer has a listener and its photo
 * count is within its limit, it decodes the bytes, picks a rotation, and writes the picture as a
 * full-quality JPEG to a new timestamped file in the listener's save directory. The rotation comes
 * from the previewer's camera facing, its last gravity reading, its orientation lock and the
 * bitmap's shape. All of this state is read from the shared previewer. Results reach the listener
 * through onPhotoCaptured or onCaptureError, and finally onCaptureFinished.
 */
package com.oblalor.android.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;

import com.oblalor.android.lib.util.FileType;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

final class CameraPictureCallback implements android.hardware.Camera.PictureCallback {
    /**
     * Source of the listener, cameraFacing, lastGravity and orientationLocked, all read fresh on
     * every capture.
     */
    final CameraPreviewer previewer;

    CameraPictureCallback(final CameraPreviewer previewer) {
        this.previewer = previewer;
    }

    /**
     * A non-null listener always gets one onCaptureFinished call; result stays false unless a
     * non-empty file was written.
     */
    @Override
    public final void onPictureTaken(final byte[] data, final Camera camera) {
        boolean result = false;

        // A count equal to the limit still captures: with limit 5 and count 5 the test 5 <= 5
        // passes, and with count 6 nothing is written.
        if (previewer.listener != null
                && previewer.listener.getPhotoCount() <= previewer.listener.getPhotoLimit()) {
            try {
                final File photo = FileUtil.createTimestampedFile(previewer.listener.getSaveDirectory(),
                        FileType.image, "jpg");
                // FileOutputStream creates the file before decoding starts, so a failed decode can
                // leave an empty file; result then stays false because its length is 0.
                final BufferedOutputStream photoStream = new BufferedOutputStream(new FileOutputStream(
                        photo));
                try {
                    // decodeByteArray returns null for bytes it cannot decode; the getWidth call
                    // then throws NullPointerException, which the outer catch reports through
                    // onCaptureError.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    final int imgWidth = bitmap.getWidth();
                    final int imgHeight = bitmap.getHeight();
                    final Matrix imageMatrix = new Matrix();
                    imageMatrix.reset();
                    // Pick the rotation from the camera facing and the last gravity reading
                    boolean rotate;
                    // Front-facing branch. With no gravity it turns -90 unless orientation is
                    // locked. When |y| < 20, the sign of z chooses 0 or 180. Otherwise, if |z| <
                    // 20 or |y| >= |z|, a landscape bitmap turns -90 when y is negative and 90
                    // when it is not, and a portrait bitmap is kept. Example: y = -25, z = 5,
                    // bitmap 4000x3000 gives setRotate(-90).
                    if (previewer.cameraFacing == 1) {
                        if (previewer.lastGravity == null) {
                            if (previewer.orientationLocked) {
                                rotate = false;
                            } else {
                                imageMatrix.setRotate(-90.0f);
                                rotate = true;
                            }
                        } else if (Math.abs(previewer.lastGravity[1]) < 20.0f) {
                            if (previewer.lastGravity[2] > 0.0f) {
                                rotate = false;
                            } else {
                                imageMatrix.setRotate(180.0f);
                                rotate = true;
                            }
                        } else if (Math.abs(previewer.lastGravity[2]) < 20.0f) {
                            if (previewer.lastGravity[1] < 0.0f) {
                                if (imgWidth > imgHeight) {
                                    imageMatrix.setRotate(-90.0f);
                                    rotate = true;
                                } else {
                                    rotate = false;
                                }
                            } else if (imgWidth <= imgHeight) {
                                rotate = false;
                            } else {
                                imageMatrix.setRotate(90.0f);
                                rotate = true;
                            }
                        } else if (Math.abs(previewer.lastGravity[1]) < Math.abs(previewer.lastGravity[2])) {
                            if (previewer.lastGravity[2] > 0.0f) {
                                rotate = false;
                            } else {
                                imageMatrix.setRotate(180.0f);
                                rotate = true;
                            }
                        } else if (previewer.lastGravity[1] < 0.0f) {
                            if (imgWidth > imgHeight) {
                                imageMatrix.setRotate(-90.0f);
                                rotate = true;
                            } else {
                                rotate = false;
                            }
                        } else if (imgWidth <= imgHeight) {
                            rotate = false;
                        } else {
                            imageMatrix.setRotate(90.0f);
                            rotate = true;
                        }
                    } else if (previewer.lastGravity != null) {
                        if (Math.abs(previewer.lastGravity[1]) < 20.0f) {
                            if (previewer.lastGravity[2] > 0.0f) {
                                rotate = false;
                            } else {
                                imageMatrix.setRotate(180.0f);
                                rotate = true;
                            }
                        } else if (Math.abs(previewer.lastGravity[2]) < 20.0f) {
                            if (!(previewer.lastGravity[1] < 0.0f)) {
                                if (bitmap.getWidth() > bitmap.getHeight()) {
                                    imageMatrix.setRotate(-90.0f);
                                    rotate = true;
                                } else {
                                    rotate = false;
                                }
                            } else if (imgWidth <= imgHeight) {
                                rotate = false;
                            } else {
                                imageMatrix.setRotate(90.0f);
                                rotate = true;
                            }
                        } else if (Math.abs(previewer.lastGravity[1]) < Math.abs(previewer.lastGravity[2])) {
                            if (previewer.lastGravity[2] > 0.0f) {
                                rotate = false;
                            } else {
                                imageMatrix.setRotate(180.0f);
                                rotate = true;
                            }
                        } else if (!(previewer.lastGravity[1] < 0.0f)) {
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                imageMatrix.setRotate(-90.0f);
                                rotate = true;
                            } else {
                                rotate = false;
                            }
                        } else if (bitmap.getWidth() <= bitmap.getHeight()) {
                            rotate = false;
                        } else {
                            imageMatrix.setRotate(90.0f);
                            rotate = true;
                        }
                    } else if (previewer.orientationLocked) {
                        rotate = false;
                    } else {
                        imageMatrix.setRotate(90.0f);
                        rotate = true;
                    }

                    if (rotate) {
                        // The rotated copy uses the full source bounds with filtering on. The
                        // source bitmap is recycled only on this path, after the copy is written.
                        final Bitmap rtBmp = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(), imageMatrix, true);
                        rtBmp.compress(Bitmap.CompressFormat.JPEG, 100, photoStream);
                        photoStream.flush();
                        photoStream.close();
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, photoStream);
                        photoStream.flush();
                        photoStream.close();
                    }
                } catch (final OutOfMemoryError e) {
                    Logger.debug("ganji", e.getMessage());
                }

                // Called before the size check below, so the listener can receive the URI of an
                // empty file.
                previewer.listener.onPhotoCaptured(Uri.fromFile(photo));
                result = photo.exists() && photo.length() > 0L;
                System.gc();
            } catch (final OutOfMemoryError e) {
                if (previewer.listener != null) {
                    previewer.listener.onCaptureError(new Exception("OutOfMemoryError:" + e.toString()));
                }
                System.gc();
            } catch (final NullPointerException e) {
                if (previewer.listener != null) {
                    previewer.listener.onCaptureError(new NullPointerException(
                            "BitmapFactory can't create Bitmap using the byte[]:" + e.toString()));
                }
            } catch (final Exception e) {
                if (previewer.listener != null) {
                    previewer.listener.onCaptureError(e);
                }
            }
        }

        if (previewer.listener != null) {
            previewer.listener.onCaptureFinished(result);
        }
    }
}
