/*
 * Lets the user pick contacts whose relation_status is 1, either one at a time or several, and
 * returns the choice to the caller through the result intent. onCreate builds the views, reads the
 * source, mode and already-chosen ids from the intent, attaches the click listener for that mode,
 * and starts an asynchronous query. Each query result goes to SelectContactsAdapter, which is
 * created on the first result, and switches between the letter index and the empty view. Search
 * text narrows the query by sort_key or nick_name, and ids passed in are excluded. In multi mode
 * selectedMap holds the chosen user ids until the invite button returns them.
 */
package com.oblalor.im.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.common.IntentUtil;
import com.oblalor.im.adapter.SelectContactsAdapter;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.view.pinnedheader.PinnedHeaderListView;
import com.oblalor.im.widget.FastLetterIndexView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SelectContactsActivity extends BaseActivity {
    /**
     * 选择来源
     */
    public int sourceType;
    
    /** * 单选 */
    final private int singleSelectMode = 1;

    final private long queryDelayMillis = 500L;

    /**
     * Maps a user id to true for each checked row. Unchecking removes the entry, so the map's size
     * is the selected count.
     */
    public final HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();

    /**
     * 2 means multi-select and is the default when the intent has no mode; any other value falls
     * through to single-select.
     */
    private int selectMode;

    /**
     * 默认已经选定的联系人
     */
    private ArrayList<Integer> selectedIds = new ArrayList<Integer>();

    /**
     * 通讯录列表
     */
    PinnedHeaderListView contactsListView;

    /**
     * 通讯录快切索引
     */
    private FastLetterIndexView letterIndexView;

    /**
     * 中间索引提示
     */
    TextView toastIndexText;

    private Button inviteButton;

    private View bottomLayout;

    /**
     * 空集合视图
     */
    private View emptyView;

    private View searchBoxView;

    /**
     * 搜索框
     */
    EditText searchEdit;

    /**
     * 清空搜索按钮
     */
    Button clearSearchButton;

    /**
     * 适配器
     */
    SelectContactsAdapter contactsAdapter;

    /**
     * 查询Handler
     */
    private ContactQueryHandler queryHandler;

    final Handler handler = new SelectContactsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);

        initViews();

        Intent intent = this.getIntent();

        // 设置选择框出现来源
        this.sourceType = intent.getIntExtra("com.oblalor.im.activity.SelectContactsActivity.EXTRA_SOURCE", 0);

        // 选择类型
        this.selectMode = intent.getIntExtra("com.oblalor.im.activity.SelectContactsActivity.SELECTED_MODE", 2);
        // Replaces the initial empty list. If the extra is absent this becomes null, which
        // buildContactSelection treats as no exclusions.
        this.selectedIds = intent.getIntegerArrayListExtra("selected_contact");


        if (this.selectMode == 2) {
            // 多选
            this.contactsListView.setOnItemClickListener(new MultiSelectClickListener());
            // The invite label below starts at a count of 0 because selectedMap is still empty
            // here.
            this.bottomLayout.setVisibility(View.VISIBLE);

            // 初始化邀请数字
            this.inviteButton.setText(String.format(this.getResources().getString(R.string.invate_number), 0));

        } else {
            // 单选
            this.contactsListView.setOnItemClickListener(new SingleSelectClickListener());

            // 隐藏操作按钮
            this.bottomLayout.setVisibility(View.GONE);
        }

        // Created before startQuery, which cancels and starts operations on it.
        this.queryHandler = new ContactQueryHandler(this.getContentResolver());
        this.startQuery();
    }

    @Override
    protected void onResume() {
        if (this.searchEdit != null) {
            this.searchEdit.setSelected(false);
            this.searchEdit.clearFocus();
        }
        super.onResume();
    }

    /**
     * 初始化界面
     */
    @Override
    protected final void initViews() {
        super.initViews();

        this.setCenterText("邀请赶集好友");

        this.leftImageButton.setVisibility(View.VISIBLE);

        // 操作容器
        this.bottomLayout = this.findViewById(R.id.layout_bottom);

        // 邀请好友按钮
        this.inviteButton = (Button) this.findViewById(R.id.input_component_one_button);
        this.inviteButton.setOnClickListener(this);

        this.contactsListView = (PinnedHeaderListView) this.findViewById(R.id.pinnedheaderlistview_contacts);

        this.toastIndexText = (TextView) this.findViewById(R.id.textview_toast_index);

        // 快切索引
        this.letterIndexView = (FastLetterIndexView) this.findViewById(R.id.fastLetterIndexView);

        this.emptyView = this.findViewById(R.id.textview_none);

        // 通讯录列表
        this.contactsListView.setOnTouchListener(new SelectContactsTouchListener(this));
        // Inflated with the list as parent only for its layout params, and not attached; the list
        // draws it as the pinned section header.
        this.contactsListView.setPinnedHeader(this.getLayoutInflater().inflate(R.layout.item_list_separators, this.contactsListView, false));
        this.contactsListView.setOnScrollListener(new SelectContactsScrollListener(this));

        // 搜索框
        this.searchBoxView = this.getLayoutInflater().inflate(R.layout.item_searchbox, null);

        // 搜索输入框
        this.searchEdit = (EditText) searchBoxView.findViewById(R.id.edittext_search);
        this.searchEdit.setHint("搜索我的好友");

        this.clearSearchButton = (Button) this.searchBoxView.findViewById(R.id.button_clear_search);
        this.clearSearchButton.setOnClickListener(this);
        // The search box becomes a list header, so it scrolls with the contacts and takes list
        // position 0. The click listeners read user ids from row tags rather than from positions.
        this.contactsListView.addHeaderView(this.searchBoxView);

        this.searchEdit.setSelected(false);
        this.searchEdit.clearFocus();

        // 搜索输入框事件监听
        this.searchEdit.addTextChangedListener(new SelectContactsSearchWatcher(this));

        // 右侧边栏
        this.letterIndexView.setOnLetterTouchListener(new SelectContactsLetterListener(this));
    }

    /**
     * 判断搜索框是否有输入
     * @return true：有输入，false：无输入
     */
    final boolean getFavLayoutVisibility() {
        // No trimming is done, so a lone space counts as input and filters the query.
        return !TextUtils.isEmpty(this.searchEdit.getText().toString());
    }

    /**
     * Example: input Li gives (sort_key LIKE '%Li%' or nick_name LIKE '%Li%').
     */
    final String getFavSelection() {
        // 单引号转义，避免破坏 SQL 语句
        String key = this.searchEdit.getText().toString().replace("'", "''");

        // Bracketed so that, appended after "relation_status=1 ... AND", the nick_name
        // term stays inside the status and exclusion filter.
        return "(sort_key LIKE '%" + key + "%' or nick_name LIKE '%" + key + "%')";
    }

    /**
     * Starts from relation_status=1 and excludes any ids passed in. Example: ids [5, 9] give
     * relation_status=1 AND user_id not in (5,9); a null or empty list gives relation_status=1
     * only.
     */
    final String buildContactSelection() {
        String selection = "relation_status=1";
        if (this.selectedIds != null && this.selectedIds.size() != 0) {
            selection = "relation_status=1 AND user_id not in ("
                    + String.valueOf(this.selectedIds.get(0));
            // The first id is written before the loop so that commas fall only between ids.
            for (int i = 1; i < this.selectedIds.size(); i++) {
                selection = selection + "," + String.valueOf(this.selectedIds.get(i));
            }
            selection = selection + ")";
        }

        return selection;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == clearSearchButton) {
            this.searchEdit.setText("");
            IntentUtil.hideKeyboard(this, null);
        } else if (v == this.inviteButton) {
            // The result goes into the launching intent, so that intent's existing extras travel
            // back with it.
            Intent intent = this.getIntent();
            Iterator<Map.Entry<Integer, Boolean>> iterator = this.selectedMap.entrySet().iterator();
            ArrayList<Integer> list = new ArrayList<Integer>();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iterator.next();
                Integer key = entry.getKey();
                Boolean val = entry.getValue();
                // Only entries marked true are collected. HashMap order is unspecified, so the
                // order of the returned ids is arbitrary.
                if (val) {
                    list.add(key);
                }
            }

            // With nothing selected the screen closes without calling setResult, leaving the
            // default RESULT_CANCELED.
            if (list.isEmpty()) {
                this.finish();
            } else {
                int sourceType = this.sourceType;

                // Multi mode returns an ArrayList<Integer> under selected_contact, while single
                // mode returns one int under the same key, so callers must read it according to
                // the mode they requested.
                intent.putIntegerArrayListExtra("selected_contact", list);
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reports cancellation explicitly before closing.
        this.setResult(Activity.RESULT_CANCELED);
        this.finish();
        super.onBackPressed();
    }

    /**
     * 从数据库查询联系人列表
     */
    final synchronized void startQuery() {
        // Drops any token-0 query that has not started yet, so a stale search is less likely to
        // overwrite newer results. A query that is already running still completes.
        this.queryHandler.cancelOperation(0);
        String[] colArray = new String[] {
                "_id", "user_id", "nick_name", "gender",
                "birthday", "avatar", "sort_key",
        };
        // Example full selection for excluded id 5 and input a: relation_status=1 AND user_id not
        // in (5) AND (sort_key LIKE '%a%' or nick_name LIKE '%a%').
        String selection = this.buildContactSelection();
        if (this.getFavLayoutVisibility()) {
            selection = selection + " AND " + this.getFavSelection();
        }

        String selectionArgs[] = null;
        String sortOrder = null;
        this.queryHandler.startQuery(0, null, ImContentUris.contactUri, colArray, selection, selectionArgs, sortOrder);
    }

    /**
     * 通讯录查询Handler
     */
    private final class ContactQueryHandler extends AsyncQueryHandler {
        public ContactQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Runs on the thread that created the handler, here the UI thread in onCreate, so
            // views can be updated directly.
            super.onQueryComplete(token, cookie, cursor);

            // The adapter is created from the first cursor using the current selectMode; later
            // results only swap in the new cursor.
            if (SelectContactsActivity.this.contactsAdapter == null) {
                SelectContactsActivity.this.contactsAdapter = new SelectContactsAdapter(SelectContactsActivity.this, cursor,
                        SelectContactsActivity.this.contactsListView, SelectContactsActivity.this.selectMode);
                SelectContactsActivity.this.contactsListView.setAdapter(SelectContactsActivity.this.contactsAdapter);
            } else {
                SelectContactsActivity.this.contactsAdapter.changeCursor(cursor);
            }

            // A null cursor or zero rows hides the letter index and shows the empty view.
            if (cursor != null && cursor.getCount() > 0) {
                SelectContactsActivity.this.letterIndexView.setVisibility(View.VISIBLE);
                SelectContactsActivity.this.emptyView.setVisibility(View.GONE);
            } else {
                SelectContactsActivity.this.letterIndexView.setVisibility(View.GONE);
                SelectContactsActivity.this.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 条目点击监听器-单选
     */
    final class SingleSelectClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> view, View v, int id, long arg3) {
            // The row tag must hold an Integer user id, or the cast and unboxing fail.
            int uid = (Integer) v.getTag(R.id.contact_userid_tag);

            Intent intent = SelectContactsActivity.this.getIntent();

            // 返回选中的联系人
            intent.putExtra("selected_contact", uid);
            // Returns a single int under selected_contact and closes at once.
            SelectContactsActivity.this.setResult(Activity.RESULT_OK, intent);

            // 关闭当前页面
            SelectContactsActivity.this.finish();
        }
    }

 // 条目点击监听-多选
    final class MultiSelectClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> view, View v, int id, long arg3) {

            int uid = (Integer) v.getTag(R.id.contact_userid_tag);

            CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
            // The new state is the inverse of the checkbox as it is currently drawn, so each tap
            // toggles the row.
            boolean checked = !checkBox.isChecked();

            if (checked) {
                SelectContactsActivity.this.selectedMap.put(uid, checked);
            } else {
                SelectContactsActivity.this.selectedMap.remove(uid);
            }

            checkBox.setChecked(checked);

            // 调整邀请按钮数字
            int selectedCount = SelectContactsActivity.this.selectedMap.size();

            // The invite button is enabled only while at least one contact is selected.
            if (selectedCount > 0) {
                SelectContactsActivity.this.inviteButton.setEnabled(true);
            } else {
                SelectContactsActivity.this.inviteButton.setEnabled(false);
            }

            SelectContactsActivity.this.inviteButton.setText(String.format(SelectContactsActivity.this.getResources().getString(R.string.invate_number), selectedCount));

            // Redraws the rows so that the list matches the new selection.
            SelectContactsActivity.this.contactsAdapter.notifyDataSetChanged();
        }
    }
}
