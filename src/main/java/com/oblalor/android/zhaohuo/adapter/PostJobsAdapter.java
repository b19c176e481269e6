/*
 * Lists JobItem rows from the inherited mContent, with an optional delete button on each row. Each
 * bound row stores its position in its delete button's tag. A click goes through
 * DeleteClickListener, which saves that position in selectedPosition and opens the activity's
 * confirm dialog. DeleteConfirmListener then removes the item, notifies the JobsChangedListener
 * and refreshes the list. setEditable2 decides whether delete buttons appear the next time rows
 * are bound.
 */
package com.oblalor.android.zhaohuo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.zhaohuo.model.JobItem;

import java.util.Vector;

public final class PostJobsAdapter extends ContentAdapter {

    /**
     * Index of the row chosen for deletion, written by DeleteClickListener; -1 means none.
     */
    protected int selectedPosition = -1;
    JobsChangedListener listener;
    GJActivity activity;

    public PostJobsAdapter(Context context, JobsChangedListener listener) {
        super(context);
        // The context must be a GJActivity, because the delete flow calls its showTwoButtonDialog;
        // any other context makes this cast throw.
        this.activity = (GJActivity) context;
        this.listener = listener;
    }

    /**
     * Read only in getView, so a change shows only after the rows are bound again, for example
     * after notifyDataSetChanged.
     */
    private boolean editable = false;

    public final void setEditable2(boolean editable) {
        this.editable = editable;
    }

    public static interface JobsChangedListener {
        void onJobsChanged(Vector jobs);
    }

    final class JobViewHolder {
        View itemView;
        TextView jobName, salary, peopleNum, jobType, welfare;
        View deleteButton;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        JobViewHolder holder;
        if (convertView == null) {
            holder = new JobViewHolder();
            convertView = mInflater.inflate(R.layout.zhaohuo_post_detail_jobs_show_adapter_view, null);
            holder.itemView = convertView.findViewById(R.id.zh_post_detail_jobs_show_adapter_view);
            holder.deleteButton = convertView.findViewById(R.id.zh_post_detail_jobs_show_adapter_view_deljob);
            holder.jobName = (TextView) convertView.findViewById(R.id.zh_post_detail_jobs_show_adapter_view_jobname);
            holder.salary = (TextView) convertView.findViewById(R.id.zh_post_detail_jobs_show_adapter_view_salary);
            holder.peopleNum = (TextView) convertView.findViewById(R.id.zh_post_detail_jobs_show_adapter_view_people_num);
            holder.jobType = (TextView) convertView.findViewById(R.id.zh_post_detail_jobs_show_adapter_view_job_type);

            holder.welfare = (TextView) convertView.findViewById(R.id.zh_post_detail_jobs_show_adapter_view_welfare);
            convertView.setTag(holder);
        } else {
            holder = (JobViewHolder) convertView.getTag();
        }
        JobItem info = (JobItem) mContent.get(position);
        if (info != null) {
            holder.jobName.setText(info.jobName);
            // Appends the 人 suffix to the count, so 3 becomes 3人.
            holder.peopleNum.setText(new StringBuilder().append(info.peopleNum).append("人").toString());
            holder.jobType.setText(info.typeName);
            holder.salary.setText(info.payText);
            if (info.welfareText != null) {
                // An empty welfare text hides the view, so the row leaves no space for it.
                if (info.welfareText.length() > 0) {
                    holder.welfare.setText(info.welfareText);
                    holder.welfare.setVisibility(View.VISIBLE);
                } else {
                    holder.welfare.setVisibility(View.GONE);
                }
            }
            holder.itemView.setTag(info);
            // DeleteClickListener reads this tag back as the row to remove, so it must be the
            // current position.
            holder.deleteButton.setTag(Integer.valueOf(position));

        }
        if (!editable) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this));
        return convertView;
    }

}
