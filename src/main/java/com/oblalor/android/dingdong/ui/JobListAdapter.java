/*
 * Shows a list of job-seeker posts, with caller-added header and footer views around the data
 * rows. Data rows come from pendingItems when that list is non-empty, otherwise from the cursor
 * installed by changeQuery. getItem first asks a background PrefetchThread for the post and reads
 * the adapter cursor only on a miss. The thread keeps parsed PostItems for a window of indices
 * around the last one requested, read from its own cursor on the same query. changeQuery must run
 * before refresh or before cursor rows are shown, and release closes both cursors.
 */
package com.oblalor.android.dingdong.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.bang.action.PostCache;
import com.oblalor.android.dingdong.model.PostItem;
import com.oblalor.android.lib.ui.GJCustomListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class JobListAdapter extends CursorAdapter implements GJCustomListView.FooterSupport {

    // 活动
    GJLifeActivity activity;

    // cache
    private PrefetchThread prefetcher = new PrefetchThread();

    // 视图
    private LayoutInflater inflater;

    // headers
    protected ArrayList<View> headerViews = new ArrayList<View>();

    // footers
    protected ArrayList<View> footerViews = new ArrayList<View>();

    // pending items
    private ArrayList<Object> pendingItems = new ArrayList<Object>();

    /**
     * There is no cursor until changeQuery runs. The prefetch thread starts here and runs until
     * the activity is finishing.
     */
    public JobListAdapter(GJLifeActivity fromActivity) {
        super(fromActivity, null, true);
        activity = fromActivity;
        inflater = LayoutInflater.from(activity);
        prefetcher.start();
    }

    // 忽略空的observer
    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        // android.database.Observable throws IllegalArgumentException on a null observer, so a
        // null observer is dropped here instead.
        if (observer != null)
            super.unregisterDataSetObserver(observer);
    }

    // 清理缓存
    public final void clearPrefetchCache() {
        prefetcher.clearCache();
    }

    // 释放资源
    public final void release() {
        // Drops pending rows and prefetched posts, then closes both the prefetch cursor and the
        // adapter cursor.
        pendingItems.clear();
        prefetcher.clearCache();
        prefetcher.destroy();
        Cursor cursor = getCursor();
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // OLD CODE -- NEVER CALLED
        return null;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // OLD CODE -- NEVER CALLED
    }

    // 加入底部View
    @Override
    public final void addFooterView(View v) {
        footerViews.add(v);
    }

    // 去除底部View
    @Override
    public final boolean removeFooterView(View v) {
        return footerViews.remove(v);
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Data rows get type 0. Headers and footers get -2, which is
        // AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER, so the ListView keeps them out of row
        // recycling.
        if (position >= headerViews.size() && position < getCount() - footerViews.size()) {
            return 0;
        }
        return -2;
    }

    @Override
    public final long getItemId(int position) {
        // A data row's ID is its list position, header offset included. Headers and footers get
        // -1.
        if (position >= headerViews.size() && position < getCount() - footerViews.size()) {
            return position;
        } else {
            return -1;
        }
    }

    // 更新查询
    public final Cursor changeQuery(String selection) {
        // The adapter and the prefetch thread each get their own query. Each thread moves its own
        // cursor, so their moveToPosition calls never disturb each other. changeCursor closes the
        // adapter's previous cursor, and setCursor closes the prefetcher's.
        Cursor cursor = PostCache.getInstance().queryPosts(selection);
        changeCursor(cursor);
        // 为cache提供数据源
        prefetcher.setCursor(PostCache.getInstance().queryPosts(selection));
        // 返回cursor
        return cursor;
    }

    // 刷新数据
    public final void refresh() {
        // 刷新adapter的cursor
        getCursor().requery();
        // 刷新 cache的 cursor
        prefetcher.requeryCursor();
    }

    @Override
    public final int getCount() {
        // For example, one header, one footer and a 30-row cursor give a count of 32, with data at
        // positions 1 to 30. A non-empty pendingItems replaces the cursor count rather than adding
        // to it.
        int count = headerViews.size() + footerViews.size();
        if (pendingItems != null && pendingItems.size() > 0) {
            count += pendingItems.size();
        } else if (getCursor() != null) {
            count += getCursor().getCount();
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        Object item = null;
        if (position >= headerViews.size() && position < getCount() - footerViews.size()) {
            // Converts the list position to a data index and reports it to the prefetcher, which
            // recenters its window on it. With one header, position 5 becomes index 4.
            position -= headerViews.size();
            prefetcher.setPosition(position);
            if (pendingItems != null && position < pendingItems.size()) {
                item = pendingItems.get(position);
            } else {
                // try to get from preloader first
                item = prefetcher.getCached(position);
                // if preloader has no such item, get from adapter
                if (item == null) {
                    getCursor().moveToPosition(position);
                    item = PostCache.readPost(getCursor());
                }
            }
        }
        return item;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (position < headerViews.size()) { // header
            view = headerViews.get(position);
        } else if (position >= getCount() - footerViews.size()) { // footer
            // The footer index is the offset past the data rows. With a count of 32 and one
            // footer, position 31 maps to footer 0.
            position -= getCount() - footerViews.size();
            view = footerViews.get(position);
        } else {// item
            // A row is inflated only when no recycled view is offered. Its child views are kept in
            // a ViewHolder tag, so reuse skips findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.zhaohuo_post_list_item, parent, false);

                ViewHolder holder = new ViewHolder();
                TextView textView1 = (TextView) convertView.findViewById(R.id.text_view_1);
                TextView textView2 = (TextView) convertView.findViewById(R.id.text_view_2);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.phone_image_view);
                holder.titleView = textView1;
                holder.subtitleView = textView2;
                holder.phoneView = imageView;
                convertView.setTag(holder);
            }

            Object obj = getItem(position);
            // Only PostItem objects are bound. A null or other item leaves the recycled row's
            // earlier text in place.
            if (obj instanceof PostItem) {
                PostItem p = (PostItem) obj;
                ViewHolder holder = (ViewHolder) convertView.getTag();
                String title = p.person + " " + p.tagName + " " + p.salary + " 求职" + p.count;
                holder.titleView.setText(title);
                String jobType = "";
                // majorCategory 11 shows full-time, 8 shows part-time, and any other value leaves
                // the job type blank.
                if (p.majorCategory == 11) {
                    jobType = "全职";
                } else if (p.majorCategory == 8) {
                    jobType = "兼职";
                }
                String location = "";
                if (!TextUtils.isEmpty(p.districtName)) {
                    location = p.districtName;
                }
                // The dash is added only when both names are present. District A with street B
                // gives "A-B", and either name alone shows without a dash.
                if (!TextUtils.isEmpty(p.streetName)) {
                    if (!TextUtils.isEmpty(location)) {
                        location += "-";
                    }
                    location += p.streetName;
                }
                String subtitle = jobType + " 期望地点: " + location;
                holder.subtitleView.setText(subtitle);
                // A new listener is set on every bind, so a recycled icon dials the post it now
                // shows.
                holder.phoneView.setOnClickListener(new JobContactClickListener(this, p));
            }
            view = convertView;
        }
        return view;
    }

    // 预加载线程，用于提升item的加载速度
    private class PrefetchThread extends Thread {

        /**
         * Maps a data index to its parsed post. Because it is a ConcurrentHashMap, the UI thread
         * can read it without taking the worker's lock.
         */
        private ConcurrentHashMap<Integer, PostItem> cache;

        private int position;

        private Cursor cursor;

        private int windowSize;

        public PrefetchThread() {
            super(PrefetchThread.class.getSimpleName());
            cache = new ConcurrentHashMap<Integer, PostItem>(16, 0.75f, 32);

            // 根据内存等级决定预加载范围
            ActivityManager am = (ActivityManager) GJApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = am.getMemoryClass();
            // Devices with a memory class of 48 MB or less prefetch 5 posts on each side of the
            // current one; all others prefetch 20.
            if (memoryClass <= 48) {
                windowSize = 5;
            } else {
                windowSize = 20;
            }
        }

        @Override
        public void run() {
            // Starts from the initial position of 0, so nothing is loaded until getItem first
            // reports a different index.
            int lastPosition = position;
            while (!activity.isFinishing()) {
                synchronized (this) {
                    if (lastPosition == position) {
                        try {
                            wait(10);
                        } catch (InterruptedException e) {
                        }
                        continue;
                    } else {
                        lastPosition = position;
                    }
                }
                // The position is a plain field set from the UI thread with no lock. The cursor is
                // read under the same lock that setCursor and requeryCursor take.
                synchronized (this) {
                if (cursor != null) {
                    // Evicts indices outside the window, then loads the missing ones. With a
                    // window of 5 and position 12, indices 7 to 17 are kept. Moving to 20 drops 7
                    // to 14 and loads 18 to 25. Negative indices are skipped, and moveToPosition
                    // returns false past the last row.
                    Iterator<Integer> it = cache.keySet().iterator();
                    while (it.hasNext()) {
                        int iterPos = it.next();
                        if (iterPos < lastPosition - windowSize) {
                            it.remove();
                        } else if (iterPos > lastPosition + windowSize) {
                            it.remove();
                        }
                    }
                    for (int i = lastPosition - windowSize; i <= lastPosition + windowSize; i++) {
                        if (i >= 0 && !cache.containsKey(i)) {
                            if (cursor.moveToPosition(i)) {
                                PostItem item = PostCache.readPost(cursor);
                                if (item != null) {
                                    cache.put(i, item);
                                }
                            }
                        }
                    }
                }
                }
            }
            cache.clear();
        }

        // 设置Cursor
        public final synchronized void setCursor(Cursor newCursor) {
            // Closes the previous cursor and clears the cache, because cached indices belong to
            // the old query.
            if (cursor != null) {
                cursor.close();
            }
            cursor = newCursor;
            cache.clear();
        }

        /**
         * Requires a prior setCursor. The cache is cleared because requery may change which post
         * sits at each index.
         */
        public final synchronized void requeryCursor() {
            cursor.requery();
            cache.clear();
        }

        public final void setPosition(int p) {
            this.position = p;
        }

        public final PostItem getCached(int position) {
            PostItem item = cache.get(position);
            return item;
        }

        public final void clearCache() {
            cache.clear();
        }

        /**
         * Closes the cursor and clears cached posts but does not end the thread. run stops only
         * when the activity is finishing.
         */
        public synchronized void destroy() {
            cache.clear();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private final class ViewHolder {
        TextView titleView, subtitleView;

        ImageView phoneView;
    }

}
