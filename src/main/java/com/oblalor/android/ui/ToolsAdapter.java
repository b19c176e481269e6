package com.oblalor.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.model.ToolItem;

import java.util.Vector;

/** The treasure box's tools: logo, name and a "new" mark for tools not seen yet. */
public class ToolsAdapter extends BaseAdapter {
    private final Context context;
    private final Vector<ToolItem> tools;

    public ToolsAdapter(Context context, Vector<ToolItem> tools) {
        this.context = context;
        this.tools = tools;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid; the other methods are only called when getCount is
        // above zero.
        return tools == null ? 0 : tools.size();
    }

    @Override
    public ToolItem getItem(int position) {
        return tools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tools.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_treasure_grid, parent, false);
        ToolItem tool = tools.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(tool.getName());
        // The mark is set on every bind, so a recycled cell never keeps the previous tool's "new"
        // mark.
        view.findViewById(R.id.new_flag).setVisibility(tool.isNew() ? View.VISIBLE : View.GONE);
        // A new task on each bind, so a recycled cell asks for this row's logo, not the one it
        // showed before.
        ImageTask logo = new ImageTask();
        logo.imageUrl = tool.getLogoUrl();
        ImageManager.getInstance().display(logo, (ImageView) view.findViewById(R.id.icon),
                Integer.valueOf(R.drawable.icon), null);
        return view;
    }
}
