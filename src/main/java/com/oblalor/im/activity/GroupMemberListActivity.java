/*
 * Shows the members of one group from a local content provider, sorted by first letter or by
 * update time, in a pinned-header list with a fast letter index. onCreate checks the groupId and
 * authority extras, then starts two things together: a network request for members through a
 * registered action, and an async local query in the current sort mode. MemberQueryHandler feeds
 * each result cursor into a GroupMemberAdapter, updates the title count and switches among the
 * loading, no-data and list states. Those three states are mutually exclusive; showLoading and
 * showNoData also hide the right-hand sort text, and showMemberList restores it.
 */
package com.oblalor.im.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.adapter.GroupMemberAdapter;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.view.pinnedheader.PinnedHeaderListView;
import com.oblalor.im.widget.FastLetterIndexView;

public class GroupMemberListActivity extends BaseActivity {

    /**
     * Columns read from the member table for every sort mode. The adapter gets a cursor with
     * exactly these columns.
     */
    private static final String[] MEMBER_PROJECTION = new String[] {
            "_id",
            "user_id",
            "nick_name",
            "gender",
            "birthday",
            "avatar",
            "sort_key",
            "authority",
            "update_time",
    };
    private final int defaultQueryType = 1;
    private final long delayMillis = 500;
    Context context;
    View bodyLayout;
    View loadingContainer;
    View noDataContainer;
    View noDataButton;
    View noDataTipText;
    TextView indexToast;
    PinnedHeaderListView memberListView;
    GroupMemberAdapter memberAdapter;
    String groupId;
    int authority;
    private ImageView loadingProgressBar;
    private FastLetterIndexView letterIndexView;
    private MemberQueryHandler queryHandler;
    /**
     * Starts in mode 2, which has the same ORDER BY as mode 0. The different token changes how an
     * empty result is handled in onQueryComplete.
     */
    int sortMode = 2;
    private View.OnClickListener sortClickListener = new SortClickListener(this);
    final Handler handler = new HideLetterHandler(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_group_member);
        context = this;

        initViews();
        setCenterText("群成员");
        setRightText("排序");
        setRightClickListener(sortClickListener);
        leftImageButton.setVisibility(View.VISIBLE);

        groupId = getIntent().getStringExtra("groupId");
        authority = getIntent().getIntExtra("authority", -1);

        // A missing group id or a missing authority extra (-1) both show the same toast and close
        // the screen.
        if (TextUtils.isEmpty(groupId)) {
            showToast("对不起，不存在该群。");
            finish();
        } else if (authority == -1) {
            showToast("对不起，不存在该群。");
            finish();
        } else {
            // The handler must exist before startQuery runs, because startQuery dereferences
            // queryHandler.
            queryHandler = new MemberQueryHandler(getContentResolver());
            showLoading();
            // The network request and the local query are both started here. Whichever result
            // arrives first updates the views.
            requestMembers(groupId);
            startQuery(sortMode);
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();

        bodyLayout = findViewById(R.id.layout_body);
        loadingContainer = findViewById(R.id.loading_container);
        loadingProgressBar = (ImageView) findViewById(R.id.loading_progressbar);
        noDataContainer = findViewById(R.id.nodata_container);
        noDataButton = noDataContainer.findViewById(R.id.nodata_btn);
        noDataTipText = noDataContainer.findViewById(R.id.nodata_tip_txt);
        noDataContainer.findViewById(R.id.nodata_btn).setOnClickListener(
                new RefreshClickListener(this));
        memberListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_contacts);
        indexToast = (TextView) findViewById(R.id.textview_toast_index);
        letterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
        letterIndexView.setIndicatorDrawable(context, -1);
        letterIndexView.setLetters(context, R.array.fast_letter_index_group);
        // The header is inflated against the list only for layout params (attach is false) and
        // then handed to the list as its pinned header.
        View headSeparatoeItemView = getLayoutInflater().inflate(R.layout.item_list_separators,
                memberListView, false);
        memberListView.setPinnedHeader(headSeparatoeItemView);
        memberListView.setOnItemClickListener(new MemberItemClickListener());
        memberListView.setOnScrollListener(new MemberListScrollListener(this));
        letterIndexView.setOnLetterTouchListener(new LetterIndexListener(this));
    }

    /**
     * Sends the fetch-members action with the group id. The result comes back through
     * MemberListCallback.
     */
    final void requestMembers(String groupId) {
        Intent intent = new Intent();
        intent.setAction("com.oblalor.im.logic.ClusterLogic.action.getGroupMember");
        intent.putExtra("groupId", groupId);
        registerAction(intent, new MemberListCallback(this));
    }

    /**
     * When hideRetry is true, both the retry button and its tip are hidden, leaving only the
     * empty-state container.
     */
    final void showNoData(boolean hideRetry) {
        loadingContainer.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.VISIBLE);
        bodyLayout.setVisibility(View.GONE);
        if (hideRetry) {
            noDataButton.setVisibility(View.GONE);
            noDataTipText.setVisibility(View.GONE);
        } else {
            noDataButton.setVisibility(View.VISIBLE);
            noDataTipText.setVisibility(View.VISIBLE);
        }
        hideRightText();
    }

    // 0、2：按首字母排序；1：按更新时间排序
    final void startQuery(int sortType) {
        // The token passed equals sortType, so onQueryComplete can tell which mode produced the
        // cursor. Every mode orders by authority ascending first; mode 1 then puts update_time
        // DESC before the letter keys. Any other sortType starts no query.
        switch (sortType) {
            case 0:
                queryHandler.startQuery(
                        0,
                        null,
                        ImContentUris.pgroupMemberUri,
                        MEMBER_PROJECTION,
                        "group_id = ? ",
                        new String[] {groupId},
                        "authority ASC ,special_characters, LOWER(SUBSTR(sort_key, 1, 1)),english_chinese_order, LOWER(sort_key)");
                break;
            case 1:
                queryHandler
                        .startQuery(
                                1,
                                null,
                                ImContentUris.pgroupMemberUri,
                                MEMBER_PROJECTION,
                                "group_id = ? ",
                                new String[] {groupId},
                                "authority ASC ,update_time DESC ,special_characters, LOWER(SUBSTR(sort_key, 1, 1)),english_chinese_order, LOWER(sort_key)");
                break;
            case 2:
                queryHandler
                        .startQuery(
                                2,
                                null,
                                ImContentUris.pgroupMemberUri,
                                MEMBER_PROJECTION,
                                "group_id = ? ",
                                new String[] {groupId},
                                "authority ASC ,special_characters, LOWER(SUBSTR(sort_key, 1, 1)),english_chinese_order, LOWER(sort_key)");
                break;
            default:
                break;
        }
    }

    public final int getAuthority() {
        return authority;
    }

    public final int getSortMode() {
        return sortMode;
    }

    /**
     * Zero or a negative count shows the plain title; otherwise the count is formatted into the
     * group_member_count string.
     */
    public final void updateTitleCount(int count) {
        if (count <= 0) {
            setCenterText("群成员");
        } else {
            setCenterText(context.getString(R.string.group_member_count, count));
        }
    }

    final void showLoading() {
        loadingContainer.setVisibility(View.VISIBLE);
        noDataContainer.setVisibility(View.GONE);
        bodyLayout.setVisibility(View.GONE);
        // The cast assumes the progress view's background is an AnimationDrawable.
        if (null != loadingProgressBar)
            ((AnimationDrawable) loadingProgressBar.getBackground()).start();
        hideRightText();
    }

    public final void showMemberList() {
        loadingContainer.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.GONE);
        bodyLayout.setVisibility(View.VISIBLE);
        setRightText("排序");
    }

    /**
     * AsyncQueryHandler runs the query on a worker thread and calls onQueryComplete on the thread
     * that created it, which is the UI thread because it is created in onCreate.
     */
    private final class MemberQueryHandler extends AsyncQueryHandler {
        public MemberQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // The first cursor creates the adapter and attaches it to the list. Later cursors,
            // such as after a sort change, are swapped into the same adapter.
            if (memberAdapter == null) {
                memberAdapter = new GroupMemberAdapter(
                        GroupMemberListActivity.this, cursor, memberListView, true, groupId);
                memberListView.setAdapter(memberAdapter);
            } else {
                memberAdapter.changeCursor(cursor);
            }
            // The letter index only makes sense for the letter-ordered modes 0 and 2, so it is
            // hidden for the time-ordered mode 1.
            switch (token) {
                case 0:
                case 2:
                    letterIndexView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    letterIndexView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // A null cursor changes no view state. An empty cursor shows the no-data view only for
            // token 0; for tokens 1 and 2 the current state stays, so an empty first query in mode
            // 2 leaves the loading view up.
            if (cursor != null) {
                updateTitleCount(cursor.getCount());
                if (cursor.getCount() > 0) {
                    showMemberList();
                } else if (token == 0) {
                    showNoData(true);
                }
            }
        }
    }

    private final class MemberItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            // The member's user id is read from a tag on the row view rather than from the cursor.
            String userId = (String) v.getTag(R.id.contact_userid_tag);
            ActivityLauncher.startUserInfo(GroupMemberListActivity.this, userId);
        }
    }
}
