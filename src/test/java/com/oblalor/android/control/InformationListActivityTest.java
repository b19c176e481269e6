/*
 * Opens InformationListActivity with no Intent extras and checks it against the articles ApiServer
 * serves. Three articles should appear, and clicking a row should start WebViewActivity with the
 * article's page path in the URL extra.
 */
package com.oblalor.android.control;

import static com.oblalor.android.control.FilterTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class InformationListActivityTest {

    /** The information list shows the server's articles, newest first; a row opens the article's page. */
    @Test
    public void listsArticlesAndOpensOne() throws Exception {
        ApiServer.start();
        GJApplication.sharedObject = new Object();
        InformationListActivity activity = Robolectric.buildActivity(InformationListActivity.class).setup().get();
        ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.pull_list)).getRefreshableView();
        // The adapter's count includes the pull-to-refresh list's header and footer views, so both
        // are subtracted to count only the articles.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // Article rows start after the header views, so the first article's adapter position
        // equals the header count.
        int first = list.getHeaderViewsCount();
        assertEquals("家政服务价格指南", ((PostInfo) list.getAdapter().getItem(first)).getValue("title"));

        // The click uses the same adapter position, header offset included.
        shadowOf(list).performItemClick(first);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/h5/info/3", page.getStringExtra("URL"));
    }
}
