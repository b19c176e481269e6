/*
 * Checks HouseShopActivity for a broker added through ApiServer.data.addAccount. The card should
 * show his name and company, and ll_house_info should hold one row per subcategory he has houses
 * in. Clicking the rent row starts HouseListActivity, which the test then builds from that started
 * Intent to confirm it lists only his rents. Houses come from HouseListActivityTest.house, with
 * ownerId set on each returned post.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class HouseShopActivityTest {

    /** A broker's shop shows the card and the kinds of houses; one kind lists those houses. */
    @Test
    public void showsTheBrokersShopAndListsHisHousesToRent() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        ServerData.Account broker = ApiServer.data.addAccount("王经纪", "123456", "13900000000");
        broker.company = "安家地产";
        // h1 and h2 are rents of subcategory 5 and h3 is of subcategory 3, all owned by the
        // broker. h4 has another owner and must not be counted anywhere.
        HouseListActivityTest.house("h1", 5, "price", "3000").ownerId = broker.id;
        HouseListActivityTest.house("h2", 5, "price", "2000").ownerId = broker.id;
        HouseListActivityTest.house("h3", 3, "price", "900000").ownerId = broker.id;
        HouseListActivityTest.house("h4", 5, "price", "2500").ownerId = "someone-else";

        Intent intent = new Intent(GJApplication.getInstance(), HouseShopActivity.class).putExtra("broker_uid", broker.id);
        HouseShopActivity shop = Robolectric.buildActivity(HouseShopActivity.class, intent).setup().get();
        LinearLayout kinds = (LinearLayout) shop.findViewById(R.id.ll_house_info);
        // Two rows are expected, one for subcategory 5 and one for subcategory 3.
        FilterTestSupport.await(() -> kinds.getChildCount() == 2);
        assertEquals("王经纪", ((TextView) shop.findViewById(R.id.txt_bi_name)).getText().toString());
        assertEquals("安家地产", ((TextView) shop.findViewById(R.id.txt_bi_company)).getText().toString());
        View rent = kinds.getChildAt(0);
        assertEquals("出租房源", ((TextView) rent.findViewById(R.id.txt_house_name)).getText().toString());
        // The rent row counts only h1 and h2; h4 is left out because its owner differs.
        assertEquals("2套", ((TextView) rent.findViewById(R.id.txt_house_count)).getText().toString());

        rent.performClick();
        // Robolectric only records the started Intent and does not launch the activity, so the
        // list is built by hand from that Intent below.
        Intent open = shadowOf(shop).getNextStartedActivity();
        assertEquals(HouseListActivity.class.getName(), open.getComponent().getClassName());
        HouseListActivity list = Robolectric.buildActivity(HouseListActivity.class, open).setup().get();
        // The list opened from the shop should hold the same two houses, h1 and h2, that the row
        // counted.
        FilterTestSupport.await(() -> list.adapter != null && list.adapter.getCount() == 2);
    }
}
