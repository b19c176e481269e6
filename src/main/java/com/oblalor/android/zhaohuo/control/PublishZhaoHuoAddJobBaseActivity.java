/*
 * Collects the fields for one new shop job posting and hands the result back to the calling
 * screen. onCreate finds the layout views and wires the submit button and the shared AddJobDialog.
 * Subclasses fill inputContainer with input views and call bindInputViews(true) to attach them;
 * checkbox changes arrive through onSelectionChanged and refresh the other views. On submit,
 * validateInputs copies values from every valid view into pubData, and finishWithData stores that
 * JobItem in the DataCore cache and returns its key. The show methods switch between the content,
 * progress and load-failure views.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.zhaohuo.model.JobItem;
import com.oblalor.android.zhaohuo.model.PostDetailInfo;
import com.oblalor.android.zhaohuo.model.PostOption;
import com.oblalor.android.zhaohuo.ui.AddJobDialog;
import com.oblalor.android.zhaohuo.ui.PubZhaoHuoCheckboxView;
import com.oblalor.android.zhaohuo.ui.ZhaoHuoPub1InputView;
import com.oblalor.android.zhaohuo.ui.ZhaoHuoPub2InputView;
import com.oblalor.android.zhaohuo.ui.ZhaoHuoPub3InputView;
import com.oblalor.android.zhaohuo.ui.ZhaoHuoPubBaseView;

import java.util.ArrayList;
import java.util.Vector;

public class PublishZhaoHuoAddJobBaseActivity extends GJLifeActivity implements ZhaoHuoPubBaseView.OnChangeListener {
    /**
     * Public state with no use in this class.
     */
    public String stateKey;
    /**
     * Candidate details searched by findItemByKey; stays null until something outside this class
     * sets it.
     */
    public ArrayList<PostDetailInfo> itemList;

    LinearLayout inputContainer;
    protected View loadFailView;
    protected View retryView;
    protected ScrollView contentScroll;
    protected View progressView;
    protected Button submitButton;
    protected AddJobDialog submitDialog;
    /**
     * Running result of the latest validateInputs pass; once one input view fails it stays false
     * for the rest of that pass.
     */
    boolean allValid;
    /**
     * Scroll offset that validateInputs grows by the height of each checkbox view and each failing
     * view, then scrolls to.
     */
    int contentHeight = 30;
    /**
     * Holds the values that the input views write in; finishWithData hands this object to the
     * caller.
     */
    JobItem pubData = new JobItem();

    // Hides the keyboard and returns the collected data to the caller under a generated key
    static void finishWithData(PublishZhaoHuoAddJobBaseActivity activity, JobItem data) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService("input_method"))
                    .hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // A fresh id per call, so two results cached in turn do not overwrite each other.
        String key = DataCore.nextId();
        Intent intent = new Intent();
        intent.putExtra("key", key);
        DataCore.putToCache(key, activity.pubData);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    // Validates every input view, copying valid values into pubData and scrolling towards invalid ones
    static boolean validateInputs(PublishZhaoHuoAddJobBaseActivity activity) {
        activity.allValid = true;
        int count = activity.inputContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childview = activity.inputContainer.getChildAt(i);
            if (childview instanceof ZhaoHuoPubBaseView) {
                // A checkbox view always fills its job type and adds its height, whatever its
                // isValid call returns; its result does not affect allValid.
                if (childview instanceof PubZhaoHuoCheckboxView) {
                    PubZhaoHuoCheckboxView checkview = (PubZhaoHuoCheckboxView) childview;
                    checkview.isValid();
                    activity.contentHeight += checkview.getHeight();
                    checkview.fillJobType(activity.pubData);
                } else if (childview instanceof ZhaoHuoPub1InputView) {
                    ZhaoHuoPub1InputView curView = (ZhaoHuoPub1InputView) childview;
                    activity.allValid &= curView.isValid();
                    if (activity.allValid) {
                        curView.fillJobInfo(activity.pubData);
                    } else {
                        activity.contentHeight += curView.getHeight();
                        activity.contentScroll.scrollTo(0, activity.contentHeight);
                    }
                } else if (childview instanceof ZhaoHuoPub2InputView) {
                    ZhaoHuoPub2InputView curView = (ZhaoHuoPub2InputView) childview;
                    activity.allValid &= curView.isValid();
                    if (activity.allValid) {
                        curView.fillJobInfo(activity.pubData);
                    } else {
                        activity.contentHeight += curView.getHeight();
                        activity.contentScroll.scrollTo(0, activity.contentHeight);
                    }
                } else if (childview instanceof ZhaoHuoPub3InputView) {
                    ZhaoHuoPub3InputView curView = (ZhaoHuoPub3InputView) childview;
                    // Only this input type gets the activity attached again before it checks
                    // itself.
                    curView.setActivity(activity);
                    activity.allValid &= curView.isValid();
                    if (activity.allValid) {
                        curView.fillJobInfo(activity.pubData);
                    } else {
                        activity.contentHeight += curView.getHeight();
                        activity.contentScroll.scrollTo(0, activity.contentHeight);
                    }
                }
            }
        }
        return activity.allValid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (finishedRelaunch) {
            return;
        }
        setContentView(R.layout.zhaohuo_activity_publish_add_job);
        loadFailView = findViewById(R.id.post_detail_load_fail);
        retryView = findViewById(R.id.post_detail_retry);
        contentScroll = (ScrollView) findViewById(R.id.zhaohuo_add_job_view_layout);
        progressView = findViewById(R.id.post_detail_progress_layout);

        ((TextView) findViewById(R.id.center_text)).setText("发布店铺招聘");
        submitButton = (Button) findViewById(R.id.zhaohuo_add_job_btn);
        submitButton.setOnClickListener(new NextStepClickListener(this));

        inputContainer = (LinearLayout) findViewById(R.id.zhaohuo_add_job_view_group);
        // One dialog serves both the error list and the pick popup, so only one of them is on
        // screen at a time.
        submitDialog = new AddJobDialog(this);
    }

    /**
     * With toBind true each input view gets the activity attached; with false the non-checkbox
     * views only refresh through onUpdate. Either way every checkbox view gets this activity as
     * its change listener. A Pub3 view whose getValue() is null is skipped in both modes.
     */
    protected final void bindInputViews(boolean toBind) {
        int count = inputContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childview = inputContainer.getChildAt(i);
            if (childview instanceof ZhaoHuoPubBaseView) {
                if (childview instanceof PubZhaoHuoCheckboxView) {
                    PubZhaoHuoCheckboxView checkview = (PubZhaoHuoCheckboxView) childview;
                    checkview.setChangeListener(this);
                    if (toBind) {
                        checkview.bindActivity(this);
                    }
                } else if (childview instanceof ZhaoHuoPub1InputView) {
                    ZhaoHuoPub1InputView curView = (ZhaoHuoPub1InputView) childview;
                    if (toBind) {
                        curView.setActivity(this);
                    } else {
                        curView.onUpdate();
                    }
                } else if (childview instanceof ZhaoHuoPub2InputView) {
                    ZhaoHuoPub2InputView curView = (ZhaoHuoPub2InputView) childview;
                    if (toBind) {
                        curView.setActivity(this);
                    } else {
                        curView.onUpdate();
                    }
                } else if (childview instanceof ZhaoHuoPub3InputView) {
                    ZhaoHuoPub3InputView curView = (ZhaoHuoPub3InputView) childview;
                    if (curView.getValue() != null) {
                        if (toBind) {
                            curView.setActivity(this);
                        } else {
                            curView.onUpdate();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first item whose title equals key, or null when itemList is null or has no
     * match. key must not be null while itemList is non-null, since equals is called on it.
     */
    public final PostDetailInfo findItemByKey(String key) {
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                PostDetailInfo item = itemList.get(i);
                if (key.equals(item.title)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Lists errors and errorDetail in the shared submit dialog.
     */
    public final void showErrorList(Vector<PostOption> errors, String errorDetail) {
        submitDialog.showJobs(errors, errorDetail);
    }

    /**
     * Sets the listener that will receive the pick, then opens the shared dialog.
     */
    public final void showPubPopup(ZhaoHuoPubBaseView.OnSelectListener listener) {
        submitDialog.setPickListener(listener);
        submitDialog.show();
    }

    @Override
    public final void onSelectionChanged() {
        bindInputViews(false);
    }

    /**
     * showContent, showLoadFail and showProgress each leave exactly one of the three areas
     * visible.
     */
    protected final void showContent() {
        loadFailView.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    protected final void showLoadFail() {
        loadFailView.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    protected final void showProgress() {
        loadFailView.setVisibility(View.GONE);
        contentScroll.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Waits 200 ms on activeView's queue before ScrollDownRunnable runs, so the scroll happens
     * after the layout has settled. A null view does nothing.
     */
    public void showAllView(View activeView) {
        if (activeView != null) {
            activeView.postDelayed(new ScrollDownRunnable(this), 200L);
        }
    }
}
