/*
 * Seeds three server posts straight into ApiServer.data under category 5, two in subcategory 10001
 * and one in 501, with rising refreshTime. It opens the waterfall screen for 5/10001 with a JSON
 * filter holding one fitment_style value, waits for the adapter to hold the two matching posts,
 * and checks their order and the parsed filter.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class WaterFallAcitivityTest {

    /** A style of the decoration home opens the gallery: the pictures of category 5/10001, newest first. */
    @Test
    public void listsTheGalleryPostsOfTheDecorationCategory() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        String[][] posts = {{"w1", "10001", "客厅效果图"}, {"w2", "10001", "卧室效果图"}, {"w3", "501", "家政服务"}};
        for (int i = 0; i < posts.length; i++) {
            ServerData.Post p = new ServerData.Post();
            p.puid = posts[i][0];
            p.categoryId = 5;
            p.subCategoryId = Integer.parseInt(posts[i][1]);
            // refreshTime is 1000 plus the index, so w2 at 1001 is newer than w1 at 1000 and must
            // come first; w3 at 1002 is in 501 and must be left out.
            p.refreshTime = 1000 + i;
            p.fields.put("title", posts[i][2]);
            ApiServer.data.posts.put(p.puid, p);
        }
        Intent intent = new Intent(GJApplication.getInstance(), WaterFallAcitivity.class)
                .putExtra("extra_category_id", 5).putExtra("extra_subcategory_id", 10001)
                .putExtra("extra_query_params", "{\"FitmentList\":{\"queryFilters\":[{\"name\":\"fitment_style\",\"value\":\"现代简约\"}]}}")
                .putExtra("extra_display_style", 1).putExtra("extra_support_filter", true);
        WaterFallAcitivity a = Robolectric.buildActivity(WaterFallAcitivity.class, intent).setup().get();
        // The adapter is checked for null first because the condition can run before the screen
        // has created it.
        FilterTestSupport.await(() -> a.adapter != null && a.adapter.getCount() == 2);
        assertEquals("w2", ((PostInfo) a.adapter.getItem(0)).getPuid());
        assertEquals("现代简约", a.selectedFilters.get("fitment_style").value);
    }
}
