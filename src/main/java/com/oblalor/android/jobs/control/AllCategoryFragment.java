/*
 * Lists every full-time job subcategory as "group - subcategory" rows and opens a post list for
 * the tapped row. The list is filled from the cached category file straight away, then again after
 * the network reply rewrites that file. subCategories is kept in the same order as the adapter's
 * rows, so a list position maps directly to its JobSubCategory. The from value survives recreation
 * through saved state and is passed to every opened list.
 */
package com.oblalor.android.jobs.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblalor.android.R;
import com.oblalor.android.common.GJFragment;
import com.oblalor.android.control.PostListIntentFactory;
import com.oblalor.android.jobs.JobsCategoryLoader;
import com.oblalor.android.jobs.JobsDataManager;
import com.oblalor.android.jobs.data.JobApiClient;
import com.oblalor.android.jobs.data.JobCategoryGroup;
import com.oblalor.android.jobs.data.JobCategoryResponse;
import com.oblalor.android.jobs.data.JobSubCategory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

/**
 * 招聘首页的“全部类别”页：全职职位类别按组列出，先显示缓存（jobs_full_time_category），再向服务器取新的；
 * 取到后记下“全部类别已加载”，热门标签才能进入列表。
 */
public final class AllCategoryFragment extends GJFragment {

    /**
     * Source value passed to PostListIntentFactory. It is set by setFrom before display and
     * restored from all_category_from after recreation.
     */
    private int from;

    private ListView listView;

    private View progressLayout;

    /**
     * Parallel to the adapter's rows: entry i is row i on screen, and show rebuilds both together.
     */
    final Vector<JobSubCategory> subCategories = new Vector<JobSubCategory>();

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment reads the bundle, and the current value is the default when
        // the key is absent.
        if (savedInstanceState != null) {
            this.from = savedInstanceState.getInt("all_category_from", this.from);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("all_category_from", this.from);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container.
        return inflater.inflate(R.layout.jobs_fragment_all_category, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stops before any view lookup when the host activity is gone or closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        listView = (ListView) getView().findViewById(R.id.all_category_list);
        progressLayout = getView().findViewById(R.id.item_progress_large);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes subCategories directly because show adds exactly one name
                // per subcategory in the same loop.
                JobSubCategory category = subCategories.get(position);
                openCategory(getActivity(), from, category.majorScriptIndex, category.name);
            }
        });
        // The cache is shown first so rows appear without waiting. When there is no cache, the
        // progress layout stays up until the callback runs.
        JobCategoryResponse cached = JobsCategoryLoader.loadFullTimeCategory(getActivity());
        if (cached != null) {
            show(cached);
        }
        // The request is sent every time, even after cached rows were shown, and
        // AllCategoryCallback then redraws from the refreshed file.
        JobApiClient.loadWantedTagList(getActivity(), new AllCategoryCallback(), new HashMap<String, String>());
    }

    private void show(JobCategoryResponse data) {
        subCategories.clear();
        Vector<String> names = new Vector<String>();
        // Null group lists and null subcategory lists are skipped by the loop conditions. For
        // example, two groups with 3 and 0 subcategories give 3 rows.
        for (int i = 0; data.allCategories != null && i < data.allCategories.size(); i++) {
            JobCategoryGroup group = data.allCategories.get(i);
            for (int j = 0; group.subCategories != null && j < group.subCategories.size(); j++) {
                subCategories.add(group.subCategories.get(j));
                names.add(group.name + " - " + group.subCategories.get(j).name);
            }
        }
        // A new adapter on each call replaces the old rows instead of appending to them.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.jobs_item_all_category, R.id.item_name, names));
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The flag is written whenever rows are shown, whether they come from the cache or after
        // the network reply.
        getActivity().getSharedPreferences("isBack_jobs_all_category", Context.MODE_PRIVATE).edit()
                .putBoolean("isBack", true).commit();
    }

    /** 打开全职类别的职位列表（也用于招聘首页搜索选中的类别） */
    static void openCategory(Activity activity, int from, int majorScriptIndex, String name) {
        PostListIntentFactory.Params params = new PostListIntentFactory.Params();
        params.context = activity;
        params.from = from;
        // The category id is always 2 here; only the subcategory varies, and it comes from
        // majorScriptIndex.
        params.categoryId = 2;
        params.subCategoryId = majorScriptIndex;
        Intent intent = PostListIntentFactory.createIntent(params);
        // The name is added as an extra on the intent that the factory built.
        intent.putExtra("extra_subcategory_name", name);
        activity.startActivity(intent);
    }

    /** 存下新的全部类别再显示；失败时留着缓存（没有缓存时收起进度条） */
    final class AllCategoryCallback extends RequestHandler {
        @Override
        public void onRawResponse(NetRequest request) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Only a reply with error code 0 and a stream body overwrites the cache. Anything else
            // falls through to reading whichever file already exists.
            if (request.errorCode == 0 && request.body instanceof InputStream) {
                try {
                    StreamUtils.saveToFile((InputStream) request.body,
                            JobsDataManager.cachePath(getActivity(), "jobs_full_time_category"));
                } catch (Exception e) {
                    // 存不下时仍读旧缓存
                }
            }
            // The data is read back from the file instead of being parsed from the stream, so what
            // is shown always matches what is cached.
            JobCategoryResponse data = JobsCategoryLoader.loadFullTimeCategory(getActivity());
            if (data != null) {
                show(data);
            } else {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }
}
