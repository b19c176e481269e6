package com.oblalor.android.data.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostInfoTest {

    @Test
    public void valuesReadAsTheListsShowThem() throws Exception {
        // Object values are read for display: price joins v and u ("500" + "元" gives "500元"), area
        // takes t, and the string "null" reads as empty. The phone "123, 456" splits into two
        // numbers, and category_id "14" becomes the int 14.
        PostInfo post = new PostInfo(new JSONObject(
                "{\"price\":{\"v\":\"500\",\"u\":\"元\"},\"area\":{\"t\":\"朝阳\"},\"title\":\"null\",\"phone\":\"123, 456\",\"category_id\":\"14\"}"));
        assertEquals("500元", post.getValue("price"));
        assertEquals("朝阳", post.getValue("area"));
        assertEquals("", post.getValue("title"));
        assertEquals(2, post.getPhones().length);
        assertEquals(14, post.getCategoryId());
    }

    @Test
    public void pageOfPostsAndBrowseHistory() {
        LoadResult page = LoadResult.parse("{\"status\":0,\"total\":21,\"posts\":[{\"puid\":\"7\",\"title\":\"自行车\"}]}");
        assertEquals(21, page.totalCount);
        assertEquals("自行车", page.posts.get(0).getValue("title"));
        // A body that is not JSON gives null, not an empty page.
        assertNull(LoadResult.parse("<html>"));

        page.posts.get(0).save(RuntimeEnvironment.getApplication(), "browsehistory");
        // The saved file's name is not known here, so the test takes the first entry, the only one
        // in a fresh test app.
        String name = RuntimeEnvironment.getApplication().getDir("browsehistory", 0).list()[0];
        assertEquals("7", PostInfo.load(RuntimeEnvironment.getApplication(), "browsehistory", name).getPuid());
    }
}
