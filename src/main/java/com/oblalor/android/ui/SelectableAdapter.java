package com.oblalor.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.android.lib.ui.ListenerContracts;
import com.oblalor.android.lib.ui.SimpleListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 可多选的列表适配器：编辑模式下点击一行切换它的选中状态（行里 checkboxId 的视图显示选中），
 * 选中项变化时通知 DataChangeListener。
 */
public class SelectableAdapter<T> extends SimpleListAdapter {

    private final int checkboxId;
    /**
     * Each item maps to itself, so the map works as a set. Items need consistent equals and
     * hashCode.
     */
    private final HashMap<T, T> selected = new HashMap<T, T>();
    private boolean editMode;
    private ListenerContracts.DataChangeListener changeListener;

    public SelectableAdapter(Context context, List<T> items, SimpleListAdapter.DataChangeListener binder, int checkboxId) {
        super(context, items, binder);
        this.checkboxId = checkboxId;
    }

    @SuppressWarnings("unchecked")
    public List<T> getItems() {
        return getData();
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<T> items) {
        // The selection is cleared with the data, because the old items may be gone.
        getData().clear();
        getData().addAll(items);
        selected.clear();
        notifyDataSetChanged();
    }

    public HashMap<T, T> getSelected() {
        return selected;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (T item : getItems()) {
            selected.put(item, item);
        }
        notifyDataSetChanged();
    }

    public void setOnDataChangeListener(ListenerContracts.DataChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        // The listener is removed because a recycled row may still carry one from edit mode.
        if (!editMode) {
            view.setOnClickListener(null);
            view.setClickable(false);
            return view;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per bind. The item is read when the click happens.
                T item = getItems().get(position);
                // A null from remove means the item was not selected, so the click selects it.
                // Otherwise the remove deselects it.
                if (selected.remove(item) == null) {
                    selected.put(item, item);
                }
                // The checkbox is updated in place instead of rebinding the whole list.
                View checkbox = view.findViewById(checkboxId);
                if (checkbox != null) {
                    checkbox.setSelected(selected.containsKey(item));
                }
                if (changeListener != null) {
                    changeListener.onDataChanged();
                }
            }
        });
        return view;
    }
}
