package com.oblalor.android.jobs.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.BaseDetailActivity;
import com.oblalor.android.data.post.PostInfo;

/** The "职位信息" tab of the job post detail: title, pay, place, description and the number to call. */
public class JobInfoFragment extends Fragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.jobs_fragment_job_info, container, false);
        // The call button reads the activity's post at tap time, not the post last bound.
        view.findViewById(R.id.job_info_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDetailActivity activity = (BaseDetailActivity) getActivity();
                activity.callPhone(activity.post);
            }
        });
        bind(((BaseDetailActivity) getActivity()).post);
        return view;
    }

    public void bind(PostInfo post) {
        // Calls made before onCreateView do nothing. onCreateView binds the activity's post
        // itself.
        if (view == null || post == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.job_info_title)).setText(post.getValue("title"));
        ((TextView) view.findViewById(R.id.job_info_salary)).setText(post.getValue("salary"));
        ((TextView) view.findViewById(R.id.job_info_place)).setText(post.getValue("district_name"));
        ((TextView) view.findViewById(R.id.job_info_description)).setText(post.getValue("description"));
        ((TextView) view.findViewById(R.id.job_info_phone)).setText(TextUtils.join(" ", post.getPhones()));
    }
}
