/*
 * Backs one member-centre tab's list of MyPost rows. fill parses the server's posts array into a
 * new or existing adapter, needsNextPage tells the scroll code when to ask for another page, and
 * removePost drops a deleted row. getView binds each row and routes every button tap to a
 * MemberCenterActivity method, together with the row's post and this adapter's tab. The tab, fixed
 * at construction, decides which buttons a row shows.
 */
package com.oblalor.android.myinfo.post;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.post.Post;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.myinfo.control.MemberCenterActivity;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员中心一页（已发布 0、已删除 1、审核中 2）的帖子列表。每行有删除按钮；已发布的帖子可刷新和推广，
 * 简历可切换公开/保密；已删除和审核中的帖子可联系客服。
 */
public class PostAdapter extends ContentAdapter {

    final MemberCenterActivity activity;
    /**
     * 0, 1 or 2 as in the class comment; fixed for each adapter and passed on with delete and
     * feedback taps.
     */
    final int tab;
    Handler handler;

    public PostAdapter(MemberCenterActivity activity, int tab) {
        super(activity, new Vector<MyPost>());
        this.activity = activity;
        this.tab = tab;
    }

    /**
     * 读入一页“我的帖子”的返回：第 1 页换一个新的列表，以后的页接在后面。请求失败时提示网络错误，列表不变。
     */
    public static PostAdapter fill(PostAdapter adapter, MemberCenterActivity activity, int tab, int page,
            NetRequest request) {
        // A null adapter or page 1 starts a fresh, empty list. For page 3 with an existing
        // adapter, the new rows are appended after those of pages 1 and 2.
        if (adapter == null || page == 1) {
            adapter = new PostAdapter(activity, tab);
        }
        // If reading or parsing throws, nothing from this page is added, because addContents runs
        // only after the whole array is parsed.
        try {
            JSONArray array = new JSONObject(StreamUtils.readString((InputStream) request.body))
                    .getJSONArray("posts");
            Vector<MyPost> more = new Vector<MyPost>();
            for (int i = 0; i < array.length(); i++) {
                more.add(new MyPost(array.getJSONObject(i), tab));
            }
            adapter.addContents(more);
        } catch (Exception e) {
            activity.showToast(activity.getString(R.string.networkerror));
        }
        return adapter;
    }

    /** 列表停在最后一行、且已取的 page 页都满（一页 20 条）时，该取下一页 */
    public final boolean needsNextPage(AbsListView view, int scrollState, int page) {
        // True only when scrolling has stopped and the last row is visible. For example, at page 2
        // the list must hold at least 40 rows; with 35 rows the last page came back short, so
        // there is no further page to fetch.
        return scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1 && getCount() >= page * 20;
    }

    /** 已发布页的行要提示“刷新”按钮的作用（REFRESH_TIP_SHOW） */
    public final void setHandler(Handler handler) {
        this.handler = handler;
        // The message is sent as soon as the handler is set; 4387 equals 0x1123, which
        // UpdateHandler answers by showing the refresh tip.
        handler.sendEmptyMessage(4387);
    }

    /** 去掉与删掉的帖子同一 id 的行 */
    public final void removePost(Post post) {
        // Matches on getPostId with ==, removes only the first matching row and returns. The list
        // view shows the change only after the adapter is notified, which is not done here.
        for (int i = 0; i < getCount(); i++) {
            if (post.getPostId() == getItem(i).getPostId()) {
                mContent.remove(i);
                return;
            }
        }
    }

    @Override
    public MyPost getItem(int position) {
        return (MyPost) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are recycled through convertView, so every visibility, text and listener below is
        // set on each bind. Skipping one would leave a previous post's state on the row.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_member_center_post, parent, false);
        }
        final MyPost post = getItem(position);
        ((TextView) view.findViewById(R.id.post_title)).setText(post.title);
        ((TextView) view.findViewById(R.id.post_time)).setText(post.createTime);
        ((TextView) view.findViewById(R.id.post_view_times)).setText("浏览" + post.getViewTimes() + "次");
        TextView refresh = (TextView) view.findViewById(R.id.post_refresh);
        TextView promote = (TextView) view.findViewById(R.id.post_promote);
        TextView onOff = (TextView) view.findViewById(R.id.post_onoff);
        TextView contact = (TextView) view.findViewById(R.id.post_contact);
        refresh.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        promote.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        // The public/private switch appears only for resumes on the published tab.
        onOff.setVisibility(tab == 0 && post.resume ? View.VISIBLE : View.GONE);
        // State 2 shows 公开 and any other state shows 保密. PostStateCallback toasts 已公开 after
        // flipping to 1, so the label names the action a tap performs.
        onOff.setText(post.state == 2 ? "公开" : "保密");
        contact.setVisibility(tab == 0 ? View.GONE : View.VISIBLE);
        // One listener per bind captures this row's post and branches on the tapped view's id. Any
        // id not matched, which is the contact button, opens feedback with whether the tab is 1.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.post_delete) {
                    activity.deletePost(post, tab);
                } else if (id == R.id.post_refresh) {
                    activity.openRefreshPage(post);
                } else if (id == R.id.post_promote) {
                    activity.openPromotionPage(post);
                } else if (id == R.id.post_onoff) {
                    activity.togglePostState(post);
                } else {
                    activity.openFeedback(post, tab == 1);
                }
            }
        };
        view.findViewById(R.id.post_delete).setOnClickListener(listener);
        refresh.setOnClickListener(listener);
        promote.setOnClickListener(listener);
        onOff.setOnClickListener(listener);
        contact.setOnClickListener(listener);
        return view;
    }
}
