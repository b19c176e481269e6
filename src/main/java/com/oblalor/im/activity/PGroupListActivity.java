package com.oblalor.im.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.common.IntentUtil;
import com.oblalor.im.adapter.PGroupCursorAdapter;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.view.pinnedheader.PinnedHeaderListView;
import com.oblalor.im.widget.FastLetterIndexView;

public class PGroupListActivity extends BaseActivity {

    PinnedHeaderListView listView;
    TextView toastIndex;
    private FastLetterIndexView letterIndex;
    private View emptyView;
    private final int queryToken = 1;
    PGroupCursorAdapter adapter;
    EditText searchInput;
    private GroupQueryHandler queryHandler;
    private final long queryDelay = 500;
    final Handler handler = new PGroupHideHandler(this);
    private View searchBox;
    Button clearButton;
    private View.OnClickListener clearClickListener = new PGroupItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pgroups);
        initViews();
        queryHandler = new GroupQueryHandler(getContentResolver());
        queryGroups();
    }

    @Override
    protected final void initViews() {
        super.initViews();

        setCenterText("我的群组");
        leftImageButton.setVisibility(View.VISIBLE);

        listView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_pgroups);

        toastIndex = (TextView) findViewById(R.id.textview_toast_index);
        letterIndex = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
        emptyView = findViewById(R.id.textview_none);

        listView.setOnItemClickListener(new GroupItemClickListener());

        listView.setOnTouchListener(new PGroupTouchListener(this));

        // 分组的条目
        View seperators = getLayoutInflater().inflate(R.layout.item_list_separators, listView,
                false);
        listView.setPinnedHeader(seperators);
        listView.setOnScrollListener(new PGroupScrollListener(this));

        // 搜索框
        searchBox = getLayoutInflater().inflate(R.layout.item_searchbox, null);
        searchInput = (EditText) searchBox.findViewById(R.id.edittext_search);
        searchInput.setHint("搜索我的群组");
        clearButton = (Button) searchBox.findViewById(R.id.button_clear_search);
        clearButton.setOnClickListener(this);
        listView.addHeaderView(searchBox);
        searchInput.setSelected(false);
        searchInput.clearFocus();
        searchInput.addTextChangedListener(new PGroupTextWatcher(this));
        searchInput.setOnClickListener(new PGroupFocusClickListener(this));

        // 字母索引
        letterIndex.setOnLetterTouchListener(new PGroupLetterIndexListener(this));
    }

    final boolean hasSearchText() {
        String search = searchInput.getText().toString();
        return !TextUtils.isEmpty(search);
    }

    final String buildSearchSelection() {
        // 转义单引号，避免破坏SQL语句
        String search = searchInput.getText().toString().replace("'", "''");
        return "sort_key LIKE '%" + search + "%' or name LIKE '%" + search + "%'";
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // 搜索框的清空按钮
        if (view == clearButton) {
            searchInput.setText("");
            IntentUtil.hideKeyboard(this, null);
        }
    }

    /**
     * 开后台线程查询数据库
     */
    final synchronized void queryGroups() {
        queryHandler.cancelOperation(0);
        String[] projection = new String[]{"_id", "group_id",
                "authority", "name", "level",
                "current_count", "max_count", "avatar",
                "sort_key"};
        String selection = hasSearchText() ? buildSearchSelection() : null;
        queryHandler.startQuery(0, null, ImContentUris.pgroupUri, projection, selection, null,
                null);
    }

    private final class GroupQueryHandler extends AsyncQueryHandler {

        public GroupQueryHandler(final ContentResolver resolver) {
            super(resolver);
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            if (adapter == null) {
                adapter = new PGroupCursorAdapter(PGroupListActivity.this, cursor, listView
                        , clearClickListener, true);
                listView.setAdapter(adapter);
            } else {
                adapter.changeCursor(cursor);
            }
            if (cursor != null && cursor.getCount() > 0) {
                letterIndex.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                letterIndex.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    final class GroupItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String groupId = (String) view.getTag(R.id.group_groupid_tag);
            ActivityLauncher.startGroupView(PGroupListActivity.this, groupId);
        }
    }
}
