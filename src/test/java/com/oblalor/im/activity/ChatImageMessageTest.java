/*
 * Drives a private chat with the friend through sending a picture end to end. The send button must
 * open the album activity. A PNG written to app storage is handed back through AppDataManager's
 * cache under a fresh key. The test then polls the friend's history through ImTestLogin until the
 * message carries a file address, and fetches that address to show the upload has bytes. Last it
 * builds the newest chat row, clicks its picture and starts the viewer from the captured intent,
 * with each asynchronous step gated by ImTestLogin.waitFor.
 */
package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.common.ActivityLauncher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** A photo picked in the album is uploaded and reaches the other user as a picture; a tap on it opens the viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ChatImageMessageTest {

    @Test
    public void aPickedPhotoReachesTheOtherUserAndOpensFullScreen() throws Exception {
        // ImTestLogin sets up both accounts: friend is the chat partner, and me is the sender
        // whose message the friend later reads.
        ImTestLogin login = new ImTestLogin();
        Intent intent = ActivityLauncher.createIntent(RuntimeEnvironment.getApplication(), login.friend.id, "lisi", null, "private");
        IMChatRoomActivity activity = Robolectric.buildActivity(IMChatRoomActivity.class, intent).setup().get();

        // the phone has its SD card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.send_image_button).performClick();
        // The album is checked by its class name as a string, since it is never referenced as a
        // type here.
        assertEquals("com.oblalor.android.album.GJAlbumActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 ARGB bitmap encoded as PNG at quality 100 gives a small but valid image file
        // to upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        FileOutputStream out = new FileOutputStream(photo);
        out.write(png.toByteArray());
        out.close();
        // The album answers with a cache key, not a path: the one-element path list is stored
        // under a new id from nextId, and only that key travels in the image_data extra.
        String key = AppDataManager.nextId();
        AppDataManager.putToCache(key, new ArrayList<String>(Arrays.asList(photo.getAbsolutePath())));
        // Calls onActivityResult directly with RESULT_OK, as if the album had returned, which
        // starts the upload.
        activity.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("image_data", key));

        String path = "/message/ImGetHistoryMsg?toId=" + login.me.id;
        // Polls the friend's view of the history until it mentions an uploaded file path, so the
        // parse below sees the picture message rather than an empty history.
        ImTestLogin.waitFor(() -> login.asFriend(path).contains("/im/files/"));
        // The newest message is data[0]; its contents are [type, payload] pairs, so contents[0][0]
        // is the kind and contents[0][1] holds pic_url.
        JSONArray contents = new JSONObject(login.asFriend(path)).getJSONArray("data").getJSONObject(0).getJSONArray("contents");
        assertEquals("pic", contents.getJSONArray(0).getString(0));
        String src = contents.getJSONArray(0).getJSONObject(1).getString("pic_url");
        // Reading the address proves the file was stored and is not empty; try-with-resources
        // closes the stream even if the assertion fails.
        try (InputStream in = new URL(src).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // The sender's adapter is polled past one row so that the sent picture's row exists before
        // the last index is taken.
        ImTestLogin.waitFor(() -> activity.chatAdapter.getCount() > 1);

        // the picture row opens the full-screen viewer
        int last = activity.chatAdapter.getCount() - 1;
        // getView is called with no convertView, so a fresh row is built outside the list's
        // recycling.
        View row = activity.chatAdapter.getView(last, null, activity.chatListView);
        row.findViewById(R.id.pic).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayContentImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer is built from the exact intent the click started, so the extras the chat row
        // set reach it.
        DisplayContentImageActivity display = Robolectric.buildActivity(DisplayContentImageActivity.class, viewer).setup().get();
        assertTrue(display.findViewById(R.id.view_pager).getHeight() > 0);
        // its page shows the photo, fetched at the screen's size
        ImTestLogin.waitFor(() -> display.findViewById(R.id.imgShow).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, display.findViewById(R.id.imgShow).getVisibility());
    }
}
