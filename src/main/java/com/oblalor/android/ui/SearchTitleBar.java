package com.oblalor.android.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.oblalor.android.history.HistoryDatabase;
import com.oblalor.android.history.HistoryItem;

import java.util.ArrayList;

/**
 * 列表页标题栏上的搜索框：获得焦点时打开搜索状态，在标题栏下列出本类目的搜索历史（最后一行清空历史），
 * 选中的历史和搜索状态的变化交给 OnSearchListener。
 */
public class SearchTitleBar implements AdapterView.OnItemClickListener {

    public interface OnSearchListener {
        void onClearHistory();

        void onSearchAdd();

        void onKeywordSelected(String keyword);

        void onHistoryItemSelected(HistoryItem historyItem);

        void onSearchFocus();

        void onSearchBlur();

        void onSearchTextChanged(String content);
    }

    public int subcategoryId;

    /** 二手类目的 base_tag，搜索限在这个标签下 */
    public String baseTag;

    public int fromType;

    /** 搜索历史有变化，下次打开时重读 */
    public boolean historyChanged;

    private int categoryId;

    private final View titleBar;

    private final EditText searchEdit;

    private OnSearchListener listener;

    private boolean showing;

    private ListPopupWindow historyPopup;

    private final ArrayList<HistoryItem> historyItems = new ArrayList<HistoryItem>();

    public SearchTitleBar(View titleBar, EditText searchEdit, int fromType) {
        this.titleBar = titleBar;
        this.searchEdit = searchEdit;
        this.fromType = fromType;
    }

    public final void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public final boolean isShowing() {
        return showing;
    }

    public final void show() {
        if (!showing) {
            showing = true;
            listener.onSearchFocus();
            refreshHistory();
        }
    }

    public final void hide() {
        if (showing) {
            showing = false;
            if (historyPopup != null) {
                historyPopup.dismiss();
            }
            listener.onSearchBlur();
        }
    }

    /** 全局搜索的历史记在类目 -1 下 */
    public final void refreshHistory() {
        historyItems.clear();
        int historyCategory = fromType == 2 ? -1 : categoryId;
        ArrayList<String> texts = new ArrayList<String>();
        for (HistoryItem item : HistoryDatabase.getInstance().getSearchHistory()) {
            if (item.categoryId == historyCategory) {
                historyItems.add(item);
                texts.add(item.keyword);
            }
        }
        historyChanged = false;
        if (historyPopup != null) {
            historyPopup.dismiss();
        }
        if (!showing || texts.isEmpty()) {
            return;
        }
        texts.add("清空搜索历史");
        historyPopup = new ListPopupWindow(titleBar.getContext());
        historyPopup.setAnchorView(titleBar);
        historyPopup.setAdapter(new ArrayAdapter<String>(titleBar.getContext(),
                android.R.layout.simple_list_item_1, texts));
        historyPopup.setOnItemClickListener(this);
        historyPopup.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < historyItems.size()) {
            listener.onHistoryItemSelected(historyItems.get(position));
        } else {
            listener.onClearHistory();
        }
    }

    public final void destroy() {
        if (historyPopup != null) {
            historyPopup.dismiss();
        }
    }
}
