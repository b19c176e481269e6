/*
 * Shows the user's comment history as two swipeable pages, each held by its own fragment. The tab
 * views' selected state and `currentTab` follow `selectTab`, which `onCreate` calls for the first
 * page. Opening a called comment puts its `CommentUtils` into the `DataCore` cache and starts the
 * detail screen with request code 100. It also saves the row position in `pendingPosition`. When a
 * successful result comes back, the called fragment updates that row and the serve fragment
 * reloads, but only if each has already loaded.
 */
package com.oblalor.android.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.http.HttpListener;

import java.util.ArrayList;

public class CommentRecordActivity extends GJLifeActivity {

    private RelativeLayout calledCommentTab;
    private RelativeLayout serveCommentTab;
    ViewPager myCommentViewPager;
    CalledCommentFragment calledFragment;
    ServeCommentFragment serveFragment;

    /**
     * Stays -1 until `onCreate` calls `selectTab(0)`. `selectTab` only ever sets 0 or 1.
     */
    int currentTab = -1;

    /**
     * Fixed at 10 and exposed only through `getPageSize`; nothing in this class changes it.
     */
    private int pageSize = 10;

    public final int getPageSize() {
        return this.pageSize;
    }

    /**
     * Set by `openCalledComment` before it launches the detail screen, and read back in
     * `onActivityResult` to tell `calledFragment` which row to update. Only one position is held,
     * so a second open overwrites the first.
     */
    private int pendingPosition;

    /**
     * The page list is filled from the activity's fragment fields at construction, so both
     * fragments must exist before the adapter is built. The list order fixes page 0 as the called
     * fragment and page 1 as the serve fragment, which matches the tab numbers used by
     * `selectTab`.
     */
    final class RecordPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(calledFragment);
            fragments.add(serveFragment);
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        /**
         * `POSITION_NONE` marks every page as stale whenever the adapter is notified, so the
         * `ViewPager` rebuilds pages instead of keeping the ones it has.
         */
        @Override
        public final int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Only changes the tab highlight and `currentTab`; it does not move the pager. Any value other
     * than 0 or 1 changes nothing.
     */
    final void selectTab(int tab) {
        switch (tab) {
            case 0:
                currentTab = 0;
                calledCommentTab.setSelected(true);
                serveCommentTab.setSelected(false);
                break;
            case 1:
                currentTab = 1;
                calledCommentTab.setSelected(false);
                serveCommentTab.setSelected(true);
                break;
        }
    }

    long timestamp;

    boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before the layout is set, so no views, fragments or adapter are created in this
        // case.
        if (mApplicationStopedUnexpectedly) {
            return;
        }
        setContentView(R.layout.activity_comment_record);

        ((TextView) findViewById(R.id.center_text)).setText("我的点评历史");

        calledFragment = new CalledCommentFragment();
        serveFragment = new ServeCommentFragment();
        calledCommentTab = (RelativeLayout) findViewById(R.id.called_comment_tab);
        calledCommentTab.setOnClickListener(new CalledTabClickListener(this));

        serveCommentTab = (RelativeLayout) findViewById(R.id.serve_comment_tab);
        serveCommentTab.setOnClickListener(new ServeTabClickListener(this));
        myCommentViewPager = (ViewPager) findViewById(R.id.my_comment_view_pager);
        myCommentViewPager.setAdapter(new RecordPagerAdapter(getSupportFragmentManager()));
        myCommentViewPager.setOnPageChangeListener(new PageChangeListener(this));
        selectTab(0);
        // `selectTab` does not scroll the pager, so the pager is put on the first page separately.
        myCommentViewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelToast();
    }

    /**
     * Both listeners are built when the instance is constructed, before `onCreate` runs.
     */
    HttpListener calledCommentCallback = new CalledCommentCallback(this);

    HttpListener serveCommentCallback = new ServeCommentCallback(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Only request 100 with `RESULT_OK` reaches this point. A missing intent, or a
                    // missing `success` extra (which defaults to false), leaves both fragments
                    // untouched.
                    if (data == null) {
                        break;
                    }
                    boolean success = data.getBooleanExtra("success", false);
                    if (success) {
                        // Each fragment is refreshed only if it has already loaded, so a page that
                        // has not loaded yet is left to load fresh later.
                        if (calledFragment.isLoaded()) {
                            calledFragment.updateItem(pendingPosition);
                        }
                        if (serveFragment.isLoaded()) {
                            serveFragment.reload();
                        }
                    }
                    break;
            }
        }
    }

    public final void openCalledComment(CommentUtils utils, int position) {
        // A null `utils` returns before `pendingPosition` is touched and before anything is
        // launched.
        if (utils == null) {
            return;
        }
        pendingPosition = position;
        Intent intent = new Intent(this, CalledCommentActivity.class);
        // The utils object goes through DataCore under a fresh key, and only the key is put
        // in the intent.
        String key = DataCore.nextId();
        DataCore.putToCache(key, utils);
        intent.putExtra("key", key);
        intent.putExtra("commentType", 1);
        // Request code 100 is the one `onActivityResult` checks to refresh the fragments.
        this.startActivityForResult(intent, 100);
    }
}
