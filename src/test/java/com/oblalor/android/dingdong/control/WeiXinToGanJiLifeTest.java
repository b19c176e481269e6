/*
 * Feeds the link-handling activity a VIEW intent whose data query parameter carries a URL-encoded
 * JSON object with the category, major category, city and puid. The activity then loads the post
 * from the in-process server. On success it starts the post detail screen, passing the loaded post
 * through AppDataManager's cache by key. On failure it shows a toast. In both cases it finishes
 * itself, which is what the shared helper waits for.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class WeiXinToGanJiLifeTest {

    /**
     * Waits at most 200 × 50 ms = 10 s for the activity to finish, idling the main looper between
     * sleeps. It returns either way, so callers assert isFinishing themselves.
     */
    private static WeiXinToGanJiLife open(String puid) throws Exception {
        // The puid is inserted into the JSON unescaped, so it must not contain quotes.
        String data = "{\"categoryID\":\"5\",\"majorCategoryID\":\"3\",\"cityID\":\"12\",\"puid\":\"" + puid + "\"}";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wx.example/post?data=" + Uri.encode(data)));
        WeiXinToGanJiLife a = Robolectric.buildActivity(WeiXinToGanJiLife.class, link).setup().get();
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    /** A shared post link loads the post and opens its detail page. */
    @Test
    public void opensTheSharedPost() throws Exception {
        ApiServer.start();
        ServerData.Post post = new ServerData.Post();
        post.puid = "7001";
        // Category 5 and subcategory 3 match the categoryID and majorCategoryID sent in the link.
        post.categoryId = 5;
        post.subCategoryId = 3;
        post.fields.put("title", "家电维修上门服务");
        ApiServer.data.posts.put(post.puid, post);

        WeiXinToGanJiLife a = open("7001");
        assertTrue(a.isFinishing());
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("com.oblalor.android.control.PostDetailActivity", detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("extra_category_id", 0));
        // The extra holds a cache key, not the post itself. The loaded PostInfo is looked up with
        // it.
        PostInfo shown = (PostInfo) AppDataManager.getFromCache(detail.getStringExtra("extra_post"), true);
        assertEquals("家电维修上门服务", shown.getValue("title"));
    }

    /** A link to a post that is gone shows a toast and closes. */
    @Test
    public void missingPostFails() throws Exception {
        ApiServer.start();
        // No post is stored under this puid, so loading fails.
        WeiXinToGanJiLife a = open("404");
        assertTrue(a.isFinishing());
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
