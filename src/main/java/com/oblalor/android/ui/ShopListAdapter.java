package com.oblalor.android.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.post.PostInfo;

import java.util.List;

/**
 * The rows of the user's service shops: the shop's title and its refresh, update, card and feedback
 * buttons, which send MSG_* (arg1 the row, obj the post) to the handler.
 */
public class ShopListAdapter extends ArrayAdapter<PostInfo> implements View.OnClickListener {
    /**
     * The codes follow BUTTONS order, so the button at index i sends MSG_REFRESH + i. Keep the two
     * in step.
     */
    public static final int MSG_REFRESH = 1;
    public static final int MSG_UPDATE = 2;
    public static final int MSG_CARD = 3;
    public static final int MSG_FEEDBACK = 4;

    private static final int[] BUTTONS = {R.id.shop_refresh_btn, R.id.shop_update_btn, R.id.shop_card_btn,
            R.id.shop_feedback_btn};

    private final Handler handler;
    private final int listType;

    public ShopListAdapter(Context context, Handler handler, int listType) {
        super(context, 0);
        this.handler = handler;
        this.listType = listType;
    }

    public void setPosts(List<PostInfo> list) {
        // Notifying is off during clear and addAll, so the list redraws once. notifyDataSetChanged
        // turns notifying back on.
        setNotifyOnChange(false);
        clear();
        addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_service_shop, parent, false);
            // Listeners are set once per inflated row. The row index goes into the tags on every
            // bind because recycled rows move.
            for (int id : BUTTONS) {
                view.findViewById(id).setOnClickListener(this);
            }
        }
        PostInfo post = getItem(position);
        ((TextView) view.findViewById(R.id.shop_title)).setText(post.getValue("title"));
        // a shop without CanCard 1 gets no card button
        view.findViewById(R.id.shop_card_btn).setVisibility("1".equals(post.getValue("CanCard")) ? View.VISIBLE : View.GONE);
        for (int id : BUTTONS) {
            view.findViewById(id).setTag(Integer.valueOf(position));
        }
        return view;
    }

    public void onClick(View v) {
        int position = ((Integer) v.getTag()).intValue();
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i] == v.getId()) {
                // arg1 is the row, arg2 is the listType given at construction, and obj is the
                // post.
                handler.obtainMessage(MSG_REFRESH + i, position, listType, getItem(position)).sendToTarget();
            }
        }
    }
}
