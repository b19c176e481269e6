/*
 * Drives HouseListActivity under Robolectric against the in-process ApiServer. The static house
 * helper puts posts straight into ApiServer.data.posts, and the shop and map tests call it too.
 * Each test then builds an Intent that names a compound and waits for the adapter to fill before
 * it asserts. The second test passes an incomplete Intent and checks that the activity closes with
 * a toast.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class HouseListActivityTest {

    /** A live house of category 7 in Beijing, with its fields given as name, value, name, value, ... */
    static ServerData.Post house(String puid, int subCategoryId, String... fields) {
        ServerData.Post p = new ServerData.Post();
        p.puid = puid;
        p.cityKey = "bj";
        p.categoryId = 7;
        p.subCategoryId = subCategoryId;
        // Fields are read as pairs. The loop stops once i + 1 reaches the length, so a trailing
        // name with no value is ignored: three fields store only the first pair.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            p.fields.put(fields[i], fields[i + 1]);
        }
        // Posts are keyed by puid, so seeding a puid again replaces the earlier post. The post is
        // returned so callers can set more fields, such as ownerId.
        ApiServer.data.posts.put(puid, p);
        return p;
    }

    /** A compound's houses to rent, narrowed by the price chosen in the filter bar. */
    @Test
    public void listsACompoundsHousesAndFiltersThemByPrice() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        // Three houses in wangjingxiyuan are priced 1000, 2000 and 4000. The fourth, r4, is in
        // another compound, so the compound filter must drop it, which gives the count of 3
        // awaited below.
        house("r1", 5, "xiaoqu_pinyin", "wangjingxiyuan", "price", "1000");
        house("r2", 5, "xiaoqu_pinyin", "wangjingxiyuan", "price", "2000");
        house("r3", 5, "xiaoqu_pinyin", "wangjingxiyuan", "price", "4000");
        house("r4", 5, "xiaoqu_pinyin", "zhongguancunxiaoqu", "price", "2000");
        Intent intent = new Intent(GJApplication.getInstance(), HouseListActivity.class).putExtra("extra_citydomain", "bj")
                .putExtra("extra_xiaoqu_pinyin", "wangjingxiyuan").putExtra("extra_subcategoryid", 5);
        HouseListActivity a = Robolectric.buildActivity(HouseListActivity.class, intent).setup().get();
        // The wait also covers filterGroups, because the next step looks up the price value in it.
        FilterTestSupport.await(() -> a.adapter != null && a.adapter.getCount() == 3 && a.filterGroups != null);

        // Group 0 is used as the price group. Of 1000, 2000 and 4000, only 2000 lies in 1500-3000,
        // so one row, r2, should remain.
        CategoryNode price = a.filterGroups.get(0).findValue("1500-3000");
        // onFilterChanged receives the whole list of chosen values; here it holds just the price.
        a.onFilterChanged(new ArrayList<CategoryNode>(Arrays.asList(price)));
        FilterTestSupport.await(() -> a.adapter.getCount() == 1);
        assertEquals("r2", ((PostInfo) a.adapter.getItem(0)).getPuid());
    }

    /** Without a post, the compound's city, pinyin and subcategory are all needed. */
    @Test
    public void closesWhenTheCompoundIsNotGiven() {
        GJApplication.sharedObject = new Object();
        // Only the city is given; the compound pinyin and the subcategory are left out.
        Intent intent = new Intent(GJApplication.getInstance(), HouseListActivity.class).putExtra("extra_citydomain", "bj");
        HouseListActivity a = Robolectric.buildActivity(HouseListActivity.class, intent).setup().get();
        // The activity finishes during setup. The reason is shown as a toast with a custom view,
        // so its text is read from toast_textview.
        assertTrue(a.isFinishing());
        assertEquals("小区信息缺失！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textview)).getText().toString());
    }
}
