package com.oblalor.android.jobs.control;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.control.JobSearchIntents;
import com.oblalor.android.history.HistoryDatabase;
import com.oblalor.android.history.BrowseRecord;
import com.oblalor.android.jobs.data.SubCategoryData;

/** 点一个兼职热门类别，打开兼职（类目 3）该小类的帖子列表，从首页进入时记下浏览历史 */
final class PartTimeGridItemClickListener implements AdapterView.OnItemClickListener {
    private final JobsPartTimeActivity activity;

    PartTimeGridItemClickListener(JobsPartTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item leaves the grid as it is.
        SubCategoryData category = (SubCategoryData) activity.hotAdapter.getItem(position);
        if (category == null) {
            return;
        }
        JobSearchIntents.SearchParams searchParams = new JobSearchIntents.SearchParams();
        searchParams.context = activity;
        // Carries the page's own source, unlike the search box, which always passes 4.
        searchParams.from = activity.fromSource;
        searchParams.categoryId = 3;
        searchParams.subCategoryId = category.getId();
        Intent intent = JobSearchIntents.createIntent(searchParams);
        intent.putExtra("extra_subcategory_name", category.getName());
        // A browse record is written only when the page was opened with source 1. It is saved
        // before the list opens.
        if (activity.fromSource == 1) {
            BrowseRecord browseRecord = new BrowseRecord();
            browseRecord.setCategoryId(3);
            browseRecord.setSubCategoryId(category.getId());
            browseRecord.setName(category.getName());
            browseRecord.setFrom(activity.fromSource);
            browseRecord.setActivityName("CategoryPostListActivity");
            HistoryDatabase.getInstance().addRecord(activity, browseRecord);
        }
        activity.startActivity(intent);
    }
}
