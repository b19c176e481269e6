/*
 * Shows that a starred chat appears on the stars page of the message tab and leaves it once its
 * star is removed. The talk is stored in the chat database and then announced with an
 * ACTION_REPLACE_TALK dispatch, which is what the list reacts to. The stars page is found among
 * the child fragments of the "message" fragment, after its tab has been clicked. Removal runs
 * through a long click and a confirm dialog, and every list check waits for the asynchronous
 * refresh.
 */
package com.oblalor.android.dingdong.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.im.IMManager;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.model.TalkSession;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    /** A starred chat is listed on the stars page of the message tab; removing its star takes it off the page. */
    @Test
    public void starredChatIsListedUntilItsStarIsRemoved() throws Exception {
        new DingdongTestLogin(0);
        ServerData.Account lisi = ApiServer.data.addAccount("lisi", "abc123", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY").putExtra("main_from_type", 0)).setup().get();
        // The tab is opened before the talk is dispatched, so the stars page already exists when
        // the update arrives.
        main.findViewById(R.id.message_tab_favorite).performClick();

        // lisi's chat, starred in its chat room: stored, then handed to the talk list
        TalkSession talk = new TalkSession();
        talk.userId = lisi.id;
        talk.userName = "lisi";
        talk.talkType = "post_private";
        // target_collect true in data1 marks the chat as starred.
        talk.data1 = "{\"target_collect\":true}";
        ChatDatabase.getInstance().insertTalk(talk);
        // Inserting alone is not checked here. The dispatch is what hands the talk to the list.
        IMManager.getInstance().dispatchAction(new Intent(RecentTalkLogic.ACTION_REPLACE_TALK), talk, false, false);
        FavoriteFragment stars = null;
        // If no FavoriteFragment is found, stars stays null and the next line fails.
        for (Fragment page : main.getSupportFragmentManager().findFragmentByTag("message").getChildFragmentManager().getFragments()) {
            if (page instanceof FavoriteFragment) {
                stars = (FavoriteFragment) page;
            }
        }
        ListView list = (ListView) stars.getView().findViewById(R.id.talk_list);
        int headers = list.getHeaderViewsCount();
        DingdongTestLogin.waitFor(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        assertEquals("lisi", ((TalkSession) list.getAdapter().getItem(headers)).userName);

        // The long click is invoked through the listener directly, at the first position after the
        // headers.
        list.getOnItemLongClickListener().onItemLongClick(list, null, headers, 0);
        // right_btn confirms removing the star.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        DingdongTestLogin.waitFor(() -> rows(list) == 0);
        assertEquals(0, rows(list));
        // A positive talkId shows that insertTalk gave the talk a database id.
        assertTrue(talk.talkId > 0);
    }

    private static int rows(ListView list) {
        // Unlike the list test's helper, this one assumes the adapter is already set.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
