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
import com.oblalor.android.data.model.RecommendApp;

import java.util.Vector;

/** The recommended apps of the treasure box, a logo and a name each. */
public class RecommendAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Vector<RecommendApp> apps;

    public RecommendAdapter(Context context, Vector<RecommendApp> apps) {
        this.inflater = LayoutInflater.from(context);
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks for a position.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public RecommendApp getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_treasure_grid, parent, false);
            // The new flag is hidden once, at inflation. Recycled rows keep it hidden because
            // nothing shows it again.
            view.findViewById(R.id.new_flag).setVisibility(View.GONE);
        }
        RecommendApp app = apps.get(position);
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(app.getName());
        // A new ImageTask is made on every bind and carries only the logo URL.
        ImageTask task = new ImageTask();
        task.imageUrl = app.getLogoUrl();
        ImageManager.getInstance().display(task, (ImageView) view.findViewById(R.id.icon),
                Integer.valueOf(R.drawable.icon), null);
        return view;
    }
}
