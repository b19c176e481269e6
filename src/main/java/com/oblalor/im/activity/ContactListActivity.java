/*
 * Shows the contacts whose relation_status is 1 in a pinned-header list, with a search box as a
 * list header and a letter index beside it. onCreate builds the views, then creates the query
 * handler and calls reloadContacts, which starts an asynchronous content query. It adds a name
 * filter whenever the search box has text. When the query finishes, onQueryComplete attaches or
 * refreshes the adapter. It then shows either the letter index or the empty view depending on
 * whether rows came back.
 */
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
import com.oblalor.im.adapter.ContactSearchAdapter;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.view.pinnedheader.PinnedHeaderListView;
import com.oblalor.im.widget.FastLetterIndexView;

public class ContactListActivity extends BaseActivity {

	PinnedHeaderListView contactList;
	ContactSearchAdapter adapter;
	TextView indexToastView;
	EditText searchEdit;
	Button clearButton;

	private FastLetterIndexView letterIndexView;
	private View emptyView;
	private View searchHeader;
	private QueryHandler queryHandler;
	private final int queryToken = 2 - 1;
	private final long searchDelayMillis = 500L;
	final Handler uiHandler = new OverlayHideHandler(this);
	private View.OnClickListener adapterClickListener = new ContactItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		initViews();

		// Must be created before reloadContacts, which uses it; it comes after initViews so that
		// the query result finds contactList, letterIndexView and emptyView already assigned.
		queryHandler = new QueryHandler(getContentResolver());
		reloadContacts();
	}

    @Override
    protected void onResume() {
        // Clearing selection and focus on every resume keeps the search box from grabbing focus
        // when the screen comes back.
        if (null != searchEdit) {
            searchEdit.setSelected(false);
            searchEdit.clearFocus();
        }
        super.onResume();
    }

	@Override
	protected final void initViews() {
		super.initViews();

		setCenterText("我的好友");
		leftImageButton.setVisibility(View.VISIBLE);

		contactList = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_contacts);
		indexToastView = (TextView) findViewById(R.id.textview_toast_index);
		letterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
		emptyView = findViewById(R.id.textview_none);
		contactList.setOnItemClickListener(new ItemClickListener());
		contactList.setOnTouchListener(new ContactListTouchListener(this));
		contactList.setPinnedHeader(getLayoutInflater().inflate(R.layout.item_list_separators, contactList, false));
		contactList.setOnScrollListener(new ContactListScrollListener(this));

		// The search box is added as a list header, so it scrolls together with the contacts.
		searchHeader = getLayoutInflater().inflate(R.layout.item_searchbox, null);
		searchEdit = (EditText)searchHeader.findViewById(R.id.edittext_search);
		searchEdit.setHint("搜索我的好友");
		clearButton = (Button)searchHeader.findViewById(R.id.button_clear_search);
		clearButton.setOnClickListener(this);
		contactList.addHeaderView(searchHeader);
        searchEdit.setSelected(false);
        searchEdit.clearFocus();
		searchEdit.addTextChangedListener(new ContactListSearchWatcher(this));
		letterIndexView.setOnLetterTouchListener(new ContactListLetterIndexListener(this));
	}

	/**
	 * Whitespace-only text counts as search text, since it is not trimmed.
	 */
	final boolean hasSearchText() {
		return !TextUtils.isEmpty(searchEdit.getText().toString());
	}
	final String buildSearchClause() {
		// single quotes are doubled so the search text stays inside the SQL string literal
		String input = searchEdit.getText().toString().replace("'", "''");
		// Matches the text anywhere in either column; for example, O'Neil yields sort_key LIKE
		// '%O''Neil%' or nick_name LIKE '%O''Neil%'.
		return "sort_key LIKE '%" + input + "%' or nick_name LIKE '%" + input + "%'";
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == clearButton) {
			searchEdit.setText("");
			IntentUtil.hideKeyboard(this, null);
		}
	}

	/**
	 * Any not-yet-started query with token 0 is cancelled first, so repeated reloads do not pile
	 * up queued queries.
	 */
	final synchronized void reloadContacts() {
		queryHandler.cancelOperation(0);
		String columns[] = new String[] {
				"_id",
				"user_id",
				"nick_name",
				"gender",
				"birthday",
				"avatar",
				"sort_key" };
		// The "1" selection argument binds to this placeholder; the search clause is wrapped in
		// parentheses so its OR stays inside the AND, e.g. relation_status=? and (sort_key LIKE
		// '%a%' or nick_name LIKE '%a%').
		String whereClause = "relation_status=?";
		if (hasSearchText()) {
			whereClause += " and (" + buildSearchClause() + ")";
		}
		queryHandler.startQuery(
				0,
				null,
				ImContentUris.contactUri,
				columns,
				whereClause,
				new String[] { "1" },
				null);
	}

	final class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The user id comes from a tag on the clicked row view rather than from position or
			// id, so the search header row is not mapped through the cursor.
			String tag = (String) view.getTag(R.id.contact_userid_tag);
			ActivityLauncher.startUserInfo(ContactListActivity.this, tag);
		}
	}

	private final class QueryHandler extends AsyncQueryHandler {
		public QueryHandler(ContentResolver contentResolver) {
			super(contentResolver);
		}

		@Override
		protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			// The first result creates and attaches the adapter; later results only swap its
			// cursor, so the list keeps one adapter.
			if (null == adapter) {
				adapter = new ContactSearchAdapter(ContactListActivity.this, cursor, contactList, adapterClickListener, true);
				contactList.setAdapter(adapter);
			} else {
				adapter.changeCursor(cursor); // 此方法会自动调用cursor.close();
			}

			// Both a null cursor and a cursor with no rows hide the letter index and show the
			// empty view.
			if (null == cursor || cursor.getCount() <= 0) {
				letterIndexView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				letterIndexView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
		}
	}
}
