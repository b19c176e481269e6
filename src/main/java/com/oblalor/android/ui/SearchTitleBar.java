package com.oblalor.android.ui;

import android.view.View;
import android.widget.EditText;

import com.oblalor.android.history.HistoryItem;

/**
 * 列表页标题栏上的搜索框：获得焦点时打开搜索状态，标题栏下的候选弹层（SuggestionPopupWindow）列出搜索历史
 * 和输入的候选词；选中的历史、候选词和搜索状态的变化交给 OnSearchListener。
 */
public class SearchTitleBar implements SuggestionPopupWindow.SuggestionListener {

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

    /** 二手类目的 base_tag，候选词限在这个标签下 */
    public String baseTag;

    public int fromType;

    /** 搜索历史有变化，下次列出时重读 */
    public boolean historyChanged;

    private final SuggestionPopupWindow popup;

    private OnSearchListener listener;

    private boolean showing;

    public SearchTitleBar(View titleBar, EditText searchEdit, int fromType) {
        this.fromType = fromType;
        popup = new SuggestionPopupWindow(titleBar, searchEdit);
        popup.setListener(this);
    }

    public final void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public final void setCategoryId(int categoryId) {
        popup.setCategoryId(categoryId);
    }

    public final boolean isShowing() {
        return showing;
    }

    public final void show() {
        if (!showing) {
            // showing is set first, so a call back into show() from onSearchFocus returns at once.
            showing = true;
            // listener must be set before show, hide or setKeyword.
            listener.onSearchFocus();
            // baseTag is copied on each show, so a later change takes effect at the next show.
            popup.categoryUrl = baseTag;
            // The candidates are listed before the popup appears.
            refreshHistory();
            popup.show();
        }
    }

    public final void hide() {
        if (showing) {
            showing = false;
            popup.dismiss();
            listener.onSearchBlur();
        }
    }

    /** 输入变了：取新的候选词 */
    public final void setKeyword(String keyword) {
        popup.setKeyword(keyword);
        listener.onSearchTextChanged(keyword);
    }

    /** 按当前输入重新列出候选，历史有变化时先重读历史 */
    public final void refreshHistory() {
        // The flag is passed to the popup and cleared, so history is reread once per change.
        if (historyChanged) {
            popup.dataChanged = true;
            historyChanged = false;
        }
        // Setting the current keyword again makes the popup list its candidates again.
        popup.setKeyword(popup.keyword);
    }

    public final void destroy() {
        popup.stop();
        popup.dismiss();
    }

    @Override
    public void onHistorySelected(HistoryItem h) {
        listener.onHistoryItemSelected(h);
    }

    @Override
    public void onKeywordSelected(String keyword) {
        listener.onKeywordSelected(keyword);
    }

    @Override
    public void onClearHistory() {
        listener.onClearHistory();
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onDismissed() {
    }
}
