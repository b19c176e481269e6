/*
 * Checks the carpool place suggestions against the in-process ApiServer. Carpool posts are seeded
 * in ApiServer.data and a word is typed into the screen. The test waits for the suggestion list to
 * fill, then checks that the picked suggestion comes back in the activity's result.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PincheSuggestionActivityTest {

    /**
     * Adds a post to the server's post map that holds only a puid, a category and the
     * pin_che_start place. The map is keyed by puid, so a repeated puid replaces the earlier post.
     */
    private static void addCarpool(String puid, int categoryId, String start) {
        ServerData.Post p = new ServerData.Post();
        p.puid = puid;
        p.categoryId = categoryId;
        p.fields.put("pin_che_start", start);
        ApiServer.data.posts.put(puid, p);
    }

    /** The carpool place field of the filters offers the places of carpool posts that contain the typed word. */
    @Test
    public void typedWordsGetThePlacesOfCarpoolPostsAndThePickedOneIsReturned() throws Exception {
        GJApplication.sharedObject = new Object();
        // The server is started and seeded before the activity is built, so the first search
        // already sees these posts.
        ApiServer.start();
        addCarpool("pc1", 6, "望京西");
        addCarpool("pc2", 6, "望京西");
        addCarpool("pc3", 6, "望京南");
        addCarpool("pc4", 6, "国贸");
        // Five posts lead to two suggestions. pc1 and pc2 share a place that is listed once, pc4's
        // place lacks the typed word, and "other" contains the word but has category 14 instead of
        // 6.
        addCarpool("other", 14, "望京二手");
        // The extra_tag given here is handed back unchanged in the result, as checked at the end.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PincheSuggestionActivity.class)
                .putExtra("extra_hint", "请输入起点").putExtra("extra_tag", "pin_che_start");
        PincheSuggestionActivity activity = Robolectric.buildActivity(PincheSuggestionActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.center_edit)).setText("望京");
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Polls up to 400 times, idling the main looper and then sleeping 50 ms, for about 20 s at
        // most. Idling lets results posted from the background reach the list. The loop stops as
        // soon as a row appears.
        for (int i = 0; i < 400 && list.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, list.getCount());
        assertEquals("望京西", list.getItemAtPosition(0));
        assertEquals("望京南", list.getItemAtPosition(1));

        // Clicking position 1 picks the second suggestion, which finishes the screen with that
        // place as the picked word.
        list.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("望京南", shadow.getResultIntent().getStringExtra("extra_picked_word"));
        assertEquals("pin_che_start", shadow.getResultIntent().getStringExtra("extra_tag"));
    }
}
