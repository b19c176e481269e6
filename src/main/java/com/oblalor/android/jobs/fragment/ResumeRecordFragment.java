package com.oblalor.android.jobs.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of MyWantedJob: a list of the user's records (resumes, deliveries or downloads) read
 * from {"status":0,"data":[{"title","time"}]}; an empty list shows the page's empty text.
 */
abstract class ResumeRecordFragment extends Fragment implements HttpListener {
    private ListView listView;

    private TextView emptyText;

    /**
     * Backs the adapter. It is changed only inside Runnables posted to the list's thread.
     */
    private final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

    /** Sends the page's request with this fragment as listener. */
    abstract void load();

    abstract String emptyMessage();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_list, container, false);
        listView = (ListView) view.findViewById(R.id.record_list);
        emptyText = (TextView) view.findViewById(R.id.record_empty_text);
        // Shown through setEmptyView until the first response replaces the text.
        emptyText.setText("正在加载...");
        listView.setEmptyView(emptyText);
        listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "time"}, new int[] {android.R.id.text1, android.R.id.text2}));
        return view;
    }

    /**
     * Reloads every time the page resumes. Each response replaces the rows instead of adding to
     * them.
     */
    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        // runs on the request thread: the rows are read here and shown on the list's thread
        if (getActivity() == null || listView == null) {
            return;
        }
        // This default stays when errorCode is non-zero, the body is not a stream, or the JSON
        // cannot be read.
        String message = "网络异常，请稍后重试";
        final ArrayList<HashMap<String, String>> found = new ArrayList<HashMap<String, String>>();
        try {
            if (request.errorCode == 0 && request.body instanceof InputStream) {
                JSONObject json = new JSONObject(StreamUtils.streamToString((InputStream) request.body));
                if (json.optInt("status", -1) == 0) {
                    // On status 0 the empty text becomes the page's own message. It is visible
                    // only if no rows arrive.
                    message = emptyMessage();
                    JSONArray data = json.optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        // A non-object entry throws and ends the loop. Rows read before it are
                        // still shown, with the page's empty message.
                        JSONObject item = data.getJSONObject(i);
                        HashMap<String, String> row = new HashMap<String, String>();
                        row.put("title", item.optString("title"));
                        row.put("time", item.optString("time"));
                        found.add(row);
                    }
                } else {
                    // A non-zero status shows the server's errDetail, or the network message when
                    // that is absent.
                    message = json.optString("errDetail", message);
                }
            }
        } catch (Exception e) {
            // 解析失败按网络异常提示
        }
        final String shown = message;
        // Rows and empty text change together on the list's thread, followed by a single notify.
        listView.post(new Runnable() {
            @Override
            public void run() {
                rows.clear();
                rows.addAll(found);
                emptyText.setText(shown);
                ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }
}
