/*
 * Shows the list of jobs being published, with an "add job" footer, and sizes itself so the entire
 * list is laid out at full height. setJobs copies the incoming jobs and creates the adapter;
 * addJob appends to the same vector. Both paths go through updateJobCount and updateListLayout,
 * which update the counter text and recompute the view height. isValid shows or hides the error
 * text and adds or removes 22 dp of height for it once per change between empty and filled.
 * fillEntity hands the live jobs vector to the post.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.zhaohuo.adapter.PostJobsAdapter;
import com.oblalor.android.zhaohuo.model.JobItem;
import com.oblalor.android.zhaohuo.model.PostEditInfo;

import java.util.Vector;

/**
 * 招工发布的工种列表
 */
public class PubZhaoHuoJobsView extends ZhaoHuoPubBaseView {
    private PostJobsAdapter adapter;
    private ListView listView;
    private View addJobsLayout;
    private TextView addJobsText;
    private TextView errorText;

    GJActivity hostActivity;
    private int baseHeight;

    private Vector<JobItem> jobs;
    private boolean emptyShown;
    private int emptyStep = 1;

    public PubZhaoHuoJobsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        contentView = inflater.inflate(R.layout.activity_public_zhaohuo_zhaopinitem, null);

        listView = (ListView) contentView.findViewById(R.id.public_zhaohuo_jobs_lv);
        addJobsLayout = contentView.findViewById(R.id.activity_public_zhaohuo_add_jobs_layout);
        addJobsText = (TextView) contentView.findViewById(R.id.activity_public_zhaohuo_add_jobs);
        errorText = (TextView) contentView.findViewById(R.id.pub_error);

        baseHeight = addJobsLayout.getLayoutParams().height;
        // The footer height is fixed at 60 dp, whatever the layout declared.
        baseHeight = DisplayUtil.dpToPx(60);

        addJobsLayout.setOnClickListener(new AddJobClickListener(this));

        addView(contentView);

        // The context has to be a GJActivity, or this cast throws.
        hostActivity = (GJActivity) context;
    }

    @Override
    public final boolean isValid() {
        // The view is valid only when an adapter exists and it holds at least one job, so it is
        // invalid before setJobs runs.
        valid = false;
        if (null != adapter) {
            valid = adapter.getCount() > 0;
        }
        if (valid) {
            errorText.setVisibility(View.GONE);
            // emptyShown and emptyStep make the 22 dp for the error text get added once on the
            // first empty check and removed once when jobs appear, for example 60 dp to 82 dp and
            // back to 60 dp.
            if (emptyShown) {
                baseHeight = baseHeight - DisplayUtil.dpToPx(22);
                emptyShown = false;
                emptyStep = 1;
            }
            updateListLayout(adapter.getCount());
        } else {
            emptyShown = true;
            errorText.setVisibility(View.VISIBLE);
            if (emptyStep == 1) {
                baseHeight = baseHeight + DisplayUtil.dpToPx(22);
                updateListLayout(0);
                emptyStep++;
            }
        }
        return valid;
    }

    @Override
    public final void fillEntity(PostEditInfo entity) {
        entity.jobs = jobs;
    }

    public final void setJobs(Vector<JobItem> src) {
        // Makes a shallow copy; a null source gives an empty list. The adapter keeps this vector,
        // so jobs added later by addJob appear after notifyDataSetChanged.
        jobs = new Vector<>();
        if (null != src) {
            for (int i = 0; i < src.size(); i++) {
                JobItem item = src.get(i);
                jobs.add(item);
            }
        }
        adapter = new PostJobsAdapter(hostActivity, new JobsCountListener(this));
        adapter.setEditable2(true);
        listView.setAdapter(adapter);
        adapter.setContents(jobs);

        updateJobCount(adapter.getCount());
    }

    final void updateJobCount(int cnt) {
        addJobsText.setText(String.format(hostActivity.getString(R.string.pub_zhaohuo_jobs_view_data), cnt));
        updateListLayout(cnt);
    }

    private void updateListLayout(int cnt) {
        int height;
        // At 10 or more jobs the add footer is hidden and only 10 dp is reserved instead of
        // baseHeight.
        if (cnt >= 10) {
            addJobsLayout.setVisibility(View.GONE);
            height = DisplayUtil.dpToPx(10);
        } else {
            addJobsLayout.setVisibility(View.VISIBLE);
            height = baseHeight;
        }
        ListView list = listView;
        if (null != list) {
            ListAdapter listAdapter = list.getAdapter();
            if (listAdapter != null) {
                int totalHeight = 0;
                // Each row is measured with unspecified specs and its height and one divider are
                // summed. For example, 3 rows of 50 px with a 1 px divider give 153 px plus the
                // footer height.
                for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                    View listItem = listAdapter.getView(i, null, list);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                    totalHeight += list.getDividerHeight();
                }

                height += totalHeight;
            }
        }
        listView.setSelection(cnt);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        // Gives the whole content view the computed fixed height.
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * Requires setJobs to have run first, since it creates both jobs and adapter.
     */
    public final void addJob(JobItem job) {
        jobs.add(job);
        adapter.notifyDataSetChanged();

        updateJobCount(adapter.getCount());

        // Checking validity again hides any error and removes the extra 22 dp now that there is a
        // job.
        if (jobs.size() > 0) {
            isValid();
        }
    }
}
