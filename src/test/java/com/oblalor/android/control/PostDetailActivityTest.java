/*
 * Drives the post detail screen against the in-process ApiServer. Each test starts from one seeded
 * post d1, no stored login and no favourites. Tests then check the masked phone number, the call
 * and SMS screens, the rating after a call, favouriting, fetching by puid, and stepping through a
 * list by pulling. Robolectric only records the activities the detail starts, so tests read the
 * started intent from the shadow and build the next activity from it. Server answers arrive
 * asynchronously, so checks wait through PublishTestSupport.waitUntil.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.R;
import com.oblalor.android.comment.CalledCommentActivity;
import com.oblalor.android.comment.GJPhoneService;
import com.oblalor.android.data.FavoriteStorage;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.publish.control.PublishTestSupport;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PostDetailActivityTest {

    /**
     * Holds the static GJActivity.dialogLayoutId found before each test so restoreDialogs can put
     * it back. Because the field is static, this test's layout would otherwise carry into later
     * tests.
     */
    private int previousDialogLayout;

    @After
    public void restoreDialogs() {
        GJActivity.dialogLayoutId = previousDialogLayout;
    }

    @Before
    public void serverWithAPost() throws Exception {
        // The app and server come up and the city is set before the post is seeded, so every test
        // begins from the same single post.
        PublishTestSupport.startApp();
        PublishTestSupport.inBeijing(RuntimeEnvironment.getApplication(), true);
        ServerData.Post p = new ServerData.Post();
        p.puid = "d1";
        p.categoryId = 14;
        p.subCategoryId = 1;
        p.fields.put("title", "九成新自行车");
        p.fields.put("price", "300元");
        p.fields.put("phone", "13800001111");
        ApiServer.data.posts.put("d1", p);
        // Clearing the stored user info makes each test start logged out unless it calls logIn.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().clear().commit();
        // the app's dialogs (GJDdApplication sets this layout)
        previousDialogLayout = GJActivity.dialogLayoutId;
        GJActivity.dialogLayoutId = R.layout.dialog_custom;
        // the call-tracking service the detail screens bind to
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GJPhoneService.class),
                Robolectric.setupService(GJPhoneService.class).onBind(null));
        // Favourites left by an earlier test are cleared, so the favourite button starts in its
        // not-favourited state.
        new FavoriteStorage(RuntimeEnvironment.getApplication()).clearAll();
    }

    /** A logged-in user with a bound phone. */
    private static ServerData.Account logIn() throws Exception {
        // Returns the server account so a test can read what the server stored for it, such as its
        // favorites. Binding the phone here is what unmasks the number.
        ServerData.Account a = PublishTestSupport.logIn();
        DataCore.setHasPhone(RuntimeEnvironment.getApplication(), "13912345678");
        return a;
    }

    /** Opened from a list with the list's post: the post is shown and refreshed from the server. */
    private static PostDetailActivity start() throws Exception {
        // The list's copy carries a shorter title than the server's post. When the title view
        // changes to the server's title, the refresh has arrived.
        PostInfo post = new PostInfo(new JSONObject().put("puid", "d1").put("title", "自行车")
                .put("phone", "13800001111").put("category_id", "14").put("major_category", "1"));
        // The post and the opening context go in as extras. The post is passed as the key that
        // DataCore.putWithGeneratedKey returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("extra_post", DataCore.putWithGeneratedKey(post)).putExtra("extra_from", 1);
        return Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
    }

    /** Opened from a list, with the refreshed post shown. */
    private static PostDetailActivity open() throws Exception {
        final PostDetailActivity a = start();
        // Blocks until the server's title replaces the list's title, so assertions run against the
        // refreshed post.
        PublishTestSupport.waitUntil(() -> "九成新自行车".equals(text(a, R.id.post_detail_title)));
        return a;
    }

    /**
     * Reads a view's current text, casting it to TextView, so the id must belong to a TextView.
     */
    private static String text(PostDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The number stays masked; a logged-out user who taps it is sent to log in first. */
    @Test
    public void theNumberIsMaskedUntilTheUserLogsIn() throws Exception {
        PostDetailActivity a = open();
        assertEquals("300元", text(a, R.id.post_detail_price));
        // Logged out, only the first three and last four digits show: 13800001111 becomes
        // 138****1111.
        assertEquals("138****1111", text(a, R.id.post_detail_phone_1));

        // Tapping call while logged out opens a dialog. Its right button starts the login screen
        // for a result with request code 9.
        a.findViewById(R.id.detail_footer_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GJLifeLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(9, login.requestCode);
    }

    /** With a bound phone the number shows; its screen calls the post's number and texts it. */
    @Test
    public void aBoundUserSeesTheNumberAndCallsIt() throws Exception {
        logIn();
        PostDetailActivity a = open();
        assertEquals("13800001111", text(a, R.id.post_detail_phone_1));

        // The number view starts NumberDetailActivity, which Robolectric only records, so the test
        // builds it from the recorded intent.
        a.findViewById(R.id.post_detail_phone_1).performClick();
        Intent numbers = shadowOf(a).getNextStartedActivity();
        assertEquals(NumberDetailActivity.class.getName(), numbers.getComponent().getClassName());
        NumberDetailActivity n = Robolectric.buildActivity(NumberDetailActivity.class, numbers).setup().get();
        n.findViewById(R.id.number_detail_call).performClick();
        // ACTION_CALL with the tel: URI of the post's number is started only after the dialog's
        // right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Intent call = shadowOf(n).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800001111", call.getDataString());

        n.findViewById(R.id.number_detail_sms).performClick();
        Intent sms = shadowOf(n).getNextStartedActivity();
        assertEquals("smsto:13800001111", sms.getDataString());
        // The SMS body carries the server's title, not the list's shorter one.
        assertTrue(sms.getStringExtra("sms_body").contains("九成新自行车"));
    }

    /** Who the caller may rate arrives before the detail's refresh, which keeps it: after a call the rating opens. */
    @Test
    public void theRatingOwnerOutlivesTheDetailRefresh() throws Exception {
        logIn();
        ServerData.Post p = ApiServer.data.posts.get("d1");
        p.ownerId = "7";
        p.fields.put("ownerType", "201");
        // the stand-in answers the detail only once the owner's answer has reached the screen
        Field apis = ApiServer.class.getDeclaredField("apis");
        apis.setAccessible(true);
        final ApiServer.Api detail = ((Map<String, ApiServer.Api>) apis.get(null)).get("GetPostByPuid");
        final CountDownLatch ownerShown = new CountDownLatch(1);
        // Holds the detail answer on the latch for up to 30 s, so commentOwner has to be set by
        // another answer first. If the latch times out, the detail is answered anyway and the
        // later waits decide the test.
        ApiServer.answer("GetPostByPuid", call -> {
            ownerShown.await(30, TimeUnit.SECONDS);
            detail.answer(call);
        });
        final PostDetailActivity a;
        try {
            a = start();
            PublishTestSupport.waitUntil(() -> a.post.commentOwner != null);
            // The latch is released only after commentOwner is seen, which fixes the order this
            // test checks: owner first, detail refresh second.
            ownerShown.countDown();
            PublishTestSupport.waitUntil(() -> "九成新自行车".equals(text(a, R.id.post_detail_title)));
        } finally {
            // Restored in finally, so a failed wait still leaves the normal handler for later
            // tests.
            ApiServer.answer("GetPostByPuid", detail);
        }

        a.findViewById(R.id.detail_footer_call).performClick();
        NumberDetailActivity n = Robolectric.buildActivity(NumberDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        n.findViewById(R.id.number_detail_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(n).getNextStartedActivity().getAction());
        // the call lasted long enough (GJPhoneService times it), so the rating is offered
        n.handleCommentEntry();
        // The rating screen starting shows that the owner set before the refresh was still there
        // after it.
        assertEquals(CalledCommentActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
    }

    /** A logged-in user favourites the post from its detail; the server keeps it, and the favourites tell when it was added. */
    @Test
    public void favouritingStoresThePostForTheUser() throws Exception {
        final ServerData.Account a = logIn();
        PostDetailActivity detail = open();
        // right_text_btn is the favourite toggle. The test waits until the server account holds d1
        // and the label has changed.
        detail.findViewById(R.id.right_text_btn).performClick();
        PublishTestSupport.waitUntil(() -> a.favorites.contains("d1"));
        PublishTestSupport.waitUntil(() -> "取消收藏".equals(text(detail, R.id.right_text_btn)));

        // A new favourites screen loads from the server, so a single row there confirms the stored
        // favourite.
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class)).setup().get();
        PublishTestSupport.waitUntil(() -> favourites.adapter.getCount() == 1);
        View row = favourites.adapter.getView(0, null, favourites.listView);
        // Added moments before, the row's time text is expected to read 1分钟前.
        assertEquals("1分钟前", ((TextView) row.findViewById(R.id.txt31)).getText().toString());
    }

    /** Opened with only a puid: the post is fetched and titled with its city; an unknown puid shows the retry row. */
    @Test
    public void aPuidIsFetchedAndAnUnknownOneOffersARetry() throws Exception {
        ApiServer.data.posts.get("d1").cityKey = "1200"; // published in 北京
        // Only a puid is given, with no list post, so everything shown comes from the server
        // fetch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("puid", "d1");
        final PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        PublishTestSupport.waitUntil(() -> "九成新自行车".equals(text(a, R.id.post_detail_title)));
        // The centre title puts the city of the post's cityKey in parentheses after the screen's
        // name.
        assertEquals("信息详情(北京)", text(a, R.id.center_text));

        intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("puid", "none");
        final PostDetailActivity b = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        // An unknown puid yields no post, so the load-fail view becomes visible instead of
        // content.
        PublishTestSupport.waitUntil(() -> b.findViewById(R.id.post_detail_load_fail).getVisibility() == View.VISIBLE);
    }

    /** Opened from a list, a pull past the end shows the list's next post, a pull from the top the previous one. */
    @Test
    public void pullingStepsThroughTheListsPosts() throws Exception {
        // From d1, an upward drag past the end of the content moves to the next post, d2, whose
        // list title is then shown.
        final PostDetailActivity a = openInList(0);
        pull(a, -400);
        PublishTestSupport.waitUntil(() -> "书桌".equals(text(a, R.id.post_detail_title)));

        // From d2, a downward drag from the top moves back to d1, whose title then comes from the
        // server's copy.
        final PostDetailActivity b = openInList(1);
        pull(b, 400);
        PublishTestSupport.waitUntil(() -> "九成新自行车".equals(text(b, R.id.post_detail_title)));
    }

    /** The detail of post d1 or d2 of a list of these two, with the list's navigator. */
    private static PostDetailActivity openInList(final int start) throws Exception {
        final PostInfo[] posts = {
                new PostInfo(new JSONObject().put("puid", "d1").put("title", "自行车").put("category_id", "14")),
                new PostInfo(new JSONObject().put("puid", "d2").put("title", "书桌").put("category_id", "14"))};
        // A navigator over the two posts. getPrevious and getNext peek without moving and return
        // null at either end. getPreviousPosition and getNextPosition move position and return its
        // new value. At position 0 only getNext returns a post, and at position 1 only getPrevious
        // does.
        PostListBaseActivity.PostNavigator navigator = new PostListBaseActivity.PostNavigator() {
            int position = start;
            public PostInfo getPrevious() { return position > 0 ? posts[position - 1] : null; }
            public PostInfo getNext() { return position < 1 ? posts[position + 1] : null; }
            public int getPreviousPosition() { return --position; }
            public int getNextPosition() { return ++position; }
            // No-ops, as the two-post list has nothing more to load and no listener to notify.
            public void loadMore() { }
            public void setListener(PostListBaseActivity.LoadListener listener) { }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("extra_post", DataCore.putWithGeneratedKey(posts[start]))
                .putExtra("extra_post_simple_fetcher", DataCore.putWithGeneratedKey(navigator));
        // visible() attaches and lays out the window so views have sizes for the touch
        // coordinates. The idle then runs work posted during setup.
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A finger drag of dy pixels (up: negative) from the middle of the post's content, then let go. */
    private static void pull(PostDetailActivity a, float dy) {
        View pull = a.findViewById(R.id.pulltorefresh);
        View content = a.findViewById(R.id.post_detail_scroll_view);
        // scrolled to the end of the post for a pull past its end, to its top for a pull from the top
        content.scrollTo(0, dy < 0 ? 100000 : 0);
        // Starts at the vertical middle of the content. For example, a top of 100 and a height of
        // 600 give y0 = 400, and dy = -400 gives y1 = 0.
        float y0 = content.getTop() + content.getHeight() / 2;
        float y1 = y0 + dy;
        long t = SystemClock.uptimeMillis();
        // A down, two moves (halfway, then the full distance) and an up, 10 ms apart, all at x =
        // 100 with no meta state, form one drag.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y1, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y1, 0));
        // Advances the main looper clock by one second, so work delayed after the release runs
        // before the title is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
