/*
 * Drives the store preview screen under Robolectric. openPreview builds a shop form record, caches
 * it in DataCore under a fresh key and starts ZhaoHuoPreViewActivity with that key and the publish
 * extras. Each test first constructs a ZhaohuoTestStore and then clicks the publish view. The
 * first test checks the screen that publishing starts and reads the shop back through the store's
 * WantedShopDetail call. The other two send publishing to a closed port or to a 502 HTML answer,
 * and both expect the network-error toast.
 */
package com.oblalor.android.zhaohuo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.district.City;
import com.oblalor.android.zhaohuo.model.JobItem;
import com.oblalor.android.zhaohuo.model.PostAddition;
import com.oblalor.android.zhaohuo.model.PostEditInfo;
import com.oblalor.server.ApiServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ZhaoHuoPreViewActivityTest {

    /**
     * Wraps one attachment in a single-element Vector, with url and encodedUrl both set to the
     * given name, the shape the form's photo lists take.
     */
    private static Vector<PostAddition> photo(String url) {
        PostAddition p = new PostAddition();
        p.url = p.encodedUrl = url;
        Vector<PostAddition> v = new Vector<PostAddition>();
        v.add(p);
        return v;
    }

    /** The map preview as the store form opens it, for the store form's fields. */
    private static ZhaoHuoPreViewActivity openPreview() {
        // A current city is set before the activity starts, so it is in place while the preview
        // builds itself.
        City city = new City();
        city.cityName = "北京";
        AppDataManager.setCurrentCity(city);
        // the store form's fields, as its views fill them (person in phone, phone in address)
        PostEditInfo shop = new PostEditInfo();
        shop.title = "老王面馆";
        shop.area = "望京SOHO";
        // postTime carries the map position as two comma-separated numbers rather than a time.
        shop.postTime = "39.9965,116.4806";
        shop.phone = "王先生";
        shop.address = "13800000002";
        shop.contact = "";
        shop.description = "";
        shop.categories = photo("s1.jpg");
        shop.extras = photo("l1.jpg");
        JobItem job = new JobItem();
        job.typeCode = "3";
        job.jobId = "paifa";
        job.peopleNum = "5";
        job.welfareId = "1";
        // payAmount 20 with payNumId 1 is what the first test expects back from the server as the
        // price text 20元/小时.
        job.payAmount = "20";
        job.payNumId = "1";
        shop.jobs = new Vector<JobItem>();
        shop.jobs.add(job);
        // The shop goes to the activity through DataCore's cache, and the Intent carries only the
        // key, as STORE_PREVIEW_EXTRA.
        String key = DataCore.nextId();
        DataCore.putToCache(key, shop);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhaoHuoPreViewActivity.class)
                .putExtra(ZhaoHuoDetailActivity.FROM_EXTRA, "publish")
                .putExtra(ZhaoHuoDetailActivity.TITLE_EXTRA, "店铺预览")
                .putExtra(ZhaoHuoDetailActivity.STORE_PREVIEW_EXTRA, key);
        // setup() takes the activity through creation and resume, so its views are filled before
        // the tests read them.
        return Robolectric.buildActivity(ZhaoHuoPreViewActivity.class, intent).setup().get();
    }

    /** The map preview as the store form opens it shows the store at its address; publishing from it stores the shop. */
    @Test
    public void thePreviewShowsTheStoreOnTheMapAndPublishesIt() throws Exception {
        // The store is kept because its owner id is needed later to read the published shop back.
        ZhaohuoTestStore store = new ZhaohuoTestStore();
        ZhaoHuoPreViewActivity activity = openPreview();
        assertEquals("老王面馆", ((TextView) activity.findViewById(R.id.store_name_tv)).getText().toString());
        // The location line is the area field with the prefix 地址 :, not the address field.
        assertEquals("地址 :望京SOHO", ((TextView) activity.findViewById(R.id.store_location_tv)).getText().toString());

        activity.findViewById(R.id.publish_textview).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Publishing completes asynchronously, so the test polls until some activity has been
        // started.
        ZhaohuoTestStore.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals("is_show_update", shadow.getNextStartedActivity().getStringExtra(ZhaoHuoDetailActivity.FROM_EXTRA));
        // The response is also the assertion message, so a failure shows everything the server
        // returned.
        String detail = store.post("WantedShopDetail", "user_id=" + store.owner.id);
        assertTrue(detail, detail.contains("\"name\":\"老王面馆\"") && detail.contains("\"price_text\":\"20元/小时\""));
    }

    /** A publish whose request fails on the network closes the progress dialog and says so. */
    @Test
    public void aPublishThatCannotReachTheServerSaysSo() throws Exception {
        new ZhaohuoTestStore();
        ZhaoHuoPreViewActivity activity = openPreview();
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket at the end of the try leaves
        // nothing listening there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        GJApplication.useServer("http://127.0.0.1:" + closedPort);
        activity.findViewById(R.id.publish_textview).performClick();
        // The progress dialog closing marks the end of the failed request, and only then is the
        // toast checked.
        ZhaohuoTestStore.waitFor(() -> !activity.getProgressDialog().isShowing());
        assertEquals("链接网络错误哦", ZhaoHuoUpgradeStoreActivityTest.toastText());
    }

    /** A publish answered with a gateway's error page instead of JSON closes the progress dialog and says so. */
    @Test
    @SuppressWarnings("unchecked")
    public void aPublishAnsweredWithAnErrorPageSaysSo() throws Exception {
        new ZhaohuoTestStore();
        ZhaoHuoPreViewActivity activity = openPreview();
        // The normal WantedShopPubPost handler is read from ApiServer's private static apis map by
        // reflection so that it can be put back.
        Field apis = ApiServer.class.getDeclaredField("apis");
        apis.setAccessible(true);
        ApiServer.Api publish = ((Map<String, ApiServer.Api>) apis.get(null)).get("WantedShopPubPost");
        ApiServer.answer("WantedShopPubPost", call -> call.send(502, "text/html",
                "<html><body>502 Bad Gateway</body></html>".getBytes("UTF-8")));
        // The finally restores the saved handler even if the click or the wait throws, because the
        // replaced handler lives in static state that later tests share.
        try {
            activity.findViewById(R.id.publish_textview).performClick();
            ZhaohuoTestStore.waitFor(() -> !activity.getProgressDialog().isShowing());
        } finally {
            ApiServer.answer("WantedShopPubPost", publish);
        }
        // An HTML error page ends in the same toast as an unreachable server.
        assertEquals("链接网络错误哦", ZhaoHuoUpgradeStoreActivityTest.toastText());
    }
}
