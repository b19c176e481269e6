package com.oblalor.im.filter;

import android.database.Cursor;
import android.widget.Filter;

/**
 * 联系人过滤：后台线程按输入查询新的游标，界面线程把它换到Adapter上
 */
public class ContactFilter extends Filter {

    /**
     * 由Adapter实现，CursorAdapter已有这些方法
     */
    public interface FilterListener {
        CharSequence convertToString(Cursor cursor);

        Cursor runQueryOnBackgroundThread(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor);
    }

    /**
     * Supplies the cursors. This class only moves them between the worker thread and the UI
     * thread.
     */
    private final FilterListener listener;

    public ContactFilter(FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // The result is cast to Cursor, so it must be a Cursor or this throws ClassCastException.
        return listener.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Runs on the Filter's worker thread. A null cursor leaves values null and count 0.
        Cursor cursor = listener.runQueryOnBackgroundThread(constraint);
        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor old = listener.getCursor();
        // A null result keeps the current cursor, and the same cursor is never swapped in again.
        if (results.values != null && results.values != old) {
            listener.changeCursor((Cursor) results.values);
        }
    }
}
