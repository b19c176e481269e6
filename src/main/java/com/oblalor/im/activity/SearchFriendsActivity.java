/*
 * Searches the local group and contact tables for the typed text and lists the matches in one
 * list, with groups first. onCreate runs initViews before creating the list and the adapter. The
 * adapter is given the same friends list object that refreshResults clears, refills in place and
 * then announces with notifyDataSetChanged. Both queries filter with LIKE clauses from
 * buildSearchSelection, and the contact query also requires relation_status 1. A row's
 * SelectableItem index decides what a click opens: 0 opens a user, any other value a group.
 */
package com.oblalor.im.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.common.IntentUtil;
import com.oblalor.im.adapter.ContactListAdapter;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.model.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendsActivity extends BaseActivity {
    EditText searchEdit;

    // 列表
    private ListView friendsListView;

    // 列表
    ContactListAdapter friendsAdapter;

    // 提示没有值
    TextView noneTextView;

    // 清除按钮
    ImageView clearButton;

    /**
     * Shared with friendsAdapter by reference. refreshResults mutates this list instead of
     * replacing it, so the adapter always sees the current rows.
     */
    List<SelectableItem> friends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friends);

        // initViews must run first because it assigns searchEdit and friendsListView, which the
        // adapter setup below uses.
        initViews();

        this.friends = new ArrayList<SelectableItem>();
        this.friendsAdapter = new ContactListAdapter(this, this.friends, this.searchEdit);
        this.friendsListView.setAdapter(this.friendsAdapter);
    }

    @Override
    protected void onResume() {
        // Each return to the screen drops selection and focus from the search box before the base
        // resume runs.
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

        // 头信息条
        findViewById(R.id.center_text_container).setVisibility(View.GONE);
        findViewById(R.id.center_input_container).setVisibility(View.VISIBLE);

        // 搜索输入框
        this.searchEdit = (EditText) findViewById(R.id.center_edit);
        this.searchEdit.setHint("搜索我的群组和好友");

        View searchIcon = findViewById(R.id.input_search_icon);
        searchIcon.setVisibility(View.GONE);

        ImageView btn = (ImageView) findViewById(R.id.left_image_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new SearchFriendsBackListener(this));

        // 清除按钮
        this.clearButton = (ImageView) this.findViewById(R.id.clear_btn);
        // The activity itself handles the clear button through onClick.
        this.clearButton.setOnClickListener(this);

        this.friendsListView = (ListView) this.findViewById(R.id.listview_friends);
        this.noneTextView = (TextView) this.findViewById(R.id.textview_none);
        this.noneTextView.setVisibility(View.GONE);
        this.friendsListView.setOnItemClickListener(new FriendItemClickListener());
        this.friendsListView.setOnTouchListener(new SearchFriendsTouchListener(this));

        this.searchEdit.setSelected(false);
        this.searchEdit.clearFocus();

        // 搜索输入框事件监听
        this.searchEdit.addTextChangedListener(new SearchFriendsTextWatcher(this));
    }

    /**
     * Builds a WHERE fragment that matches the search text anywhere in sort_key or in any field
     * passed in. Example: input a'b with the field name gives sort_key LIKE '%a''b%' or name LIKE
     * '%a''b%'. Empty input yields LIKE '%%', which matches every non-null value.
     */
    private String buildSearchSelection(String... fields) {
        // 单引号转义，避免破坏 SQL 语句
        String key = this.searchEdit.getText().toString().replace("'", "''");

        StringBuffer sb = new StringBuffer("sort_key LIKE '%" + key + "%'");
        for (String field : fields) {
            sb.append(" or ");
            sb.append(field);
            sb.append(" LIKE '%");
            sb.append(key);
            sb.append("%'");
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Setting empty text also fires the registered text watcher, as any other edit does.
        if (v == clearButton) {
            this.searchEdit.setText("");
            IntentUtil.hideKeyboard(this, null);
        }
    }

    /**
     * 好友项目点击响应
     */
    final class FriendItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> view, View v, int id, long arg3) {
            // Expects each row view to carry its SelectableItem under R.id.object_tag. Its title
            // holds the user or group id that refreshResults stored.
            SelectableItem selectableItem = (SelectableItem) v.getTag(R.id.object_tag);
            int type = selectableItem.getIndex();
            // refreshResults gives index 0 to contact rows and 1 to group rows.
            if (type == 0) {
                ActivityLauncher.startUserInfo(SearchFriendsActivity.this, selectableItem.getTitle());
            } else {
                ActivityLauncher.startGroupView(SearchFriendsActivity.this, selectableItem.getTitle());
            }
        }
    }

    /**
     * Reruns both queries and rebuilds the list in place; synchronized keeps two runs from
     * mixing their rows.
     */
    final synchronized void refreshResults() {
        // The list is cleared first so both queries append to an empty list. Groups are added
        // before contacts, which fixes the display order.
        this.friends.clear();

        List<SelectableItem> list = this.friends;
        String[] colArray = new String[] {
                "group_id", "name", "level", "current_count",
                "max_count", "avatar", "sort_key",
        };
        String selection = buildSearchSelection("name");
        String[] selectionArgs = null;
        String sortOrder = null;

        // 查询群组
        Cursor group = this.getContentResolver().query(ImContentUris.pgroupUri, colArray, selection, selectionArgs, sortOrder);
        if (group != null) {
            try {
                if (group.moveToFirst()) {
                    do {
                        SelectableItem item = new SelectableItem();
                        // Group mapping: title is group_id, code is name, desc is avatar, count is
                        // level, rank is current_count and flags is max_count.
                        item.setIndex(1);
                        item.setTitle(group.getString(group.getColumnIndex("group_id")));
                        item.setCode(group.getString(group.getColumnIndex("name")));
                        item.setDesc(group.getString(group.getColumnIndex("avatar")));
                        item.setCount(group.getInt(group.getColumnIndex("level")));
                        item.setRank(group.getInt(group.getColumnIndex("current_count")));
                        item.setFlags(group.getInt(group.getColumnIndex("max_count")));
                        list.add(item);
                    } while (group.moveToNext());
                }
            } finally {
                if (group != null) {
                    group.close();
                }
            }
        }

        String[] colArray2 = new String[] {
                "user_id", "nick_name", "gender",
                "birthday", "avatar", "sort_key",
        };
        // The LIKE part sits in brackets beside the AND, so relation_status=1 limits every LIKE
        // term.
        String selection2 = "relation_status=? and (" + this.buildSearchSelection("nick_name") + ")";
        // Binds 1 to the single ? in selection2. The LIKE terms are written inline, not bound.
        String[] selectionArgs2 = new String[] { "1", };
        String sortOrder2 = null;
        // 查询联系人
        Cursor contacts = this.getContentResolver().query(ImContentUris.contactUri, colArray2, selection2, selectionArgs2, sortOrder2);
        if (contacts != null) {
            try {
                if (contacts.moveToFirst()) {
                    do {
                        SelectableItem item = new SelectableItem();
                        // Contact rows use the fields differently: note is gender and subtitle is
                        // birthday, while count, rank and flags keep their defaults.
                        item.setIndex(0);
                        item.setTitle(contacts.getString(contacts.getColumnIndex("user_id")));
                        item.setCode(contacts.getString(contacts.getColumnIndex("nick_name")));
                        item.setDesc(contacts.getString(contacts.getColumnIndex("avatar")));
                        item.setNote(contacts.getString(contacts.getColumnIndex("gender")));
                        item.setSubtitle(contacts.getString(contacts.getColumnIndex("birthday")));
                        list.add(item);
                    } while (contacts.moveToNext());
                }
            } finally {
                if (contacts != null) {
                    contacts.close();
                }
            }
        }

        // A null cursor from either query just adds no rows, so the empty hint shows only when
        // neither query returned anything.
        if (this.friends.isEmpty()) {
            this.noneTextView.setVisibility(View.VISIBLE);
        } else {
            this.noneTextView.setVisibility(View.GONE);
        }

        // One notify after both queries, so the list redraws once with the combined rows.
        this.friendsAdapter.notifyDataSetChanged();
    }
}
