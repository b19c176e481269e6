/*
 * Drives the album, the folder list and the photo preview under Robolectric. Real JPEG files are
 * written under external storage, and a fake media store lists them. Each activity the album
 * starts for a result is built by the test from the captured intent. Its result is then handed
 * back through receiveResult. Loading runs off the main thread, so the checks poll until the
 * album's image list fills.
 */
package com.oblalor.android.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The album lists the images of a folder, switches folders, previews and returns the selection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class GJAlbumActivityTest {

    /** The device's media store: one row per image file under external storage. */
    public static final class FakeMediaStore extends ContentProvider {
        /**
         * Returning true marks the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort are ignored, so every query lists all .jpg files present
         * at query time. Row i gets id i + 1, and i serves as both dates. The third file found
         * therefore has id 3 and dates 2.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "_size", "date_modified", "date_added"});
            List<File> files = new ArrayList<File>();
            collect(Environment.getExternalStorageDirectory(), files);
            for (int i = 0; i < files.size(); i++) {
                cursor.addRow(new Object[] {i + 1, files.get(i).getPath(), files.get(i).length(), i, i});
            }
            return cursor;
        }
        /**
         * Walks the tree depth first. A null from listFiles is treated as an empty folder. Only
         * names ending exactly in ".jpg" are kept.
         */
        private static void collect(File dir, List<File> out) {
            File[] children = dir.listFiles();
            for (File f : children == null ? new File[0] : children) {
                if (f.isDirectory()) collect(f, out); else if (f.getName().endsWith(".jpg")) out.add(f);
            }
        }
        /**
         * The store is read-only: writes do nothing and report no rows changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Two photos share DCIM/Camera and one sits alone in Pictures/Shots, so the folder list has
     * exactly two entries.
     */
    private File cameraA, cameraB, shot;

    /**
     * Creates any missing folders. The file length is the compressed 64x64 JPEG plus 5000 bytes of
     * padding, so it is over 4096 bytes whatever the compression yields.
     */
    private static File photo(String dir, String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.write(new byte[5000]);   // the album skips images under 4 KB
        out.close();
        return file;
    }

    /**
     * Polls at most 100 times with a real 20 ms sleep, about 2 s in all. After each sleep it runs
     * the tasks queued on the main looper, which delivers work posted from background threads. The
     * final assert fails the test if the condition never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Builds a fresh item view for the position from the adapter and clicks its checkbox, so no
     * layout pass is needed.
     */
    private static void tapCheckBox(GJAlbumActivity album, int position) {
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        album.adapter.getView(position, null, grid).findViewById(R.id.checkbox).performClick();
    }

    @Before
    public void setUp() throws Exception {
        GJApplication.sharedObject = new Object();
        cameraA = photo("DCIM/Camera", "a.jpg");
        cameraB = photo("DCIM/Camera", "b.jpg");
        shot = photo("Pictures/Shots", "c.jpg");
        // Registered after the files exist, under the media store's authority, so the album's
        // queries reach FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void pickFromAFolderSwitchFolderPreviewAndReturn() throws Exception {
        final GJAlbumActivity album = Robolectric.buildActivity(GJAlbumActivity.class,
                new Intent().putExtra("photoRemain", 8).putExtra("photoCount", 0)).setup().get();
        // the DCIM folder is shown first
        waitFor(() -> album.images.size() == 2);
        // Both paths are checked without assuming an order, because listFiles gives none.
        assertTrue(album.images.contains(cameraA.getPath()) && album.images.contains(cameraB.getPath()));
        tapCheckBox(album, 0);
        assertEquals("1", ((TextView) album.findViewById(R.id.count_info)).getText().toString());

        // switch to the other folder through the folder list
        ShadowActivity shadowAlbum = shadowOf(album);
        album.findViewById(R.id.left_image_btn).performClick();
        // Robolectric records the started activity instead of launching it, so the folder list is
        // built here from that intent.
        ShadowActivity.IntentForResult toDirs = shadowAlbum.getNextStartedActivityForResult();
        assertEquals(GJImgDirsActivity.class.getName(), toDirs.intent.getComponent().getClassName());
        final GJImgDirsActivity dirs = Robolectric.buildActivity(GJImgDirsActivity.class, toDirs.intent).setup().get();
        final GridView dirGrid = (GridView) dirs.findViewById(R.id.myGrid);
        waitFor(() -> dirGrid.getAdapter() != null && dirGrid.getAdapter().getCount() == 2);
        // The folder order is not assumed: the position of the Shots folder is found, either 0 or
        // 1.
        int shots = ((ImgDirScanner.ImgDir) dirGrid.getAdapter().getItem(0)).dirPath.endsWith("Shots") ? 0 : 1;
        dirGrid.performItemClick(null, shots, shots);
        // The folder list's result is delivered by hand to the album's onActivityResult for the
        // same intent.
        shadowAlbum.receiveResult(toDirs.intent, Activity.RESULT_OK, shadowOf(dirs).getResultIntent());
        // After the switch, only the single image in Shots is listed.
        waitFor(() -> album.images.size() == 1 && album.images.contains(shot.getPath()));

        // select it, preview, confirm in the preview: the selection goes back to the caller
        tapCheckBox(album, 0);
        album.findViewById(R.id.preview_button).performClick();
        ShadowActivity.IntentForResult toPreview = shadowAlbum.getNextStartedActivityForResult();
        GJPhotoBrowseActivity preview = Robolectric.buildActivity(GJPhotoBrowseActivity.class, toPreview.intent).setup().get();
        // "1/1" means the first page of one, because only the Shots image is selected.
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.center_text)).getText().toString());
        preview.findViewById(R.id.ok_button).performClick();
        shadowAlbum.receiveResult(toPreview.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());

        assertTrue(album.isFinishing());
        String id = shadowAlbum.getResultIntent().getStringExtra("image_data");
        // The result carries a cache key, not the paths. The cached value prints as a list holding
        // the one selected path.
        assertEquals("[" + shot.getPath() + "]", String.valueOf(AppDataManager.getFromCache(id, true)));
    }

    /** The preview outlives a turn of the device with its pages and the selection. */
    @Test
    public void thePreviewKeepsTheSelectionWhenTheDeviceTurns() throws Exception {
        final GJAlbumActivity album = Robolectric.buildActivity(GJAlbumActivity.class,
                new Intent().putExtra("photoRemain", 8).putExtra("photoCount", 0)).setup().get();
        waitFor(() -> album.images.size() == 2);
        tapCheckBox(album, 0);
        album.findViewById(R.id.preview_button).performClick();
        ActivityController<GJPhotoBrowseActivity> preview = Robolectric.buildActivity(GJPhotoBrowseActivity.class,
                shadowOf(album).getNextStartedActivityForResult().intent).setup();
        // recreate destroys the preview and builds it again from its saved state.
        preview.recreate();
        assertEquals("1/1", ((TextView) preview.get().findViewById(R.id.center_text)).getText().toString());
        // The selected count survives the rebuild as well as the page indicator.
        assertEquals("1", ((TextView) preview.get().findViewById(R.id.count_info)).getText().toString());
    }
}
