package com.oblalor.android.myinfo.control;

import android.support.v4.view.ViewPager;

/**
 * Selects the tab of the page swiped or tapped to (pager pages published, review, deleted are tabs 0,
 * 2 and 1) and loads its first page, unless it is not resumed yet (its onResume loads it) or a load is
 * pending.
 */
final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final MemberCenterActivity activity;

    PageChangeListener(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        // Pager and tab indices differ: page 1 is tab 2 and page 2 is tab 1.
        if (position == 0) {
            activity.selectTab(0);
            MemberCenterActivity.IssuePostFragment page = activity.issuePostFragment;
            // A page that is not resumed yet loads in its onResume; loadPending stops a second
            // first-page load while one is out.
            if (page.resumed && !page.loadPending) {
                // Reset to 1, so selecting a page always reloads it from the start.
                page.page = 1;
                page.loadPending = true;
                page.loadPosts();
            }
        } else if (position == 1) {
            activity.selectTab(2);
            MemberCenterActivity.AuditPostFragment page = activity.auditPostFragment;
            if (page.resumed && !page.loadPending) {
                page.page = 1;
                page.loadPending = true;
                page.loadPosts();
            }
        } else {
            activity.selectTab(1);
            MemberCenterActivity.DeletedPostFragment page = activity.deletedPostFragment;
            if (page.resumed && !page.loadPending) {
                page.page = 1;
                page.loadPending = true;
                page.loadPosts();
            }
        }
    }
}
