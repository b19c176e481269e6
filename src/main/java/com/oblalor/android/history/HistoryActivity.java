/*
 * Shows the user's history in four tabs, for browsed posts, filters, searches and calls, as
 * fragments in a ViewPager, with a header button that clears the selected tab's history after a
 * confirmation dialog. The pager adapter's constructor assigns the four fragment fields that
 * selectTab reads for tabs 1 to 3, so it has to be built before any such call; tabIndex then picks
 * the confirmation in confirmClear. Browse history is read from files in the private
 * "browsehistory" directory into the static browseHistory vector, which the browse fragment
 * reloads and clears. Call history is parsed from file names in "call_history" and trimmed to 50,
 * and search and filter history come from HistoryDatabase. callPhone chooses a number and
 * dialPhone records the call and dials it.
 */
package com.oblalor.android.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.GJFragment;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.data.status.StatusCallback;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.ui.PostListAdapter;
import com.oblalor.android.ui.PhoneListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;
import java.util.regex.Pattern;

public class HistoryActivity extends GJLifeActivity {

    /**
     * Shared between the activity and BrowseHistoryFragment: reloaded in onCreate and on each
     * browse-tab resume, set to null by clearHistory and onDestroy, and read by the static
     * hasItems.
     */
    static Vector<PostInfo> browseHistory;

    TextView rightButton;

    private TextView titleView;
    private RelativeLayout browseTab;
    private RelativeLayout filterTab;
    private RelativeLayout searchTab;
    private RelativeLayout callTab;

    ViewPager viewPager;

    /**
     * Selected tab: 0 browse, 1 filter, 2 search, 3 call, matching the order the pager adapter
     * adds its fragments; confirmClear uses it to choose what to clear.
     */
    int tabIndex;

    BrowseHistoryFragment browseFragment;
    FilterHistoryFragment filterFragment;
    SearchHistoryFragment searchFragment;
    CallHistoryFragment callFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the superclass reports an unexpected stop, nothing is set up, so the view and
        // fragment fields stay null.
        if (!mApplicationStopedUnexpectedly) {
            GJApplication.getInstance().recordEvent(519);
            setContentView(R.layout.activity_history_view);

            this.titleView = (TextView) findViewById(R.id.center_text);
            this.titleView.setText("我的使用历史");

            this.rightButton = (TextView) findViewById(R.id.right_text_btn);
            this.rightButton.setText("清空");
            this.rightButton.setVisibility(View.VISIBLE);
            // The clear button starts visible; selectTab hides it when the selected tab has
            // nothing to clear.
            this.rightButton.setOnClickListener(new ClearHistoryClickListener(this));

            this.browseTab = (RelativeLayout) this.findViewById(R.id.browseLayout);
            this.browseTab.setOnClickListener(new BrowseTabClickListener(this));

            this.filterTab = (RelativeLayout) this.findViewById(R.id.filterLayout);
            this.filterTab.setOnClickListener(new FilterTabClickListener(this));

            this.searchTab = (RelativeLayout) this.findViewById(R.id.searchLayout);
            this.searchTab.setOnClickListener(new SearchTabClickListener(this));

            this.callTab = (RelativeLayout) this.findViewById(R.id.callLayout);
            this.callTab.setOnClickListener(new CallTabClickListener(this));

            this.viewPager = (ViewPager) findViewById(R.id.view_pager);
            // Creating the adapter assigns browseFragment, filterFragment, searchFragment and
            // callFragment, which selectTab and the clear listeners depend on.
            HistoryPagerAdapter adapter = new HistoryPagerAdapter(getSupportFragmentManager());
            this.viewPager.setAdapter(adapter);
            this.viewPager.setOnPageChangeListener(new HistoryPageChangeListener(this));

            // 加载浏览历史数据
            browseHistory = loadBrowseHistory();

            // 选择标签页
            this.selectTab(0);
        }
    }

    @Override
    public void callPhone(final PostInfo item) {
        // A null phone array ends the call silently; otherwise the count chooses between a picker
        // dialog, a single confirm dialog and a toast.
        final String[] phones = item.getPhones();
        if (phones == null) return;

        if (phones.length > 1) {

            if (item != null) {

                // 获取post中的电话，并去掉空格
                String[] phone = item.getPhones();
                // Spaces are stripped in place in the array returned by this second getPhones
                // call, and that same array feeds both the shown list and the click listener.
                for (int i = 0; i < phone.length; i++) {
                    phone[i] = phone[i].replaceAll(" ", "");
                }
                // PhoneItemClickListener gets the stripped numbers, the post and this dialog, so
                // the chosen row can be dialled and the dialog closed from there.
                final Dialog numDialog = getCustomListDialog(this);

                TextView ttv = (TextView) numDialog.findViewById(R.id.center_text);
                ttv.setText(getString(R.string.pick_number));
                ListView lv = (ListView) numDialog.findViewById(R.id.listView);
                PhoneListAdapter pa = new PhoneListAdapter(HistoryActivity.this, Arrays.asList(phone));
                lv.setAdapter(pa);
                lv.setOnItemClickListener(new PhoneItemClickListener(this, phone, item, numDialog));
                numDialog.show();
            }
        } else if (phones.length == 1) {
            // For example, "138 1234 5678" becomes "13812345678" before it is shown in the confirm
            // dialog.
            final String p = phones[0].replaceAll(" ", "");
            showConfirmDialog(getString(R.string.postContent_is_call), p, new CallConfirmListener(this, p, item),
                new CallCancelListener(this));
        } else if (phones.length == 0) {
            showToast("没有留电话号码");
        }
    }

    // Asks for confirmation before clearing the history of the current tab.
    void confirmClear() {
        // A tabIndex outside 0 to 3 opens no dialog.
        if (tabIndex == 0) {
            showConfirmDialog("确认清除浏览历史信息？", new ClearBrowseConfirmListener(this));
        } else if (tabIndex == 1) {
            showConfirmDialog("确认清除筛选历史信息？", new ClearFilterConfirmListener(this));
        } else if (tabIndex == 2) {
            showConfirmDialog("确认清除搜索历史信息？", new ClearSearchConfirmListener(this));
        } else if (tabIndex == 3) {
            showConfirmDialog("确认清除拨打历史信息？", new ClearCallConfirmListener(this));
        }
    }

    // Records the call and dials the number; numbers with an extension are dialed with a pause.
    void dialPhone(String number, PostInfo item) {
        // CallHistory.add runs before the number is checked, so it also runs for numbers that are
        // then rejected.
        CallHistory.add(ClientApplication.getInstance(), item);
        String transfer = getString(R.string.zhuan);
        boolean hasExtension = number.contains(transfer);
        // A number containing the extension marker has it replaced by the pause text and skips the
        // pattern check below.
        if (hasExtension) {
            number = number.replace(transfer, getString(R.string.twosecondspause));
        }
        try {
            // Three forms pass: 1, then 3, 4, 5 or 8, then nine digits; an optional area code of 0
            // plus 2 to 4 digits and a hyphen, 7 or 8 digits starting 2 to 9, and an optional
            // hyphenated 2 to 5 digit tail; or 4 or 8, then 00, then 7 to 10 digits with optional
            // hyphens, unless it opens with digits and three or more hyphen groups. "13812345678"
            // and "010-62345678" match; "12345" shows the phone_not_fix toast.
            if (!hasExtension
                    && !Pattern.compile("(^1[3458]\\d{9}$|^(0\\d{2,4}-)?[2-9]\\d{6,7}(-\\d{2,5})?$|^(?!\\d+(-\\d+){3,})[48]00(-?\\d){7,10}$)")
                    .matcher(number).matches()) {
                showToast(getString(R.string.phone_not_fix));
            } else {
                Uri uri = Uri.parse("tel:" + number);
                // ACTION_CALL dials without a further prompt; exceptions, such as a
                // SecurityException when the call permission is missing, are caught and only
                // printed.
                startActivityForResult(new Intent("android.intent.action.CALL", uri), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 打开帖子详情：招聘类（类目 2、3）用职位详情页 */
    static void openPost(Activity activity, PostInfo post) {
        // Categories 2 and 3 open the jobs detail screen and any other the generic post detail;
        // the intent carries only the value DataCore.putWithGeneratedKey returns for the post.
        int categoryId = post.getCategoryId();
        Intent intent = new Intent();
        intent.setClassName(activity, categoryId == 2 || categoryId == 3 ? "com.oblalor.android.jobs.control.JobsPostDetailActivity"
                : "com.oblalor.android.control.PostDetailActivity");
        intent.putExtra("extra_post", DataCore.putWithGeneratedKey(post));
        activity.startActivity(intent);
    }

    /** 某类目（和小类）的帖子列表 */
    static Intent postListIntent(Activity activity, int categoryId, int subCategoryId) {
        // Only builds the intent; the caller starts it. extra_from is fixed at 1.
        Intent intent = new Intent();
        intent.setClassName(activity, "com.oblalor.android.control.CategoryPostListActivity");
        intent.putExtra("extra_from", 1);
        intent.putExtra("extra_category_id", categoryId);
        intent.putExtra("extra_subcategory_id", subCategoryId);
        return intent;
    }

    /** 无标题、透明底、铺满宽度的列表对话框（dialog_list） */
    static Dialog getCustomListDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        // requestFeature has to come before setContentView or Android throws; the width is changed
        // through the window's attributes after the content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_list);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        return dialog;
    }

    final void selectTab(int index) {
        // Each case marks only its own tab as selected and shows the clear button only when that
        // tab has records. Tab 0 uses the static browse check; tabs 1 to 3 ask their fragment,
        // whose records are filled only in its onResume, so before then the button is hidden. Any
        // other index changes nothing, tabIndex included.
        switch (index) {
            case 0:
                tabIndex = 0;
                browseTab.setSelected(true);
                filterTab.setSelected(false);
                searchTab.setSelected(false);
                callTab.setSelected(false);
                if (BrowseHistoryFragment.hasItems()) {
                    this.rightButton.setVisibility(View.VISIBLE);
                } else {
                    this.rightButton.setVisibility(View.GONE);
                }
                break;
            case 1:
                tabIndex = 1;
                browseTab.setSelected(false);
                filterTab.setSelected(true);
                searchTab.setSelected(false);
                callTab.setSelected(false);
                if (this.filterFragment.hasItems()) {
                    this.rightButton.setVisibility(View.VISIBLE);
                } else {
                    this.rightButton.setVisibility(View.GONE);
                }
                break;
            case 2:
                tabIndex = 2;
                browseTab.setSelected(false);
                filterTab.setSelected(false);
                searchTab.setSelected(true);
                callTab.setSelected(false);
                if (this.searchFragment.hasItems()) {
                    this.rightButton.setVisibility(View.VISIBLE);
                } else {
                    this.rightButton.setVisibility(View.GONE);
                }
                break;
            case 3:
                tabIndex = 3;
                browseTab.setSelected(false);
                filterTab.setSelected(false);
                searchTab.setSelected(false);
                callTab.setSelected(true);
                if (this.callFragment.hasItems()) {
                    this.rightButton.setVisibility(View.VISIBLE);
                } else {
                    this.rightButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private static Vector<PostInfo> loadBrowseHistory() {
        // The static field is replaced before reading, so callers get a new empty vector when the
        // directory has no files or list() returns null; getDir creates the directory if it does
        // not exist.
        browseHistory = new Vector<PostInfo>();

        String[] fNames = ClientApplication.getInstance()
            .getDir("browsehistory", Context.MODE_PRIVATE)
            .list();
        if ((fNames != null) && (fNames.length > 0)) {

            // Names are sorted ascending and read from the end, so the highest-sorting name comes
            // first: files a, b and c load as c, b, a. Empty names and files for which
            // PostInfo.load returns null are skipped.
            Arrays.sort(fNames);

            for (int i = fNames.length - 1; i >= 0; i--) {
                String fName = fNames[i];

                if ((fName == null) || (fName.length() <= 0)) continue;

                PostInfo item = PostInfo.load(ClientApplication.getInstance(),
                    "browsehistory",
                    fName);
                if (item != null) {
                    browseHistory.add(item);
                }
            }
        }

        return browseHistory;
    }

    /**
     * Nulling the static vector before the superclass call makes BrowseHistoryFragment.hasItems
     * return false once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // 释放资源
        browseHistory = null;

        super.onDestroy();
    }

    final class HistoryPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        /**
         * The four fragments are made once per adapter, and their positions 0 to 3 fix the tab
         * order that tabIndex and selectTab assume.
         */
        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);

            browseFragment = new BrowseHistoryFragment();
            fragments.add(browseFragment);

            filterFragment = new FilterHistoryFragment();
            fragments.add(filterFragment);

            searchFragment = new SearchHistoryFragment();
            fragments.add(searchFragment);

            callFragment = new CallHistoryFragment();
            fragments.add(callFragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // position must be 0 to 3; any other value throws IndexOutOfBoundsException from the
            // list.
            return fragments.get(position);
        }

    }

    /**
     * Lists the posts in HistoryActivity.browseHistory, reloading them from disk on every resume
     * and showing a notice when there are none.
     */
    public static final class BrowseHistoryFragment extends GJFragment {

        GJLifeActivity activity;

        private View contentView;
        private PostListAdapter adapter;
        private ListView listView;
        private TextView emptyNotice;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            contentView = LayoutInflater.from(ClientApplication.getInstance())
                .inflate(R.layout.myinfo_history_browse_content, null);

            emptyNotice = (TextView) contentView.findViewById(R.id.noReadHistoryNotice);

            listView = (ListView) contentView.findViewById(R.id.listView);

            return contentView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // onResume does nothing unless this has been set to an activity that is not finishing.
            activity = (GJLifeActivity) getActivity();

            if (activity == null || activity.isFinishing()) {
                return;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Reloading replaces the shared vector, so files written since the last load are
            // picked up each time the tab resumes.
            HistoryActivity.browseHistory = HistoryActivity.loadBrowseHistory();

            if (HistoryActivity.browseHistory == null
                || HistoryActivity.browseHistory.size() == 0) {
                emptyNotice.setVisibility(View.VISIBLE);
            } else {
                emptyNotice.setVisibility(View.GONE);

                listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
                listView.setDividerHeight(0);

                // A new adapter is built on each resume with the fresh data; the empty branch
                // above leaves any earlier adapter and list untouched.
                this.adapter = new PostListAdapter(activity, 100);
                this.adapter.setData(HistoryActivity.browseHistory);
                listView.setAdapter(this.adapter);

                listView.setOnItemClickListener(new BrowseItemClickListener(this));
            }
        }

        /**
         * Static because it reads only the static vector; it turns false once clearHistory or the
         * activity's onDestroy sets the vector to null.
         */
        public static boolean hasItems() {
            return HistoryActivity.browseHistory != null
                && HistoryActivity.browseHistory.size() != 0;
        }

        /**
         * Deletes the whole browsehistory directory, trying once more if the first attempt throws,
         * then drops the shared vector. The view is reset only when an adapter exists, that is
         * after a resume that found records, and the empty notice is then shown.
         */
        public final void clearHistory() {
            String path = ClientApplication.getInstance()
                .getDir("browsehistory", Context.MODE_PRIVATE)
                .getAbsolutePath();

            File dir = null;

            try {
                dir = new File(path);
                if (dir.exists()) {
                    FileUtil.deleteRecursively(dir);
                }
            } catch (Exception e) {
                if (dir != null && dir.exists()) {
                    FileUtil.deleteRecursively(dir);
                }
            }

            HistoryActivity.browseHistory = null;

            if (this.adapter != null) {
                this.adapter.clear();
                this.adapter.notifyDataSetChanged();
                this.listView.refreshDrawableState();

                if (HistoryActivity.browseHistory == null
                    || HistoryActivity.browseHistory.size() == 0) {
                    this.emptyNotice.setVisibility(View.VISIBLE);
                } else {
                    this.emptyNotice.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows search records from HistoryDatabase, reloaded on every resume; hasItems reflects the
     * last load.
     */
    public static final class SearchHistoryFragment extends GJFragment {

        Activity activity;

        private View contentView;
        SearchHistoryAdapter adapter;
        private ListView listView;
        private TextView emptyNotice;

        private Vector<HistoryItem> searchRecords;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            contentView = LayoutInflater.from(ClientApplication.getInstance())
                .inflate(R.layout.myinfo_history_search_content, null);

            emptyNotice = (TextView) contentView.findViewById(R.id.noSearchHistoryNotice);

            listView = (ListView) contentView.findViewById(R.id.listView);

            return contentView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            activity = getActivity();

            if (activity == null || activity.isFinishing()) {
                return;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            searchRecords = HistoryDatabase.getInstance().getSearchHistory();

            if (searchRecords == null || searchRecords.size() == 0) {
                emptyNotice.setVisibility(View.VISIBLE);
            } else {
                emptyNotice.setVisibility(View.GONE);

                adapter = new SearchHistoryAdapter(activity, searchRecords);
                listView.setAdapter(adapter);
                listView.refreshDrawableState();

                listView.setOnItemClickListener(new SearchItemClickListener(this));
            }
        }

        public final boolean hasItems() {
            return searchRecords != null && searchRecords.size() != 0;
        }

        public final void clearHistory() {
            // The short-circuit means the database is cleared only when an adapter exists, that is
            // after a resume that found records, and the view is left as is when the database
            // reports failure.
            if (adapter == null || !HistoryDatabase.getInstance().clearSearchHistory()) {
                return;
            }

            // 清空视图
            searchRecords = new Vector<HistoryItem>(0);
            // An empty vector rather than null replaces the records, so hasItems turns false while
            // the adapter still holds a valid list.
            adapter.setContents(searchRecords);

            adapter.notifyDataSetChanged();
            listView.refreshDrawableState();

            emptyNotice.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows filter records from HistoryDatabase, reloaded on every resume; hasItems reflects the
     * last load or the last clear.
     */
    public static final class FilterHistoryFragment extends GJFragment {

        Activity activity;

        private View contentView;
        FilterHistoryAdapter adapter;
        private ListView listView;
        private TextView emptyNotice;

        private Vector<FilterRecord> filterRecords;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            contentView = LayoutInflater.from(ClientApplication.getInstance())
                .inflate(R.layout.myinfo_history_filter_content, null);

            emptyNotice = (TextView) contentView.findViewById(R.id.noFilterHistoryNotice);

            listView = (ListView) contentView.findViewById(R.id.listView);

            return contentView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            activity = getActivity();

            if (activity == null || activity.isFinishing()) {
                return;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            HistoryDatabase manager = HistoryDatabase.getInstance();
            ClientApplication.getInstance();
            filterRecords = manager.getFilterHistory();

            if (filterRecords == null || filterRecords.size() == 0) {
                emptyNotice.setVisibility(View.VISIBLE);
            } else {
                emptyNotice.setVisibility(View.GONE);

                adapter = new FilterHistoryAdapter(activity, filterRecords);
                listView.setAdapter(adapter);
                listView.refreshDrawableState();

                listView.setOnItemClickListener(new FilterItemClickListener(this));
            }
        }

        public final boolean hasItems() {
            return this.filterRecords != null && this.filterRecords.size() != 0;
        }

        public final void clearHistory() {
            // The database is cleared first, whatever the view state; a failed clear leaves both
            // the records and the view unchanged.
            if (!HistoryDatabase.getInstance().clearFilterHistory(ClientApplication.getInstance())) {
                return;
            }

            // 清空视图
            final Vector<FilterRecord> contents = new Vector<FilterRecord>();

            // The records are replaced together with the adapter contents, so hasItems and the
            // list agree after a clear.
            if (adapter != null) {
                adapter.setContents(contents);
                adapter.notifyDataSetChanged();
                listView.refreshDrawableState();

                emptyNotice.setVisibility(View.VISIBLE);
                filterRecords = contents;
            }
        }
    }

    /**
     * Builds the call list from the names of files in the private call_history directory on every
     * resume, keeps at most 50 after sorting and deletes the files of the rest.
     */
    public static final class CallHistoryFragment extends GJFragment {

        GJLifeActivity activity;

        private View contentView;
        CallHistoryAdapter adapter;
        private ListView listView;
        private TextView emptyNotice;

        Vector<CallHistory> callRecords;

        public PostInfo currentItem;
        Vector<PostInfo> callEntries;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            contentView = LayoutInflater.from(ClientApplication.getInstance())
                .inflate(R.layout.myinfo_history_call_content, null);
            emptyNotice = (TextView) contentView.findViewById(R.id.noCallHistoryNotice);
            listView = (ListView) contentView.findViewById(R.id.listView);

            return contentView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            activity = (GJLifeActivity) getActivity();

            if (activity == null || activity.isFinishing()) {
                return;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Each file name in "call_history" encodes one record. Names that CallHistory cannot
            // parse are skipped.
            File file = activity.getDir("call_history", Context.MODE_PRIVATE);

            // getDir creates the directory when it is missing, so the else branch below is reached
            // only if that fails.
            if (file.exists()) {

                String[] fileNames = file.list();

                if (fileNames != null && fileNames.length > 0) {

                    final Vector<CallHistory> historys = new Vector<CallHistory>(fileNames.length);

                    for (int i = fileNames.length - 1; i >= 0; i--) {
                        CallHistory history = CallHistory.fromFileName(fileNames[i]);
                        if (history != null) {
                            historys.add(history);
                        }
                    }

                    // The records are sorted by CallHistory's own ordering. Entries from index
                    // 50 onward are removed from the list, and their files are deleted.
                    Collections.sort(historys);

                    int count = historys.size();

                    // Keep at most 50 records and delete the older ones.
                    if (count > 50) {
                        // Removing from the end keeps the lower indexes valid: with 53 records,
                        // indexes 52, 51 and 50 are removed and their files deleted by post id,
                        // leaving 50.
                        for (int i = count - 1; i >= 50; i--) {

                            CallHistory history = historys.elementAt(i);

                            historys.remove(i);

                            if (history != null) {
                                CallHistory.delete(ClientApplication.getInstance(),
                                    history.post.getId());
                            }
                        }
                    }

                    this.callRecords = historys;

                } else {
                    // An empty or unlistable directory leaves callRecords null, which hasItems and
                    // the empty notice both treat as no records.
                    this.callRecords = null;
                }

            } else {
                this.callRecords = null;
            }

            if (activity == null) {
                return;
            }

            // A fresh adapter is made on every resume; itemClickListener is a field initialiser,
            // so it is already set here.
            adapter = new CallHistoryAdapter(activity, itemClickListener);

            if (callRecords == null || callRecords.size() == 0) {
                emptyNotice.setVisibility(View.VISIBLE);
                return;
            } else {
                emptyNotice.setVisibility(View.GONE);

                // The posts go to a background CallSyncThread before the records reach the
                // adapter; this happens only when there are records.
                syncCallHistory();

                adapter.setContents(callRecords);
                listView.setAdapter(adapter);
                listView.refreshDrawableState();
            }

            // Reached only when records are shown, because the empty case returns above.
            listView.setOnItemClickListener(new CallItemClickListener(this));
        }

        StatusCallback statusListener = new CallStatusHandler(this);

        private View.OnClickListener itemClickListener = new CallButtonClickListener(this);

        public final boolean hasItems() {
            return callRecords != null && callRecords.size() != 0;
        }

        /**
         * Files are deleted and the records dropped first. The view is touched only when an
         * adapter exists; it then shows the empty notice and empties the adapter with null
         * contents.
         */
        public final void clearHistory() {
            deleteCallFiles();

            this.callRecords = null;

            if (adapter != null) {
                if (callRecords == null || callRecords.size() == 0) {
                    emptyNotice.setVisibility(View.VISIBLE);
                } else {
                    emptyNotice.setVisibility(View.GONE);
                }

                adapter.setContents(null);
                adapter.notifyDataSetChanged();
                listView.refreshDrawableState();
            }
        }

        /**
         * Collects the post of each non-null record and hands them, with this fragment, to a new
         * CallSyncThread; nothing starts when callRecords is null.
         */
        private void syncCallHistory() {
            final Vector<CallHistory> entries = this.callRecords;

            final Vector<PostInfo> posts = new Vector<PostInfo>(0);

            if (entries != null) {
                for (CallHistory entry : entries) {
                    if (entry != null) {
                        posts.add(entry.post);
                    }
                }

                new CallSyncThread(this, posts).start();
            }
        }

        /**
         * activity must be set, since getDir is called outside the try. Each listed entry is
         * deleted with its own result ignored; true is returned once the loop finishes and false
         * if anything throws, such as iterating the null that listFiles returns on an I/O error.
         */
        private boolean deleteCallFiles() {
            boolean deleted = false;

            File file = activity.getDir("call_history", Context.MODE_PRIVATE);

            try {

                for (File _file : file.listFiles()) {

                    if (_file == null || !_file.exists()) {
                        continue;
                    }

                    _file.delete();
                }

                deleted = true;

            } catch (Exception e) {
            }

            return deleted;
        }

    }

}
