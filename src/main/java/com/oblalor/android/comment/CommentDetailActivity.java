package com.oblalor.android.comment;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评价详情: the ratings the post's owner has received (GetCallCommentRecords with ownerId). The
 * owner comes as a CommentUtils held by DataCore under "key".
 */
public class CommentDetailActivity extends GJLifeActivity implements HttpListener {
    /**
     * The array is indexed by state: 1 good, 2 medium, 3 bad, 4 nobody answered. State 0 has no
     * label.
     */
    private static final String[] STATES = {"", "好评", "中评", "差评", "无人接听"};

    private final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

    private ListView listView;

    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is built when the base class reports that the app stopped unexpectedly.
        if (mApplicationStopedUnexpectedly) {
            return;
        }
        CommentUtils owner = (CommentUtils) DataCore.getFromCache(getIntent().getStringExtra("key"), true);
        // With no owner in the cache there is nothing to query, so the screen closes.
        if (owner == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_comment_detail);
        ((TextView) findViewById(R.id.center_text)).setText("评价详情");
        listView = (ListView) findViewById(R.id.record_list);
        emptyText = (TextView) findViewById(R.id.record_empty_text);
        // The empty view shows this until the reply replaces it with the result message.
        emptyText.setText("正在加载...");
        listView.setEmptyView(emptyText);
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "time"}, new int[] {android.R.id.text1, android.R.id.text2}));
        HashMap<String, String> params = new HashMap<String, String>();
        // The records are looked up by owner id only.
        params.put("ownerId", String.valueOf(owner.id));
        NetRequest request = new NetRequest(0,
                ApiRequestFactory.buildRequestForApi(this, params, "json2", "GetCallCommentRecords", true));
        request.setListener(this);
        RequestQueue.getInstance().add(request);
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        // This message stays on a network error, a body that is not a stream, or a parse failure.
        String message = "网络异常，请稍后重试";
        // Rows are collected in a local list and swapped in on the UI thread, so the adapter's
        // list changes only there. A failure partway keeps the rows parsed so far.
        final ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();
        try {
            if (request.errorCode == 0 && request.body instanceof InputStream) {
                JSONObject json = new JSONObject(StreamUtils.streamToString((InputStream) request.body));
                // Status 0 shows 暂无评价 when the list is empty. Any other status shows the server's
                // errDetail.
                message = json.optInt("status", -1) == 0 ? "暂无评价" : json.optString("errDetail", message);
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    HashMap<String, String> row = new HashMap<String, String>();
                    row.put("title", o.optString("content"));
                    // The state is clamped to 0..4 to stay inside STATES. For example, 7 shows as
                    // 4 and -2 shows as 0 with no label.
                    row.put("time", STATES[Math.max(0, Math.min(4, o.optInt("state")))] + "  " + o.optString("time"));
                    loaded.add(row);
                }
            }
        } catch (Exception e) {
            // 解析失败按网络异常提示
        }
        final String shown = message;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rows.clear();
                rows.addAll(loaded);
                emptyText.setText(shown);
                ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }
}
