/*
 * Shows a scrollable, letter-indexed list of xiaoqu for one city, district and street, whose
 * indices arrive as intent extras. onCreate first tries a cached copy in a private file named
 * after those indices. When that copy is absent or unreadable, it shows a spinner and posts a
 * GetBiotope request whose response goes to XiaoquLoadCallback. showXiaoqu either shows an
 * empty-area message or wires the pinned-header list, alphabet bar and section indexer to the
 * loaded CityIndex. The activity is also the adapter's ItemCreator: createView builds each row and
 * bindView fills it, showing a letter header only on the first row of a section.
 */
package com.oblalor.android.publish.control;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.catalog.CityIndex;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.ui.AlphabetIndexLayout;
import com.oblalor.android.lib.ui.HeaderFooterAdapter;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.net.ServiceRequestFactory;
import com.oblalor.android.pinned.PinnedHeaderListView;
import com.oblalor.android.pinned.PinnedSectionIndexer;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

public class PickXiaoquActivity extends GJLifeActivity implements HeaderFooterAdapter.ItemCreator {

    PinnedHeaderListView pinnedHeaderListView;
    View progressView;
    View loadFailView;

    /**
     * Each index is -1 when its extra is missing; city and district must be present, but street
     * may stay -1 and is still used in the cache name and request.
     */
    private int cityScriptIndex, districtScriptIndex, streetScriptIndex;

    /**
     * Built only in showXiaoqu for non-empty data; bindView depends on it, so rows must not be
     * bound before showXiaoqu has run.
     */
    private PinnedSectionIndexer sectionAdapter;
    /**
     * One file per city-district-street triple, e.g. city 12, district 3, street -1 gives the name
     * "12-3--1".
     */
    File cacheFile;


    AlphabetIndexLayout alphabetList;
    private CityIndex xiaoquData;
    HeaderFooterAdapter xiaoquAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports finishedRelaunch, this instance does no further setup.
        if (finishedRelaunch) {
            return;
        }

        cityScriptIndex = getIntent().getIntExtra("extra_city_script_index", -1);
        districtScriptIndex = getIntent().getIntExtra("extra_district_script_index", -1);
        streetScriptIndex = getIntent().getIntExtra("extra_street_script_index", -1);
        // Without a city and district there is nothing to query, so the screen closes at once.
        if (cityScriptIndex == -1 || districtScriptIndex == -1) {
            finish();
            return;
        }
        this.cacheFile = new File(getDir("xiaoqu", Context.MODE_PRIVATE), cityScriptIndex + "-" + districtScriptIndex + "-" + streetScriptIndex);

        setContentView(R.layout.activity_publish_pick_xiaoqu_);
        this.progressView = findViewById(R.id.progressbar);
        this.loadFailView = findViewById(R.id.load_fail);
        this.alphabetList = (AlphabetIndexLayout) findViewById(R.id.alphabet_list);

        TextView title = (TextView) findViewById(R.id.center_text);
        title.setText("选择小区");


        CityIndex cached = loadCachedIndex();
        // A usable cached copy skips the network entirely.
        if (cached != null) {
            showXiaoqu(cached);
        } else {
            alphabetList.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            ServiceClient.getInstance();
            XiaoquLoadCallback callback = new XiaoquLoadCallback(this);
            Map<String, String> params = new HashMap<>();
            params.put("cityScriptIndex", String.valueOf(cityScriptIndex));
            params.put("districtId", String.valueOf(districtScriptIndex));
            params.put("streetId", String.valueOf(streetScriptIndex));
            params.put("limit", String.valueOf(-1));
            if (!TextUtils.isEmpty(null)) {
                params.put("keyword", TextUtils.isEmpty(null) ? "" : null);
            }
            HttpPost post = (HttpPost) ServiceRequestFactory.createRequest(GJApplication.getInstance(), params, "json2",
                    "GetBiotope", true);
            // Asks the server for a gzip-compressed body.
            post.setHeader("Accept-Encoding", "gzip");
            NetRequest request = new NetRequest(0, post);
            request.extra = null;
            // The callback receives this activity, so it can act on the screen once the response
            // arrives.
            request.setListener(callback);
            RequestQueue.getInstance().add(request);
        }
    }

    void showXiaoqu(CityIndex indexVO) {
        // cities must be non-null here; an empty list shows the load-fail view, whose text asks
        // the user to choose another area, instead of a list.
        if (indexVO.cities.size() == 0) {
            alphabetList.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
            TextView text = (TextView) loadFailView.findViewById(R.id.load_fail_txt);
            text.setText("您当前所选的区域还没有小区数据，请选择其他区域继续发帖");
        } else {
            xiaoquData = indexVO;

            // Inflated with no parent; alphabetList.setup places this holder and its list into the
            // layout.
            View actualListViewPlaceHolder = LayoutInflater.from(this).inflate(R.layout.item_pinned_header_list_view_publish, null);
            pinnedHeaderListView = (PinnedHeaderListView) actualListViewPlaceHolder.findViewById(R.id.pinned_header_list_view);
            alphabetList.setup(this, actualListViewPlaceHolder, pinnedHeaderListView);
            // The same sections list feeds both the alphabet bar and the indexer, so a tapped
            // letter and the pinned header agree on where each section starts.
            alphabetList.setSections(xiaoquData.sections);
            sectionAdapter = new PinnedSectionIndexer(xiaoquData.sections);
            alphabetList.setSectionIndexer(sectionAdapter);

            // Passing false for attachToRoot keeps the pinned header out of the list's children;
            // the list draws it itself, using letterHeader for the current section.
            View headerView = getLayoutInflater().inflate(R.layout.activity_city_title, pinnedHeaderListView, false);
            TextView letterHeader = (TextView) headerView.findViewById(R.id.activity_city_title_letter);
            pinnedHeaderListView.setHeaderView(headerView, letterHeader);
            pinnedHeaderListView.setOnScrollListener(new XiaoquListScrollListener(this));
            pinnedHeaderListView.setOnItemClickListener(new XiaoquItemClickListener(this));

            // The adapter calls back into createView and bindView on this activity for every row
            // of cities.
            xiaoquAdapter = new HeaderFooterAdapter(this, xiaoquData.cities, this);
            alphabetList.setAdapter(xiaoquAdapter);
        }
    }

    /**
     * Returns null when the file is missing, holds an empty string, or fails to read or parse,
     * since any exception is caught, so onCreate falls back to the network request.
     */
    final CityIndex loadCachedIndex() {
        try {
            if (this.cacheFile.exists()) {
                String data = StreamUtils.readString(new FileInputStream(this.cacheFile));
                if (!TextUtils.isEmpty(data)) {
                    return new CityIndex(data);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Holds a row's looked-up child views, stored as the row's tag, so bindView avoids repeated
     * findViewById calls.
     */
    private static final class ViewHolder {
        View titleContainer;
        TextView titleLetter;
        TextView nameView;
        ImageView divider;
    }

    @Override
    public final View createView(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_pick_xiaoqu, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.titleContainer = view.findViewById(R.id.title);
        holder.titleLetter = (TextView) view.findViewById(R.id.title_letter);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.divider = (ImageView) view.findViewById(R.id.divider);
        view.setTag(holder);
        return view;
    }

    @Override
    public final void bindView(int position, Object data, View view) {
        // Relies on the view having been made by createView, which sets this tag.
        ViewHolder holder = (ViewHolder) view.getTag();
        CityIndex.CityItem item = (CityIndex.CityItem) data;
        // A null item leaves the recycled row showing its previous contents.
        if (item != null) {
            int section = sectionAdapter.getSectionForPosition(position);
            // Only a section's first row shows the letter; e.g. if section 2 starts at position 5,
            // row 5 shows it and rows 6 onward hide it. The GONE branch matters because recycled
            // rows may carry a header from an earlier first row.
            if (sectionAdapter.getPositionForSection(section) == position) {
                holder.titleLetter.setText(item.regionPrefix);
                holder.titleContainer.setVisibility(View.VISIBLE);
            } else {
                holder.titleContainer.setVisibility(View.GONE);
            }
            holder.nameView.setText(item.cityName);

        }
    }

}
