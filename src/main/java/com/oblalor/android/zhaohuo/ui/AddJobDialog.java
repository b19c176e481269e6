/*
 * Bottom sheet dialog that lists PostOption entries by key and passes the tapped one to a
 * caller-set OnSelectListener. The constructor finds its views in contentView, gives the list a
 * JobTitleAdapter, and installs two separate listener classes. Those classes read this dialog's
 * package-visible adapter and pickListener fields. Callers fill it through showJobs and choose,
 * through setPickListener, whether a tap selects and closes or does nothing.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.zhaohuo.model.PostOption;

import java.util.Vector;

public final class AddJobDialog extends BaseBottomDialog {
	private Context context;

	private Button cancelButton;

	private TextView titleView;

	private LinearLayout.LayoutParams layoutParams;

	private ListView listView;

	ZhaoHuoPubBaseView.OnSelectListener pickListener;

	JobTitleAdapter adapter;

	public AddJobDialog(Context context) {
		super(context);
		this.context = context;
		// contentView is assigned in createContentView, so these lookups rely on it having run by
		// the time super returns.
		this.listView = ((ListView) this.contentView
				.findViewById(R.id.zhaohuo_add_job_dialog_lv));
		this.cancelButton = ((Button) this.contentView
				.findViewById(R.id.zhaohuo_add_job_dialog_cancel_btn));
		this.titleView = ((TextView) this.contentView
				.findViewById(R.id.zhaohuo_add_job_dialog_title_tv));
		// Width is MATCH_PARENT (-1) and height is WRAP_CONTENT (-2); this one object is reused,
		// and every showJobs call rewrites its height.
		this.layoutParams = new LinearLayout.LayoutParams(-1, -2);
		this.adapter = new JobTitleAdapter(this.context);
		this.listView.setAdapter(this.adapter);
		this.listView
				.setOnItemClickListener(new AddJobDialogItemClickListener(this));
		this.cancelButton
				.setOnClickListener(new AddJobDialogCancelListener(this));
	}

	@Override
	public final View createContentView() {
		this.contentView = this.inflater.inflate(
				R.layout.zhaohuo_add_job_dialog_title, null);
		return this.contentView;
	}

	/**
	 * jobs must be non-null, since its size is read and it is handed to the adapter as content.
	 */
	public final void showJobs(Vector<PostOption> jobs,
			String title) {
		this.titleView.setText(title);
		// long lists are capped at 60% of the screen's long side
		if (jobs.size() < 5) {
			// Example: 4 jobs gives wrap content; 5 or more on a 1280 px long side gives a fixed
			// height of 768 px.
			this.layoutParams.height = -2;
		} else
			this.layoutParams.height = (int) (GJApplication.getLongSide() * 0.6D);
		this.listView.setLayoutParams(this.layoutParams);
		this.adapter.setContents(jobs);
	}

	public final void setPickListener(
			ZhaoHuoPubBaseView.OnSelectListener listener) {
		this.pickListener = listener;
	}

	final class JobTitleAdapter extends ContentAdapter {
		public JobTitleAdapter(Context context) {
			super(context);
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			AddJobDialog.JobTitleAdapter.ViewHolder holder;
			if (convertView == null) {
				holder = new AddJobDialog.JobTitleAdapter.ViewHolder();
				view = this.mInflater.inflate(
						R.layout.zhaohuo_addjob_dialog_adapter, null);
				holder.titleView = ((TextView) view
						.findViewById(R.id.zhaohuo_add_job_dialog_adapter_tv));
				view.setTag(holder);
			} else {
				holder = (AddJobDialog.JobTitleAdapter.ViewHolder) view
						.getTag();
			}
			// Items are cast to PostOption, so the content must hold only PostOption objects; only
			// the key is displayed.
			PostOption option = (PostOption) this.mContent
					.get(position);
			holder.titleView.setText(option.key);
			return view;
		}

		final class ViewHolder {
			TextView titleView;
		}
	}
}
