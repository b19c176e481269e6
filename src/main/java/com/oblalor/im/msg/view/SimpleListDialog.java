/*
 * Shows a dialog listing plain strings under a title, with a cancel text that closes it.
 * setTitleAndItems builds a SimpleListAdapter, which both fills the list and handles its clicks. A
 * tap passes the chosen string to the selection listener and then dismisses the dialog. The list
 * stays empty until setTitleAndItems is called. The listener must be set before any item is
 * tapped, since it is called without a null check.
 */
package com.oblalor.im.msg.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.im.data.database.GroupLibDao;

import java.util.ArrayList;

public final class SimpleListDialog extends Dialog {
    private LayoutInflater inflater;
    private View contentView;
    private ListView listView;
    private TextView cancelButton;
    private SimpleListAdapter adapter;
    private OnTextSelectedListener selectionListener;
    private Context context;

    public interface OnTextSelectedListener {
        void onTextSelected(String text);
    }

    public final void setSelectionListener(OnTextSelectedListener listener) {
        this.selectionListener = listener;
    }

    public SimpleListDialog(Context context) {
        this(context, R.style.NoTitleBgDialog);
    }
    
    /**
     * Builds the layout once and wires the cancel text here; the list gets its adapter later.
     */
    private SimpleListDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contentView = this.inflater.inflate(R.layout.dialog_simple_list, null);
        setContentView(this.contentView);
        this.cancelButton = (TextView) this.contentView.findViewById(R.id.left_text_btn);
        this.cancelButton.setText("取消");
        this.cancelButton.setVisibility(View.VISIBLE);
        this.cancelButton.setOnClickListener(new DismissClickListener(this));
        this.listView = (ListView) this.contentView.findViewById(R.id.listView);
    }

    /**
     * Each call makes a new adapter over the given list, replacing any earlier one. The list must
     * not be null, since getCount reads its size.
     */
    public final void setTitleAndItems(String title, ArrayList<String> items) {
        TextView textView = (TextView) this.contentView.findViewById(R.id.center_text);
        textView.setText(title);
        this.adapter = new SimpleListAdapter(this.context, items);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.adapter);
    }

    @Override
	public final void show() {
        Window window = getWindow();
        // Spans the full screen width, set before super.show on every opening.
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        super.show();
    }
    
    public final class SimpleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private LayoutInflater inflater;
        private ArrayList<String> items;

        public SimpleListAdapter(Context context, ArrayList<String> items) {
            this.inflater = LayoutInflater.from(context);
            GroupLibDao.initGroupLibDb(SimpleListDialog.this.context);
            this.items = items;
        }

        @Override
		public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_simple_text, parent, false);
            }
            // The arrow icon of the shared row layout is always hidden here, since a tap ends the
            // choice rather than opening another list.
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            ((ImageView) convertView.findViewById(R.id.right_icon)).setVisibility(View.GONE);
            textView.setText((String) getItem(position));
            return convertView;
        }

        @Override
		public final long getItemId(int position) {
            return position;
        }

        @Override
		public final int getCount() {
            return this.items.size();
        }

        @Override
		public final Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
		public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            // The listener runs first, and the dialog closes after it.
            SimpleListDialog.this.selectionListener.onTextSelected((String) getItem(position));
            SimpleListDialog.this.dismiss();
        }
    }
}
