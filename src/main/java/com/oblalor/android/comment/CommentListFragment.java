package com.oblalor.android.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of CommentRecordActivity: the user's ratings of one commentType (GetCallCommentRecords,
 * {"status":0,"data":[{"ownerId","puid","serviceType","categoryId","state","content","time","serveRated"}]}).
 */
abstract class CommentListFragment extends Fragment {
    /**
     * The array is indexed by state: 1 good, 2 medium, 3 bad, 4 nobody answered. State 0 has no
     * label.
     */
    private static final String[] STATES = {"", "好评", "中评", "差评", "无人接听"};

    private ListView listView;

    private TextView emptyText;

    /**
     * This is set only when a reply parses, and it is never cleared, so a later failed reload
     * leaves it true.
     */
    private boolean loaded;

    /**
     * rows and items are filled in step: the same index is the same record in the list and in
     * items.
     */
    final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

    final ArrayList<CommentUtils> items = new ArrayList<CommentUtils>();

    /** 2 for the ratings of calls, 1 for the ratings of services. */
    abstract int commentType();

    abstract HttpListener callback(CommentRecordActivity activity);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_list, container, false);
        listView = (ListView) view.findViewById(R.id.record_list);
        emptyText = (TextView) view.findViewById(R.id.record_empty_text);
        emptyText.setText("正在加载...");
        listView.setEmptyView(emptyText);
        // The adapter wraps rows itself, so rows must be changed in place and never replaced.
        listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "time"}, new int[] {android.R.id.text1, android.R.id.text2}));
        // Each new view sends a request. The reply reaches the activity's callback, not this
        // fragment directly.
        reload();
        return view;
    }

    final boolean isLoaded() {
        return loaded;
    }

    final void reload() {
        // The fragment must be attached to a CommentRecordActivity, because getActivity() is cast
        // to it.
        CommentRecordActivity activity = (CommentRecordActivity) getActivity();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", LoginHelper.getLoginId());
        params.put("commentType", String.valueOf(commentType()));
        params.put("pageSize", String.valueOf(activity.getPageSize()));
        NetRequest request = new NetRequest(0,
                ApiRequestFactory.buildRequestForApi(activity, params, "json2", "GetCallCommentRecords", true));
        request.setListener(callback(activity));
        RequestQueue.getInstance().add(request);
    }

    /** Called on the main thread with the reply of reload(). */
    final void showRecords(NetRequest request) {
        // A reply that arrives before onCreateView has built the list is dropped.
        if (listView == null) {
            return;
        }
        String message = "网络异常，请稍后重试";
        // Both lists are cleared first, so a failed reload shows an empty list with the error
        // message.
        rows.clear();
        items.clear();
        try {
            if (request.errorCode == 0 && request.body instanceof InputStream) {
                JSONObject json = new JSONObject(StreamUtils.streamToString((InputStream) request.body));
                message = json.optInt("status", -1) == 0 ? "暂无点评记录" : json.optString("errDetail", message);
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    CommentUtils item = new CommentUtils();
                    // A record without ownerId gets -1, meaning there is no owner to rate.
                    item.id = o.optInt("ownerId", -1);
                    item.puid = o.optString("puid");
                    item.serviceType = o.optInt("serviceType");
                    item.categoryId = o.optInt("categoryId");
                    item.state = o.optInt("state");
                    items.add(item);
                    HashMap<String, String> row = new HashMap<String, String>();
                    row.put("title", o.optString("content"));
                    // The state is clamped to 0..4 to stay inside STATES. For example, 9 shows as
                    // 4.
                    row.put("time", STATES[Math.max(0, Math.min(4, item.state))] + "  " + o.optString("time"));
                    rows.add(row);
                    // The row at index i was just added, because both lists start empty, so
                    // updateItem(i) marks this record.
                    if (o.optInt("serveRated") == 1) {
                        updateItem(i);
                    }
                }
                loaded = true;
            }
        } catch (Exception e) {
            // 解析失败按网络异常提示
        }
        // The message is shown only when the list is empty, because it sits in the empty view.
        emptyText.setText(message);
        ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /** Marks a call whose service has been rated too. */
    final void updateItem(int position) {
        // Positions outside the rows are ignored.
        if (position >= 0 && position < rows.size()) {
            HashMap<String, String> row = rows.get(position);
            // The suffix is added only once, so repeated calls leave the text unchanged.
            if (!row.get("time").endsWith("已评价服务")) {
                row.put("time", row.get("time") + "  已评价服务");
            }
            // Before the view exists only the data changes. The adapter built in onCreateView
            // shows it later.
            if (listView != null) {
                ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    final ListView getListView() {
        return listView;
    }
}
