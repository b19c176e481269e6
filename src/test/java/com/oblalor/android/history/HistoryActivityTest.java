/*
 * Seeds the three history stores and then walks the tabs of HistoryActivity. A browsed post is
 * saved under "browsehistory", a search keyword goes into HistoryDatabase, and a call record goes
 * into CallHistory. Each tab is switched by clicking its layout and idling the main looper, so the
 * tab's list exists before it is read. Browse and search rows are tapped to check what they
 * reopen. Clearing the browse tab is confirmed through whichever dialog the app shows, then
 * checked on screen and on disk.
 */
package com.oblalor.android.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.post.PostInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class HistoryActivityTest {

    private static ListView list(android.support.v4.app.Fragment fragment) {
        // Every history fragment uses the same list id, so the fragment passed in decides which
        // list is found.
        return (ListView) fragment.getView().findViewById(R.id.listView);
    }

    /** The confirm dialog is the app's own layout once GJActivity.dialogLayoutId is set, else an AlertDialog. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's type is checked at run time, so the test works with either form of confirm
        // dialog.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(R.id.one_btn).performClick();
        }
    }

    private static void showTab(HistoryActivity activity, int tabId) {
        activity.findViewById(tabId).performClick();
        // Idling runs the posted tab change before the new fragment's view is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Browsed posts, searches and calls are listed and reopen their page; clearing empties a tab. */
    @Test
    public void listsReopensAndClearsHistory() throws Exception {
        GJApplication.sharedObject = new Object();
        Application app = RuntimeEnvironment.getApplication();
        // One post feeds both the browse history and the call history, so both tabs hold the same
        // puid 7001.
        PostInfo post = new PostInfo(new JSONObject().put("puid", "7001").put("title", "二手自行车")
                .put("category_id", "14").put("phone", "13800138000"));
        post.save(app, "browsehistory");
        // Category 14 matches the post's category_id and comes back as extra_category_id on the
        // search intent.
        HistoryDatabase.getInstance().addSearchKeyword(14, "自行车");
        CallHistory.add(app, post);

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView browse = list(activity.browseFragment);
        assertEquals(1, browse.getAdapter().getCount());
        // Taps the first row through the shadow, so the list's own item click listener runs.
        shadowOf(browse).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.oblalor.android.control.PostDetailActivity", detail.getComponent().getClassName());

        showTab(activity, R.id.searchLayout);
        ListView searches = list(activity.searchFragment);
        assertEquals(1, searches.getAdapter().getCount());
        shadowOf(searches).performItemClick(0);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("自行车", search.getStringExtra("extra_keyword"));
        assertEquals(14, search.getIntExtra("extra_category_id", -1));

        showTab(activity, R.id.callLayout);
        assertEquals(1, list(activity.callFragment).getAdapter().getCount());

        showTab(activity, R.id.browseLayout);
        activity.findViewById(R.id.right_text_btn).performClick();
        confirm();
        // Idling lets the clear finish before the empty notice is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.browseFragment.getView().findViewById(R.id.noReadHistoryNotice).getVisibility());
        // The browsehistory directory must hold no files, so clearing removes the saved post from
        // storage as well as from the list.
        assertEquals(0, app.getDir("browsehistory", 0).list().length);
    }
}
