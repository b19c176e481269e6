package com.oblalor.android.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.net.HttpResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The refresh options of the post ({"data": {"message", "options": [{"count", "title", "days",
 * "sort_order", "recommend", "position", "discount", "price", "description", "id"}]}}): one row a
 * option, the recommended one chosen; a failure asks whether to load again.
 */
class RefreshOptionsCallback implements HttpListener, Runnable {
    final BuyRefreshActivity activity;
    private final Class<? extends HttpResponseParser> parserClass;
    /** The reply, parsed on the network thread and read by run() on the UI thread. */
    HttpResponseParser parser;

    RefreshOptionsCallback(BuyRefreshActivity activity, Class<? extends HttpResponseParser> parserClass) {
        this.activity = activity;
        this.parserClass = parserClass;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        try {
            // A parser class that cannot be instantiated falls back to the base parser, so parse
            // always runs.
            parser = parserClass.newInstance();
        } catch (Exception e) {
            parser = new HttpResponseParser();
        }
        parser.parse(request);
        // Parsing stays on the calling thread, and only the view work is posted to the UI thread.
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        View recommended = null;
        try {
            // A failed reply is thrown into the catch, so it gets the same retry prompt as a
            // malformed body.
            if (!parser.isSuccess()) {
                throw new IllegalStateException(parser.getMessage());
            }
            JSONObject data = new JSONObject(parser.getData()).getJSONObject("data");
            JSONArray options = data.getJSONArray("options");
            // Old rows and the old choice are cleared first, so a retry does not add the rows
            // twice.
            activity.messageContainer.removeAllViews();
            activity.selectedOption = null;
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 0; i < options.length(); i++) {
                JSONObject o = options.getJSONObject(i);
                // position falls back to the row index, and only recommend == 1 counts as
                // recommended.
                BuyRefreshActivity.RefreshOption option = activity.new RefreshOption(o.optString("count"),
                        o.optString("title"), o.optInt("days"), o.optInt("sort_order"), o.optInt("recommend") == 1,
                        o.optInt("position", i), o.optInt("discount"), o.optInt("price"), o.optString("description"),
                        o.optInt("id"));
                View item = inflater.inflate(R.layout.item_buy_refresh_option, activity.messageContainer, false);
                ((TextView) item.findViewById(R.id.title)).setText(option.title
                        + (option.sortOrder > 0 ? "（赠送" + option.sortOrder + "点）" : ""));
                ((TextView) item.findViewById(R.id.price)).setText(option.price + "元");
                ((RadioButton) item.findViewById(R.id.btn)).setChecked(false);
                item.setTag(option);
                item.setOnClickListener(activity.new OptionClickListener());
                activity.messageContainer.addView(item);
                // Only the first recommended option is kept, so later ones are not chosen.
                if (option.recommended && recommended == null) {
                    recommended = item;
                }
            }
            activity.buyMsgView.setText(data.optString("message"));
        } catch (Exception e) {
            String message = parser.getMessage();
            // A null or empty parser message falls back to the fixed retry question.
            activity.showPrompt(message == null || message.length() == 0 ? "刷新套餐加载失败，是否重试？" : message, true);
            return;
        }
        activity.showRefreshPanel();
        if (recommended != null) {
            // performClick runs the row's OptionClickListener, so the option is chosen as if
            // tapped. With none recommended, selectedOption stays null.
            recommended.performClick();
        }
    }
}
