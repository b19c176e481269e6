/*
 * Keyword search for places: the text in the search field is sent with a page index and a fixed
 * city to MapHelper.searchPlaces on a SearchThread. A non-empty reply is parsed by GeocodeParser
 * into a PoiList, which sets pageCount and is sent to the handler as message 0. Results show in a
 * pull-to-refresh list; loadNextPage moves to the next page, and refreshListHeader attaches the
 * footer only while pages remain. Choosing a row hides the keyboard and returns the PoiInfo
 * through DataCore's cache under zhaohuo_map_key.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.lib.ui.FooterController;
import com.oblalor.android.lib.ui.GJCustomListView;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.lib.util.DateFormatUtil;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.zhaohuo.adapter.PoiAdapter;
import com.oblalor.android.zhaohuo.map.GeocodeParser;
import com.oblalor.android.zhaohuo.map.MapHelper;
import com.oblalor.android.zhaohuo.model.PoiInfo;
import com.oblalor.android.zhaohuo.model.PoiList;

public class ZhaoHuoSearchAddressSearchFixActivity extends GJActivity
        implements AbsListView.OnScrollListener
{
    ImageView clearButton;
    EditText searchEdit;
    PoiAdapter adapter;
    PullToRefreshListView pullList;
    FooterController listView;
    private SearchThread searchThread;
    /**
     * Zero-based page index, sent as text in the second search parameter; resetPageIndex sets it
     * back to 0.
     */
    int pageIndex = 0;
    /**
     * Written by SearchThread on its own thread from the reply total; loadNextPage stops searching
     * once pageIndex goes past it.
     */
    private int pageCount = 1;
    /**
     * Created once and reused by every search: keyword, page index as text, city.
     */
    private String[] searchParams;
    Handler handler = new SearchFixHandler(this);

    /**
     * Sets pageIndex to 0 and returns 0, whatever index is passed.
     */
    static int resetPageIndex(ZhaoHuoSearchAddressSearchFixActivity activity, int index)
    {
        activity.pageIndex = 0;
        return 0;
    }

    // Shows the result list and wires up its listeners and adapter
    static void initResultList(ZhaoHuoSearchAddressSearchFixActivity activity)
    {
        activity.pullList.setVisibility(View.VISIBLE);
        activity.pullList.getRefreshableView().setVisibility(View.VISIBLE);
        activity.pullList.setOnRefreshListener(new SearchPullRefreshListener(activity));
        GJCustomListView customListView = (GJCustomListView)activity.pullList.getRefreshableView();
        customListView.setDividerVisibility(8);
        customListView.setOnScrollListener(activity);
        customListView.setOnItemClickListener(new SearchResultItemClickListener(activity));
        // The footer's three texts are for its states: show more, loading and failed, in that
        // order.
        customListView.attachFooter();
        customListView.setFooterTexts("显示更多", "正在加载", "获取失败");
        customListView.setOnLoadMoreListener(new SearchLoadMoreListener(activity, customListView));
        customListView.setOnTouchListener(new SearchTouchListener(activity));
        // A new adapter is created on every call, so the list starts empty each time this runs.
        activity.adapter = new PoiAdapter(activity);
        customListView.setAdapter(activity.adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhaohuo_activity_searchaddr_by_search);
        // Logger.enabled is a static flag, so this turns logging on for the whole app, not just
        // this screen.
        Logger.enabled = true;
        this.searchEdit = ((EditText)findViewById(R.id.center_edit));
        this.clearButton = ((ImageView)findViewById(R.id.clear_btn));
        TextView closeButton = (TextView)findViewById(R.id.right_text_btn);
        this.pullList = ((PullToRefreshListView)findViewById(R.id.pull_list));
        // Pull-up loading is turned off; more pages come from the list footer instead.
        this.pullList.setPullLoadEnabled(false);
        this.clearButton.setOnClickListener(new SearchClearClickListener(this));
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        closeButton.setOnClickListener(new SearchCloseClickListener(this));
        getWindow().setSoftInputMode(5);
    }

    protected final void selectItem(int position)
    {
        hideKeyboard();
        // When the adapter returns no item for the position, the tap only hides the keyboard.
        PoiInfo poi = (PoiInfo)this.adapter.getItem(position);
        if (poi != null)
        {
            String cacheKey = DataCore.nextId();
            DataCore.putToCache(cacheKey, poi);
            Intent intent = new Intent();
            intent.putExtra("zhaohuo_map_key", cacheKey);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    final void search()
    {
        if (!NetworkUtils.isNetworkConnected(this))
            showToast("网络没连接，请重试");
        else
        {
            // The keyword is lower-cased and trimmed, so input made only of spaces counts as empty
            // and starts no search.
            String keyword = this.searchEdit.getText().toString().toLowerCase().trim();
            if (!TextUtils.isEmpty(keyword))
            {
                // Created on the first search and reused afterwards.
                if (this.searchParams == null) {
                    this.searchParams = new String[3];
                }
                this.searchParams[0] = keyword;
                this.searchParams[1] = (this.pageIndex + "");
                this.searchParams[2] = "北京";
                // Each search runs on a new thread; the field keeps only the latest one so
                // onDestroy can interrupt it.
                this.searchThread = new SearchThread(this.searchParams);
                this.searchThread.start();
            }
        }
    }

    /**
     * Message 1 reaches the handler by way of a DelayedMessageThread rather than being sent from
     * here.
     */
    protected final void scheduleRefreshMessage()
    {
        Message msg = Message.obtain();
        msg.what = 1;
        new DelayedMessageThread(this, msg).start();
    }

    /**
     * pageIndex is incremented even when no search follows; with pageCount 2, calls that reach
     * indexes 1 and 2 search, and the next call reaches 3 and stops.
     */
    protected final void loadNextPage()
    {
        this.pageIndex += 1;
        if (this.pageIndex <= this.pageCount)
            search();
    }

    /**
     * Ends the pull refresh, stamps the update time and resets the footer; the footer comes back
     * only while pageIndex < pageCount, so index 2 of 2 leaves it off.
     */
    protected final void refreshListHeader()
    {
        PullToRefreshBase pullView = this.pullList;
        this.listView = ((FooterController)this.pullList.getRefreshableView());
        pullView.onRefreshComplete();
        pullView.setLastUpdatedLabel("上次更新：" + DateFormatUtil.format("MM-dd HH:mm"));
        this.listView.detachFooter();
        this.listView.setMoreState(0);
        if (this.pageIndex < this.pageCount)
        {
            this.listView.attachFooter();
            this.listView.setDividerVisibility(0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    final void hideKeyboard()
    {
        // The keyboard is hidden only when the input method is active, using the search field's
        // window token.
        InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
        if (imm.isActive())
            imm.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A thread that is still alive is interrupted, and the reference is dropped in either
        // case.
        if (this.searchThread != null)
        {
            if (this.searchThread.isAlive()) {
                this.searchThread.interrupt();
            }
            this.searchThread = null;
        }
    }

    final class SearchThread extends Thread
    {
        private String[] params;

        public SearchThread(String[] params)
        {
            this.params = params;
        }

        @Override
        public final void run()
        {
            // Runs off the UI thread; the parameters are keyword, page and city, in that order.
            String reply = MapHelper.searchPlaces(this.params[0], this.params[1], this.params[2]);
            Logger.info("ZhaoHuoSearchAddressPracticeFix", "子线程获取数据" + reply);
            // A null or empty reply sends no message, so the UI gets nothing for that request.
            if (!TextUtils.isEmpty(reply))
            {
                PoiList poiList = GeocodeParser.parseSearchResult(reply);
                // Pages are taken as 20 results each; integer division rounds down, so a total of
                // 45 gives pageCount 2.
                ZhaoHuoSearchAddressSearchFixActivity.this.pageCount = (poiList.total / 20);
                Logger.debug("ZhaoHuoSearchAddressPracticeFix", "搜索到店铺总数目" + poiList.total);
                Logger.debug("ZhaoHuoSearchAddressPracticeFix", "OK===" + poiList.toString());
                Message msg = Message.obtain();
                msg.obj = poiList;
                msg.what = 0;
                // Message 0 carries the parsed PoiList to the handler, which was created together
                // with the activity.
                ZhaoHuoSearchAddressSearchFixActivity.this.handler.sendMessage(msg);
            }
        }
    }
}
