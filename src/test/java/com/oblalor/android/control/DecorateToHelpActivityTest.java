/*
 * Robolectric tests of the decoration pages, fed by posts put straight into ApiServer.data. The
 * first test opens the home and its style gallery, then an album's detail page, and likes a photo.
 * It reopens the detail page to see that the like count came back from the server. The second test
 * opens a detail page whose tags are laid out with native graphics. Both tests wait with
 * FilterTestSupport.await for views to appear.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class DecorateToHelpActivityTest {

    /** The decoration home lists the albums; one opens its photos, and a photo is liked once. */
    @Test
    public void opensAnAlbumFromTheDecorationHomeAndLikesAPhoto() throws Exception {
        // Each test sets sharedObject to a fresh object and starts ApiServer before seeding. Posts
        // are put into ApiServer.data.posts under their puid, which the detail screen later
        // receives as its id.
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        ServerData.Post album = new ServerData.Post();
        album.puid = "f1";
        album.categoryId = 5;
        album.fields.put("title", "北欧风两居室");
        album.fields.put("images", "a.jpg,b.jpg");
        album.fields.put("company_name", "安居装饰");
        album.fields.put("phone", "13800000000");
        ApiServer.data.posts.put(album.puid, album);

        DecorateToHelpActivity home = Robolectric.buildActivity(DecorateToHelpActivity.class,
                new Intent(GJApplication.getInstance(), DecorateToHelpActivity.class)).setup().get();
        View albums = home.findViewById(R.id.lv_decorate);
        // The wait ends once the album list is visible and the first hot album row exists, since
        // the style grid and that row are read next.
        FilterTestSupport.await(() -> albums.getVisibility() == View.VISIBLE && home.findViewById(R.id.hot_section_lv) != null);
        // a style opens the gallery of that style (the waterfall list of category 5/10001)
        GridView styles = (GridView) home.findViewById(R.id.style_gridview);
        // The first style cell opens WaterFallAcitivity, and its query params contain 现代简约.
        styles.performItemClick(styles.getAdapter().getView(0, null, styles), 0, 0);
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(WaterFallAcitivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getStringExtra("extra_query_params").contains("现代简约"));

        View first = home.findViewById(R.id.hot_section_lv);
        assertEquals("北欧风两居室", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        // The source line is 来源： followed by the seeded company_name.
        assertEquals("来源：安居装饰", ((TextView) first.findViewById(R.id.item_from)).getText().toString());
        first.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DecorateToHelpDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("f1", open.getStringExtra("id"));

        DecorateToHelpDetailActivity detail = Robolectric.buildActivity(DecorateToHelpDetailActivity.class, open).setup().get();
        // The love icon gets a tag only once the detail has loaded, so the wait checks both that
        // the view exists and that the tag is set.
        FilterTestSupport.await(() -> detail.findViewById(R.id.detail_love_icon) != null
                && detail.findViewById(R.id.detail_love_icon).getTag() != null);
        View love = detail.findViewById(R.id.detail_love_icon);
        love.performClick();
        assertEquals("1喜欢", ((TextView) detail.findViewById(R.id.detail_love_num)).getText().toString());
        // After one tap the count reads 1喜欢 and the icon is disabled, so it cannot be liked a
        // second time.
        assertFalse(love.isEnabled());

        // the server counted the like: the album now shows it to everybody
        DecorateToHelpDetailActivity again = Robolectric.buildActivity(DecorateToHelpDetailActivity.class, open).setup().get();
        FilterTestSupport.await(() -> again.findViewById(R.id.detail_love_num) != null
                && "1喜欢".equals(((TextView) again.findViewById(R.id.detail_love_num)).getText().toString()));
    }

    /** A photo's tag wider than the screen gets a row of its own, and the next tag the row after. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTagWiderThanTheScreenStandsOnItsOwnRow() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        ServerData.Post album = new ServerData.Post();
        album.puid = "f2";
        album.categoryId = 5;
        album.fields.put("title", "北欧风两居室");
        album.fields.put("images", "a.jpg");
        // The tags are comma-separated: a long one wider than the screen, then 北欧.
        album.fields.put("tags", "客厅采用大面积落地窗搭配浅色木地板与布艺沙发整体风格简约温馨适合三口之家长期居住使用,北欧");
        ApiServer.data.posts.put(album.puid, album);

        Intent open = new Intent(GJApplication.getInstance(), DecorateToHelpDetailActivity.class).putExtra("id", "f2");
        DecorateToHelpDetailActivity detail = Robolectric.buildActivity(DecorateToHelpDetailActivity.class, open).setup().get();
        FilterTestSupport.await(() -> detail.findViewById(R.id.detail_love_icon) != null
                && detail.findViewById(R.id.detail_love_icon).getTag() != null);
        ViewGroup tags = (ViewGroup) detail.findViewById(R.id.tag_container);
        assertEquals(View.VISIBLE, tags.getVisibility());
        // The container must be shown with two children.
        assertEquals(2, tags.getChildCount());
    }
}
