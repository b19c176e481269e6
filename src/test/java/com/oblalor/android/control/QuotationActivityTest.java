/*
 * Tests a service shop's price list screen against the in-process ApiServer. The shop post's
 * quotation field holds JSON: two minor categories, each with groups of named items and prices.
 * The screen shows the first category with its name as the title. Tapping the title opens a popup
 * picker whose choice replaces the list with that category's groups.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class QuotationActivityTest {

    /**
     * Polls up to 200 times, sleeping 50 ms and then idling the main looper, for about 10 s at
     * most. Idling lets answers posted from background threads run. The final assert fails the
     * test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds the adapter's first row directly, without the list laying it out, and reads its group
     * title.
     */
    private static String firstGroupTitle(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.group_title)).getText().toString();
    }

    /** A service shop's price list, one minor category at a time, picked from the title. */
    @Test
    public void showsTheShopsPricesPerMinorCategory() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        ServerData.Post shop = new ServerData.Post();
        shop.puid = "s1";
        shop.fields.put("quotation", "[{\"id\":\"11\",\"name\":\"家电维修\",\"groups\":[{\"title\":\"空调\",\"remarks\":\"上门费另计\","
                + "\"items\":[{\"name\":\"加氟\",\"price\":\"150元\"},{\"name\":\"清洗\",\"price\":null}]}]},"
                + "{\"id\":\"12\",\"name\":\"管道疏通\",\"groups\":[{\"title\":\"下水道\",\"remarks\":\"\",\"items\":[{\"name\":\"疏通\",\"price\":\"80元\"}]}]}]");
        ApiServer.data.posts.put(shop.puid, shop);
        Intent intent = new Intent(GJApplication.getInstance(), QuotationActivity.class).putExtra("extra_post_id", "s1")
                .putExtra("extra_category_id", "5").putExtra("extra_major_category_script_index", "3").putExtra("extra_cityid", "12");
        QuotationActivity a = Robolectric.buildActivity(QuotationActivity.class, intent).setup().get();
        ListView prices = (ListView) a.findViewById(R.id.lv_quotation);
        // The list has no adapter until the quotation is loaded, so a non-null adapter means the
        // first category is shown.
        waitFor(() -> prices.getAdapter() != null);
        // The first category in the JSON, id 11, is shown by default: its group 空调, with its name
        // 家电维修 as the title.
        assertEquals("空调", firstGroupTitle(prices));
        assertEquals("家电维修", ((TextView) a.findViewById(R.id.center_text)).getText().toString());

        // a tap within 500 ms of the last dismiss is ignored; the test clock starts near 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.center_text_container).performClick();
        // Robolectric records the popup the tap showed. Its list_container holds the picker as its
        // first child.
        PopupWindow popup = shadowOf(GJApplication.getInstance()).getLatestPopupWindow();
        ViewGroup choices = (ViewGroup) popup.getContentView().findViewById(R.id.list_container);
        ListView picker = (ListView) choices.getChildAt(0);
        // Position 1 is the second category, id 12. The list switches to its group 下水道, and the
        // title switches to its name.
        picker.performItemClick(null, 1, 1);
        waitFor(() -> "下水道".equals(firstGroupTitle(prices)));
        assertEquals("管道疏通", ((TextView) a.findViewById(R.id.center_text)).getText().toString());
    }
}
