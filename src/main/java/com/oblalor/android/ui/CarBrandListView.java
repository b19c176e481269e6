/*
 * Alphabet-indexed list of car brands with pinned section headers, read from a bundled asset in
 * either a publish form or a filter form. Construction first looks in the app cache under a key
 * for that form; otherwise it parses the asset and caches the result. In the filter form, the
 * sections are reshaped first into a hot section, an all-brands section and then the brand
 * sections. One section list then feeds both the layout's alphabet index and the adapter's
 * indexer, a CarBrandScrollListener is attached to the list, and clicks are passed on to the
 * inherited item click listener.
 */
package com.oblalor.android.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.ui.AlphabetIndexLayout;
import com.oblalor.android.net.ResponseParser;
import com.oblalor.android.pinned.PinnedHeaderListView;
import com.oblalor.android.pinned.PinnedSectionIndexer;
import com.oblalor.android.pinned.PinnedSectionItem;
import com.oblalor.android.publish.catalog.PinnedCategoryList;
import com.oblalor.android.publish.catalog.PinnedItem;
import com.oblalor.android.publish.ui.OptionSecondhandCarListAdapter;

import java.io.InputStream;
import java.util.ArrayList;

public class CarBrandListView extends AlphabetIndexLayout implements View.OnClickListener {
    /** List mode passed to the adapter and the parser. */
    private static int listMode = 1;
    
    /** Cache key of the brand data of this view. */
    private String dataKey = "car_brand_data_for_publish";
    
    /** Flags that this view is used for car filter selection. */
    private boolean forFilter = false;
    
    /** Car brand data for this view. */
    private PinnedCategoryList brandData;
    
    /** Section header data for car brand data. */
    private ArrayList<PinnedSectionItem> sectionList;
    
    /** The adapter connects the car brand data and this UI element. */
    private OptionSecondhandCarListAdapter adapter;

    /** The list view for car brand data. */
    PinnedHeaderListView listView;

	/**
	 * @param context 上下文
	 * @param attrs   属性集合
	 */
	public CarBrandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpView();
	}

	/**
	 * 品牌列表。
	 * @param context 上下文
	 * @param forFilter
	 */
	public CarBrandListView(Context context, boolean forFilter) {
        super(context);
        // Separate cache keys keep the reshaped filter data apart from the publish data, because
        // loadBrandData edits the parsed lists in place before caching them.
        this.forFilter = forFilter;
        if (forFilter) {
            dataKey = "car_brand_data_for_filter";
        }
        setUpView();
    }

    private void setUpView() {
        LinearLayout content = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_pinned_header_list_view_publish, null);
        listView = (PinnedHeaderListView) content.findViewById(R.id.pinned_header_list_view);
        // A cached entry is used as it is and the asset is not read; a null entry leaves brandData
        // null and the list empty.
        if (AppDataManager.containsCacheKey(dataKey)) {
            brandData = (PinnedCategoryList) AppDataManager.getFromCache(dataKey, false);
            if (brandData != null) {
                sectionList = brandData.groups;
            }
        } else {
            loadBrandData();
        }

        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException here.
        initLayout((Activity) getContext(), content, listView);
        adapter = new OptionSecondhandCarListAdapter(getContext(), listMode);
        adapter.setShowExpandIcon(!forFilter);
        setListAdapter(adapter);
        // With no data, the adapter stays empty and no sections or indexer are set.
        if (brandData != null) {
            if (brandData.items != null) {
                adapter.setContents(brandData.items);
            }
            setSections(sectionList);
            // One indexer instance is shared by the layout and the adapter, so both resolve
            // sections the same way.
            PinnedSectionIndexer sectionIndexer = new PinnedSectionIndexer(sectionList);
            setSectionIndexer(sectionIndexer);
            adapter.setMySectionIndexer(sectionIndexer);
        }
        
        /*
         * header view pinned at the top of the list
         */
        View fakeHeader = LayoutInflater.from(getContext()).inflate(R.layout.activity_city_title, listView, false);
        TextView fakeHeaderTextView = (TextView) fakeHeader.findViewById(R.id.activity_city_title_letter);
        listView.setHeaderView(fakeHeader, fakeHeaderTextView);
        
        listView.setOnScrollListener(new CarBrandScrollListener(CarBrandListView.this));
    }
    
    @Override
    public void onClick(View v) {
        // Reports position 0 and id 0 whatever view was clicked; with no listener the click is
        // dropped.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(listView, v, 0, 0);
        }
    }

    private void loadBrandData() {
        try {
            InputStream assetInput = getContext().getAssets().open("secondHandCarBrandListData");
            brandData = ResponseParser.parseCatalog(assetInput, listMode);
            if (brandData != null) {
                sectionList = brandData.groups;
                if (forFilter) {
                    int topEntityCount = 0;
                    int totalItemCount = 0;
                    // An existing hot section is removed with its items: the first rowCount items
                    // are removed from the end backwards so earlier indexes stay valid.
                    if (sectionList != null && sectionList.size() > 0
                            && sectionList.get(0).title.equals("热门品牌")) {
                        PinnedSectionItem topSpot = sectionList.remove(0);
                        topEntityCount = topSpot.rowCount;
                        for (int j = topEntityCount - 1; j >= 0; j--) {
                            brandData.items.remove(j);
                        }
                        // The net item change starts negative by the number of removed hot rows;
                        // for example, a hot section of 10 rows gives -10.
                        totalItemCount = - topEntityCount;
                    }
                    // The new hot and all-brands sections take indexes 0 and 1 with one row each,
                    // but only one item, the 全部 entry with id -1, is added at index 0 of the
                    // items.
                    PinnedSectionItem topSpot = new PinnedSectionItem();
                    topSpot.extraCount = 0;
                    topSpot.title = "热门品牌";
                    topSpot.subtitle = "热门";
                    topSpot.key = "热门";
                    topSpot.rowCount = 1;
                    sectionList.add(0, topSpot);
                    PinnedSectionItem wholeSpot = new PinnedSectionItem();
                    wholeSpot.extraCount = 1;
                    wholeSpot.title = "全部品牌";
                    wholeSpot.subtitle = "全部";
                    wholeSpot.key = "全部";
                    wholeSpot.rowCount = 1;
                    sectionList.add(1, wholeSpot);
                    PinnedItem wholeEntity = new PinnedItem(-1, "全部");
                    brandData.items.add(0, wholeEntity);
                    // Example: with a 10-row hot section removed, the net change is -10 + 2 = -8;
                    // without one it is +2. Every section from index 2 on has its extraCount
                    // shifted by that amount.
                    totalItemCount += 2;
                    if (totalItemCount != 0) {
                        for (int i = 2; i < sectionList.size(); i++) {
                            sectionList.get(i).extraCount += totalItemCount;
                        }
                    }
                }
                // Caching is the last step of the try, so any exception skips it and a later view
                // with this key parses the asset again; the exception itself is dropped.
                AppDataManager.putToCache(dataKey, brandData);
            }
        } catch (Exception ex) {
            // load errors are ignored
        }
    }
    
    /**
     * Returns null when neither the cache nor the asset produced data.
     */
    public final PinnedCategoryList getBrandData() {
        return brandData;
    }
}
