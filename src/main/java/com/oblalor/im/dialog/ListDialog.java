/*
 * Shows a title, a cancel button and a list of strings in a dialog set to span the window width.
 * The constructor inflates the layout and wires up CancelClickListener and ItemClickListener. The
 * same items array backs both ItemAdapter and the click listener, so a clicked position maps to
 * the string shown in that row.
 */
package com.oblalor.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;

public final class ListDialog extends Dialog {
    private TextView cancelButton;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-private so ItemClickListener can call it on each row click.
     */
    ItemSelectListener listener;
    private ItemAdapter adapter;
    private ListView listView;

    /**
     * items must not be null, because ItemAdapter.getCount reads its length.
     */
    public ListDialog(Context context, String titile, String[] items, ItemSelectListener listener) {
        super(context, R.style.NoTitleBgDialog);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_list_new, null);
        setContentView(contentView);
        // 初始化标题
        TextView titleText = (TextView)contentView.findViewById(R.id.center_text);
        titleText.setText(titile);

        // 取消按钮
        cancelButton = (TextView)contentView.findViewById(R.id.left_text_btn);
        cancelButton.setText("取消");
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        listView = (ListView)contentView.findViewById(R.id.listView);
        adapter = new ItemAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this, items));
    }

    public final class ItemAdapter extends BaseAdapter {
        private String[] items;
        private LayoutInflater inflater;

        public ItemAdapter(Context context, String[] types) {
            inflater = LayoutInflater.from(context);
            this.items = types;
        }

        /**
         * Rows are recycled: a new row is inflated only when convertView is null, and its
         * ViewHolder is stored as the tag for later reuse.
         */
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(null == convertView) {
                convertView = inflater.inflate(R.layout.dialog_item_new, parent, false);

                holder = new ViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.text);
                holder.icon = (ImageView)convertView.findViewById(R.id.right_icon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // The icon is hidden on every bind, so a recycled row never shows one.
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(items[position]);

            return convertView;
        }

        public final int getCount() {
            return items.length;
        }

        public final Object getItem(int position) {
            return items[position];
        }

        /**
         * Ids equal positions; for example, the third row has id 2.
         */
        public final long getItemId(int position) {
            return position;
        }

    }

    private final class ViewHolder {
        TextView title;

        ImageView icon;
    }

    @Override
    public final void show() {
        // The width attribute is set to fill the parent before super.show() runs.
        LayoutParams attrs = getWindow().getAttributes();
        attrs.width = LayoutParams.FILL_PARENT;
        super.show();
    }

    public interface ItemSelectListener {
        void onItemSelected(int position, String title, View v);
    }

}
