/*
 * List adapter for picking a job category, where each row in mContent is either a CategoryItem or
 * a SubCategory. A CategoryItem row shows only its name, and a SubCategory row shows its name and
 * parent name. A tap returns the choice to the calling activity with RESULT_OK as a SubCategory
 * extra named "fulltime_three_category", then finishes that activity. A CategoryItem is first
 * copied into a new SubCategory.
 */
package com.oblalor.im.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.im.activity.BaseActivity;
import com.oblalor.model.CategoryItem;
import com.oblalor.model.SubCategory;

public final class FulltimeCategoryAdapter extends ContentAdapter implements
		View.OnClickListener {

	private String jobName;
	private String categoryName;

	private BaseActivity activity;
	private int requestCode;

	private String keyword;

	private SubCategory selectedItem = null;

	public FulltimeCategoryAdapter(BaseActivity context, int requestCode) {
		this(context, requestCode, null);
	}

	public FulltimeCategoryAdapter(BaseActivity context, int requestCode,
			String keyword) {
		super(context);
		activity = context;
		this.requestCode = requestCode;

		// An empty keyword leaves the field null.
		if (!TextUtils.isEmpty(keyword)) {
			this.keyword = keyword;
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		JobViewHolder holder;

		if (convertView == null) {
			holder = new JobViewHolder();

			convertView = mInflater.inflate(
					R.layout.activity_group_jobs_filter_lv_item, null);

			holder.container = convertView
					.findViewById(R.id.activity_jobs_filter_item_layout);

			holder.jobNameView = (TextView) convertView
					.findViewById(R.id.mJobName);

			holder.categoryView = (TextView) convertView
					.findViewById(R.id.mCategoryName);

			convertView.setTag(holder);
		}

		holder = (JobViewHolder) convertView.getTag();

		Object entity = mContent.get(position);

		// jobName and categoryName are fields rewritten on each call; a CategoryItem clears the
		// parent-name line.
		if (entity instanceof CategoryItem) {
			CategoryItem item = (CategoryItem) entity;
			jobName = item.name;
			categoryName = "";
		} else if (entity instanceof SubCategory) {
			SubCategory item = (SubCategory) entity;

			categoryName = item.parentName;
			jobName = item.name;
		}

		holder.jobNameView.setText(Html.fromHtml("<font color='#FF000000'>"
				+ jobName + "</font>"));
		holder.categoryView.setText(categoryName);
		holder.container.setOnClickListener(this);
		// The row's entity rides on the container's tag so onClick can recover it from the tapped
		// view.
		holder.container.setTag(entity);

		return convertView;
	}

	@Override
	public final void onClick(View container) {
		Object itemTag = container.getTag();

		if (itemTag != null) {
			if (itemTag instanceof CategoryItem) {
				CategoryItem categoryItem = (CategoryItem) container.getTag();

				selectedItem = new SubCategory();
				selectedItem.name = categoryItem.name;
				selectedItem.majorScriptIndex = categoryItem.majorScriptIndex;
				selectedItem.url = categoryItem.url;
				selectedItem.pinyin = categoryItem.pinyin;
			}
			// Null here means the tag was not a CategoryItem, so the tag is taken as a SubCategory
			// as it is.
			if (selectedItem == null) {

				selectedItem = (SubCategory) container.getTag();
			}

			Intent data = new Intent();

			data.putExtra("fulltime_three_category", selectedItem);
			
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
			// Cleared after each result, so the next tap starts from null and the CategoryItem
			// branch can apply again.
			selectedItem = null;
		}
	}

	final class JobViewHolder {
		View container;
		TextView categoryView;
		TextView jobNameView;
	}

}
