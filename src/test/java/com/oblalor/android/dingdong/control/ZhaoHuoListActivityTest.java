/*
 * Exercises the job-seeker resume list against posts placed on the in-process server for a
 * logged-in account in Beijing. Data reaches the screen asynchronously, so every check waits on a
 * condition through DingdongTestLogin.waitFor. Row positions are offset by the list's header
 * count, and rows() leaves out headers and footers. Revealing a phone number goes list or row,
 * then a confirm dialog, then the number, then a call dialog. dialogTitle reads whichever dialog
 * is latest and gives null once it is dismissed. Size checks guard clicks, since performClick also
 * fires on views with no size.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZhaoHuoListActivityTest {

    /** The job seekers of the city are listed with the sought job and place; a resume opens its detail, whose 查看联系方式 button (laid out with a size) costs one view of the package. */
    @Test
    public void browsesResumesAndRevealsAPhoneNumber() throws Exception {
        // Comes back only after at least one resume row has loaded.
        ZhaoHuoListActivity list = listOfLisisResume();
        ListView listView = (ListView) ((PullToRefreshListView) list.findViewById(R.id.pull_list)).getRefreshableView();
        int headers = listView.getHeaderViewsCount();
        // The adapter count includes pull-list headers and footers, so they are subtracted to get
        // exactly one resume.
        assertEquals(1, listView.getAdapter().getCount() - headers - listView.getFooterViewsCount());
        View row = listView.getAdapter().getView(headers, null, listView);
        // The first line is the person's name, the sought position, two spaces and 求职.
        assertEquals("李四 服务员  求职", ((TextView) row.findViewById(R.id.text_view_1)).getText().toString());
        // Category 11 is shown as 全职, followed by the location field.
        assertEquals("全职 期望地点: 海淀区", ((TextView) row.findViewById(R.id.text_view_2)).getText().toString());
        // The position is offset by the header count. The view argument may be null for the click
        // listener used here.
        listView.performItemClick(null, headers, 0);
        // The detail intent is taken from the list and used to build the detail activity directly.
        Intent detailIntent = shadowOf(list).getNextStartedActivity();

        ZhaohuoResumeDetailActivity detail = Robolectric.buildActivity(ZhaohuoResumeDetailActivity.class, detailIntent).setup().get();
        // The title is the person field followed by 的简历.
        assertEquals("李四的简历", ((TextView) detail.findViewById(R.id.center_text)).getText().toString());
        assertEquals("全职", ((TextView) detail.findViewById(R.id.position_type)).getText().toString());
        TextView phone = (TextView) detail.findViewById(R.id.phone_number_text);
        // The number stays hidden behind this label until a view is spent.
        assertEquals("查看联系方式", phone.getText().toString());

        View reveal = detail.findViewById(R.id.check_phone_button_Layout);
        // The width and height checks show that the button really takes up space in the layout.
        assertTrue(reveal.getWidth() > 0 && reveal.getHeight() > 0);
        reveal.performClick();
        // Waits until the latest dialog is showing with this title. A dismissed dialog gives null
        // and does not match.
        DingdongTestLogin.waitFor(() -> "是否确定查看此电话?".equals(dialogTitle()));
        assertEquals("是否确定查看此电话?", dialogTitle());
        // right_btn confirms, which starts the request that reveals the number.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        DingdongTestLogin.waitFor(() -> "13800000000".equals(phone.getText().toString()));
        // The shown number is the phone field stored on the post.
        assertEquals("13800000000", phone.getText().toString());
        // Once the number is shown, a second dialog offers to call it.
        assertEquals("是否拨打电话?", dialogTitle());
    }

    /** The phone icon of a resume's row asks before a view of the package is spent on the number. */
    @Test
    public void aRowsPhoneIconAsksToRevealTheNumber() throws Exception {
        ListView listView = (ListView) ((PullToRefreshListView) listOfLisisResume().findViewById(R.id.pull_list)).getRefreshableView();
        View row = listView.getAdapter().getView(listView.getHeaderViewsCount(), null, listView);
        // A view returned by getView is not attached to a window, so it is measured by hand:
        // exactly 480 px wide, with unbounded height.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        View phone = row.findViewById(R.id.phone_image_view);
        // A non-zero measured size shows that the phone icon is not hidden in the row.
        assertTrue(phone.getMeasuredWidth() > 0 && phone.getMeasuredHeight() > 0);
        phone.performClick();
        DingdongTestLogin.waitFor(() -> "是否确定查看此电话?".equals(dialogTitle()));
        assertEquals("是否确定查看此电话?", dialogTitle());
    }

    /** The job seekers' list of 李四's resume for a 服务员 job, once loaded. */
    private static ZhaoHuoListActivity listOfLisisResume() throws Exception {
        // Puts the logged-in account in Beijing, whose cityKey the resume below shares, so the
        // list query returns it.
        new DingdongTestLogin(4).inBeijing();
        ServerData.Post resume = new ServerData.Post();
        resume.puid = "9001";
        resume.categoryId = 11;
        resume.cityKey = "1200";
        resume.fields.put("title", "求职服务员");
        resume.fields.put("person", "李四");
        resume.fields.put("phone", "13800000000");
        resume.fields.put("TargetPositions", "服务员");
        resume.fields.put("location", "海淀区");
        ApiServer.data.posts.put(resume.puid, resume);

        ZhaoHuoListActivity list = Robolectric.buildActivity(ZhaoHuoListActivity.class,
                new Intent(GJApplication.getInstance(), ZhaoHuoListActivity.class)).setup().get();
        ListView listView = (ListView) ((PullToRefreshListView) list.findViewById(R.id.pull_list)).getRefreshableView();
        // Returns as soon as one row has loaded. The tests themselves check the exact count.
        DingdongTestLogin.waitFor(() -> rows(listView) > 0);
        return list;
    }

    /** The list's filter bar offers the resume kinds; picking 兼职 leaves the part-time resume only. */
    @Test
    public void aFilterChoiceNarrowsTheList() throws Exception {
        new DingdongTestLogin(4).inBeijing();
        // Each entry is a puid, a category id and a target position. Category 11 is full-time and
        // category 8 is the part-time kind.
        String[][] resumes = {{"9001", "11", "服务员"}, {"9002", "8", "传单派发"}};
        for (String[] r : resumes) {
            ServerData.Post resume = new ServerData.Post();
            resume.puid = r[0];
            resume.categoryId = Integer.parseInt(r[1]);
            resume.cityKey = "1200";
            resume.fields.put("person", "李四");
            resume.fields.put("TargetPositions", r[2]);
            ApiServer.data.posts.put(resume.puid, resume);
        }

        ZhaoHuoListActivity list = Robolectric.buildActivity(ZhaoHuoListActivity.class,
                new Intent(GJApplication.getInstance(), ZhaoHuoListActivity.class)).setup().get();
        ListView listView = (ListView) ((PullToRefreshListView) list.findViewById(R.id.pull_list)).getRefreshableView();
        ViewGroup filterBar = (ViewGroup) list.findViewById(R.id.quick_filter_container);
        // Waits for both the filter bar and both resumes, because they arrive separately.
        DingdongTestLogin.waitFor(() -> filterBar.getVisibility() == View.VISIBLE && rows(listView) == 2);
        assertEquals(View.VISIBLE, filterBar.getVisibility());
        // 类型 and 区域, each followed by a divider
        assertEquals("类型", ((TextView) ((ViewGroup) filterBar.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("区域", ((TextView) ((ViewGroup) filterBar.getChildAt(2)).getChildAt(0)).getText().toString());
        assertEquals(2, rows(listView));

        filterBar.getChildAt(0).performClick();
        PopupWindow popup = shadowOf(GJApplication.getInstance()).getLatestPopupWindow();
        // The options list is the first child of the popup's list_container.
        ListView kinds = (ListView) ((ViewGroup) popup.getContentView().findViewById(R.id.list_container)).getChildAt(0);
        assertEquals("兼职", kinds.getAdapter().getItem(2).toString());
        // Index 2 is 兼职, as asserted above. Clicking it reloads the list with only the category 8
        // resume.
        kinds.performItemClick(null, 2, 2);
        DingdongTestLogin.waitFor(() -> rows(listView) == 1);
        assertEquals(1, rows(listView));
        View row = listView.getAdapter().getView(listView.getHeaderViewsCount(), null, listView);
        assertEquals("李四 传单派发  求职", ((TextView) row.findViewById(R.id.text_view_1)).getText().toString());
    }

    private static int rows(ListView listView) {
        // A null adapter counts as no rows, since waits may poll before the first load sets one.
        return listView.getAdapter() == null ? 0
                : listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    /**
     * Returns null when the latest dialog is not showing, so waits never match the stale title of
     * a closed dialog.
     */
    private static String dialogTitle() {
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title);
        return ShadowDialog.getLatestDialog().isShowing() ? title.getText().toString() : null;
    }
}
