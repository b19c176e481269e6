/*
 * Shows the user's resume area as a three-page ViewPager: online resume, delivered resumes and
 * downloads. selectTab keeps the tab highlights and currentTab in step with the pager. Tab clicks,
 * swipes, startup and activity results each set the pager page and then call selectTab. The
 * adapter's instantiateItem swaps the fragment fields for the instances actually attached, so
 * onResume, selectTab and updateEditButton act on live fragments. A PublishNavigator registered
 * through setActiveDialog gets the first chance at activity results.
 */
package com.oblalor.android.jobs.control;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.jobs.fragment.DeliveredResumeFragment;
import com.oblalor.android.jobs.fragment.ResumeDownloadFragment;
import com.oblalor.android.jobs.fragment.ResumeFragment;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.publish.control.PublishNavigator;

import java.util.ArrayList;

public class MyWantedJob extends GJLifeActivity {
    /** 是否处在编辑状态 */
    private boolean editable;

    /** 在线简历 */
    private final int resumeTabIndex = 0;

    /** 已投简历 */
    private final int deliverTabIndex = 1;

    /**
     * Page index of the downloads tab. It is a constant so it can be used as a switch case label.
     */
    private final int downloadTabIndex = 2;

    /** 当前TAB */
    private int currentTab = -1;

    /** 在线简历(左边) */
    private RelativeLayout resumeTab;

    /** 已投简历(中间) */
    private RelativeLayout deliverTab;

    private RelativeLayout downloadTab;

    /**
     * Set from outside through setActiveDialog; onActivityResult passes results to it before its
     * own handling.
     */
    private PublishNavigator activeDialog;

    /** 基本信息 */
    ResumeFragment resumeFragment;

    /** 已投递简历 */
    DeliveredResumeFragment deliverFragment;

    /**
     * Replaced in instantiateItem, so it refers to the attached fragment and not necessarily the
     * one the adapter constructor created.
     */
    ResumeDownloadFragment downloadFragment;

    private TextView titleText;

    /**
     * Starts hidden; updateEditButton shows it only on the delivered tab while editing is enabled.
     */
    TextView editButton;

    public final void setActiveDialog(PublishNavigator activeDialog) {
        this.activeDialog = activeDialog;
    }

    /** PAGE VIEW */
    ViewPager pager;

    @Override
    /** on create */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mApplicationStopedUnexpectedly) return;
        GJApplication.getCrashReporter().logCode(517);
        setContentView(R.layout.activity_my_job_info);
        titleText = (TextView) findViewById(R.id.center_text);
        titleText.setText("我的简历");
        // 获取控件并设置默认选中效果
        resumeTab = (RelativeLayout) findViewById(R.id.resumeLayout);
        // The first tab starts highlighted; selectTab sets the same state again once the pager
        // exists.
        resumeTab.setSelected(true);
        deliverTab = (RelativeLayout) findViewById(R.id.deliverLayout);
        deliverTab.setSelected(false);
        downloadTab = (RelativeLayout) findViewById(R.id.resumeDownLoadLayout);
        downloadTab.setSelected(false);
        editButton = (TextView) findViewById(R.id.right_text_btn);
        editButton.setVisibility(View.GONE);
        editButton.setText("编辑");

        // 为控件设置相关监听器
        resumeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These listeners use pager, which is assigned further down in onCreate; clicks
                // only arrive after onCreate has finished.
                pager.setCurrentItem(resumeTabIndex);
                selectTab(resumeTabIndex);
            }
        });
        deliverTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(deliverTabIndex);
                selectTab(deliverTabIndex);
            }
        });
        downloadTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(downloadTabIndex);
                selectTab(downloadTabIndex);
            }
        });
        pager = (ViewPager) findViewById(R.id.view_pager);
        WantedJobPagerAdapter pagerAdapter = new WantedJobPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 默认显示简历页面
        pager.setCurrentItem(resumeTabIndex);
        // selectTab is called directly because setting the current page at startup is not relied
        // on to fire onPageSelected.
        selectTab(resumeTabIndex);
        // 显示指定的默认页面
        final int page = getIntent().getIntExtra("extra_default_page", 0);
        // A non-zero "extra_default_page" is applied 50 ms later, replacing the resume tab just
        // chosen. An index above 2 is clamped by the pager but selected as the resume tab by
        // selectTab's default case.
        if (page != 0) {
            pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(page);
                    selectTab(page);
                }
            }, 50);
        }
    }// End of onCreate

    /**
     * True between onPause and the next onResume, so the first resume after onCreate does not
     * refresh a fragment.
     */
    private boolean paused = false;

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause, onResume is called again on the current tab's fragment only, and only if
        // that fragment reports itself resumed.
        if (paused) {
            switch (currentTab) {
                case resumeTabIndex: {
                    if (resumeFragment.isResumed()) {
                        resumeFragment.onResume();
                    }
                    break;
                }
                case deliverTabIndex: {
                    if (deliverFragment.isResumed()) {
                        deliverFragment.onResume();
                    }
                    break;
                }
                case downloadTabIndex:
                    if (downloadFragment.isResumed()) {
                        downloadFragment.onResume();
                    }
                    break;
            }
        }
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    final class WantedJobPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public WantedJobPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<Fragment>();
            resumeFragment = new ResumeFragment();
            deliverFragment = new DeliveredResumeFragment();
            downloadFragment = new ResumeDownloadFragment();
            fragments.add(resumeFragment);
            fragments.add(deliverFragment);
            fragments.add(downloadFragment);
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment restored by the FragmentManager instead
            // of one from getItem. Both the list and the typed fields are updated to the returned
            // instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            switch (position) {
                case resumeTabIndex:
                    resumeFragment = (ResumeFragment) fragment;
                    break;
                case deliverTabIndex:
                    deliverFragment = (DeliveredResumeFragment) fragment;
                    break;
                case downloadTabIndex:
                    downloadFragment = (ResumeDownloadFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activeDialog != null && activeDialog.handleActivityResult(requestCode, resultCode, data)) return;
        // Request 0 returns to the resume tab. Request 1 bumps ResumeFragment.refreshCount and
        // shows the delivered tab. Request 900 switches to the resume tab only when the result
        // code is also 900.
        switch (requestCode) {
            case 0: {
                pager.setCurrentItem(resumeTabIndex);
                selectTab(resumeTabIndex);
                break;
            }
            case 1: {
                ResumeFragment.refreshCount++;
                pager.setCurrentItem(deliverTabIndex);
                selectTab(deliverTabIndex);
                break;
            }
            case 900:
                if (requestCode == resultCode) {
                    pager.setCurrentItem(resumeTabIndex);
                    selectTab(resumeTabIndex);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The delivered and download indexes get their own highlights; index 0 and any other value
     * fall to the resume tab. currentTab is always one of the three indexes afterwards.
     */
    private void selectTab(int index) {
        switch (index) {
            case deliverTabIndex:
                resumeTab.setSelected(false);
                deliverTab.setSelected(true);
                downloadTab.setSelected(false);
                currentTab = deliverTabIndex;
                // The delivered list reloads on selection only while its needsRefresh flag is set.
                if (deliverFragment.needsRefresh) {
                    Logger.debug("jobsdev", "refreshData");
                    deliverFragment.refreshData();
                }
                break;
            case downloadTabIndex:
                resumeTab.setSelected(false);
                deliverTab.setSelected(false);
                downloadTab.setSelected(true);
                currentTab = downloadTabIndex;
                break;
            default:
                resumeTab.setSelected(true);
                deliverTab.setSelected(false);
                downloadTab.setSelected(false);
                currentTab = resumeTabIndex;
                break;
        }
    }// End of selectTab(...)

    /** 设置页面处于编辑状态 */
    public final void setEditable(boolean editable) {
        this.editable = editable;
    }// End of setEditable(...)

    /**
     * Called from outside after setEditable. It reads the pager's current page rather than
     * currentTab.
     */
    public final void updateEditButton() {
        if (pager.getCurrentItem() == deliverTabIndex && editable) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is finished before the default back handling runs.
        finish();
        super.onBackPressed();
    }
}
