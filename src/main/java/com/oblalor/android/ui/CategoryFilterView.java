/*
 * Builds a multi-column cascading filter popup in which each column is a ListView bound to a
 * FilterAdapter. Clicking an item in one column fills the next column with that item's children,
 * and a click in the last column reports the node through the popup callback. setFilterData must
 * run first to build the columns and fill column 0 from the root's children. setSelectedItem then
 * replays clicks along the path from the root to a node to restore a selection. The selected row
 * of each column is kept in selectedIndexes, so onItemClick can restore the next column's old
 * choice while the earlier columns are unchanged.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.DefaultTreeNode;
import com.oblalor.android.lib.ui.DropDownListView;
import com.oblalor.android.lib.ui.HeaderFooterAdapter;
import com.oblalor.android.lib.ui.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class CategoryFilterView extends CarFilterPopup implements AdapterView.OnItemClickListener {

    /**
     * Rebuilds all columns from scratch for a new tree. A null item leaves the current state
     * untouched, and a column count of zero or less is treated as one.
     */
    public final void setFilterData(TreeNode item, int columnCount) {
        if (item != null) {
            rootItem = item;
            if (columnCount <= 0) {
                columnCount = 1;
            }
            this.columnCount = columnCount;
            loadingContainer.setVisibility(View.GONE);
            columnViews.clear();
            // Old column lists are discarded, so repeated calls replace the columns instead of
            // adding more.
            listContainer.removeAllViews();
            for (int i = 0; i < this.columnCount; i++) {
                final ListView list = new DropDownListView(context, true);
                list.setVerticalScrollBarEnabled(false);
                list.setCacheColorHint(0);
                list.setSelector(context.getResources().getDrawable(R.drawable.transparent));
                list.setDividerHeight(0);
                // The first column gets a lighter background than later columns so the levels
                // stand apart.
                if (i == 0) {
                    list.setBackgroundColor(0xfffafafa);
                } else {
                    list.setBackgroundColor(0xfff2f2f2);
                }
                // With several columns, each list has zero width and weight 1, so all columns
                // share the width equally. A single column fills the container.
                if (this.columnCount > 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
                    params.weight = 1;
                    list.setLayoutParams(params);
                } else {
                    list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
                }
                list.setOnItemClickListener(this);
                columnViews.add(list);
                listContainer.addView(list);
            }
            if (item.getChildren() != null && item.getChildren().size() > 0) {
                final ArrayList<TreeNode> selected = item.getChildren();
                final FilterAdapter selectedAdapter = new FilterAdapter(context, selected, 0);
                columnViews.get(0).setAdapter(selectedAdapter);
                // With one column there is no next column to fill, so the first row is only marked
                // selected. Otherwise a simulated click on row 0 fills the second column with that
                // row's children. The click passes the repeat check in onItemClick because a fresh
                // adapter's selection is -1.
                if (columnCount == 1) {
                    selectedAdapter.setSelectedPosition(0);
                } else {
                    columnViews.get(0).performItemClick(null, 0, 0);
                }
            }
        }
    }

    /**
     * 根据current,设置选定的item
     */
    public final void setSelectedItem(TreeNode current) {

        // The recorded indexes are cleared first, because the replayed clicks below compare
        // against them. With an empty list, onItemClick leaves each next column unselected at the
        // top.
        selectedIndexes.clear();
        if (current != null) {
            final int columnCount = columnViews.size();
            final List<TreeNode> selectedNodePath = new ArrayList<TreeNode>();
            selectedNodePath.add(0, current);

            TreeNode parent = current;
            // Walks up from the node toward the root, excluding the root itself, and stops once
            // the path has at least as many entries as there are columns. For example, with two
            // columns and root→A→B→C, the path is [B, C].
            while (parent.getParent() != null && !parent.getParent().equals(rootItem)) {
                parent = parent.getParent();
                selectedNodePath.add(0, parent);
                if (selectedNodePath.size() >= columnViews.size()) {
                    break;
                }
            }

            // Columns are visited left to right. Clicking a match in an earlier column fills the
            // next column before the loop reaches it, so each later column searches freshly loaded
            // children.
            for (int col = 0; col < columnCount; col++) {
                ListView currentColumn = columnViews.get(col);
                FilterAdapter catAdapter = getFilterAdapter(currentColumn);
                if (catAdapter == null) {
                    continue;
                }
                if (col < selectedNodePath.size()) {
                    int size = catAdapter.getCount();

                    for (int i = 0; i < size; i++) {
                        TreeNode child = (TreeNode) catAdapter.getItem(i);
                        if (child == null) {
                            continue;
                        }
                        // Rows are matched by equals against this column's path entry. In the last
                        // column the match is only marked, because a click there would report the
                        // node through the callback.
                        if (child.equals(selectedNodePath.get(col))) {
                            if (col < columnCount - 1) {
                                // 执行点击
                                currentColumn.performItemClick(null, i, i);
                            } else {
                                // 定位
                                catAdapter.setSelectedPosition(i);
                            }
                            break;
                        }
                    }
                } else if (col < columnCount - 1) {
                    // Columns beyond the end of the path take their first row, as on an initial
                    // fill.
                    currentColumn.performItemClick(null, 0, 0);
                } else {
                    catAdapter.setSelectedPosition(0);
                }

                // Scrolling is posted so it runs after the current work on the UI thread, once the
                // list's visible positions reflect the new items.
                currentColumn.post(new ScrollToSelectionTask(this, currentColumn, catAdapter, col));
            }
        } else {
            // With no node to restore, every column except the last gets a click on row 0 and the
            // last column is only marked. Columns with a missing or empty adapter are skipped.
            final int count = columnViews.size();
            for (int col = 0; col < count; col++) {
                ListView currentColumn = columnViews.get(col);
                FilterAdapter catAdapter = getFilterAdapter(currentColumn);
                if (catAdapter != null) {
                    int size = catAdapter.getCount();
                    if (size > 0) {
                        if (col < count - 1) {
                            currentColumn.performItemClick(null, 0, 0);
                        } else {
                            catAdapter.setSelectedPosition(0);
                        }
                    }
                }
            }
        }

        // Records the final selected row of each column for later clicks. A column without an
        // adapter adds no entry.
        final int count = columnViews.size();
        for (int i = 0; i < count; i++) {
            FilterAdapter adapter = getFilterAdapter(columnViews.get(i));
            if (adapter != null) {
                selectedIndexes.add(adapter.getSelectedPosition());
            }
        }
    }

    /**
     * Finds the FilterAdapter behind a list whether it was set directly or wrapped in a
     * HeaderViewListAdapter, which ListView uses once headers or footers are added. Returns null
     * when the list has no adapter.
     */
    protected static FilterAdapter getFilterAdapter(AdapterView view) {
        FilterAdapter result = null;
        Adapter adapter = view.getAdapter();
        if (adapter instanceof FilterAdapter) {
            result = (FilterAdapter) adapter;
        } else if (adapter instanceof HeaderViewListAdapter) {
            result = (FilterAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FilterAdapter adapter = getFilterAdapter(parent);
        // Header and footer rows carry no node, so clicks on them are ignored.
        if (adapter.isHeaderOrFooter(position)) {
            return;
        }

        // Clicking the already selected row of a non-last column does nothing, which keeps the
        // next column's contents and selection. In the last column, a repeat click still reports
        // the node.
        if (position == adapter.getSelectedPosition()
                && columnViews.indexOf(parent) != columnViews.size() - 1) {
            return;
        }

        adapter.setSelectedPosition(position);
        TreeNode item = (TreeNode) parent.getAdapter().getItem(position);

        // The synthetic whole-group entry is named 全 plus the item's name, unless the name already
        // starts with 全, so the prefix is never doubled.
        String namePrefix = "";
        if (!item.getName().startsWith("全")) {
            namePrefix = "全";
        }

        // 不是最后一列时，用选中项的子节点填充下一列
        int index = columnViews.indexOf(parent);
        if (index != columnCount - 1) {
            ListView nextColumn = columnViews.get(index + 1);
            FilterAdapter next = getFilterAdapter(nextColumn);
            // The next column gets a level 1 adapter the first time it is used; later clicks
            // replace its items through setItems.
            if (null == next) {
                next = new FilterAdapter(context, new ArrayList<TreeNode>(), 1);
                nextColumn.setAdapter(next);
            }

            if (item.getChildren() != null && item.getChildren().size() > 0) {
                ArrayList<TreeNode> children = item.getChildren();
                String firstChildName = children.get(0).getName();
                // Unless the first child already starts with 全 or equals 附近全部, a copy of the child
                // list gets a leading entry built from the clicked item. Cloning leaves the tree's
                // own child list unchanged.
                if ((!firstChildName.startsWith("全")) && (!firstChildName.equals("附近全部"))) {
                    children = (ArrayList<TreeNode>) children.clone();
                    children.add(0, new DefaultTreeNode(namePrefix + item.getName(), item, null, item));
                }
                next.setItems(children);
            } else {
                // A node with no children still fills the next column with a single whole-group
                // entry built from it.
                ArrayList<TreeNode> children = new ArrayList<TreeNode>();
                children.add(0, new DefaultTreeNode(namePrefix + item.getName(), item, null, item));
                next.setItems(children);
            }

            int selectPosition = 0;
            boolean selectable = true;
            // The previously recorded row of the next column is restored only if every column up
            // to and including the clicked one still has its recorded row. Otherwise the next
            // column starts unselected at the top.
            for (int i = 0; i < index + 1; i++) {
                if (i < selectedIndexes.size() && selectedIndexes.get(i) != getFilterAdapter(columnViews.get(i)).getSelectedPosition()) {
                    selectable = false;
                    break;
                }
            }
            if (selectable && index + 1 < selectedIndexes.size()) {
                selectPosition = selectedIndexes.get(index + 1);
                if (selectPosition >= 0) {
                    next.setSelectedPosition(selectPosition);
                    // The list is scrolled to two rows above the restored row so the rows before
                    // it stay in view. For example, a restored row 5 scrolls to row 3.
                    selectPosition -= 2;
                } else {
                    selectPosition = 0;
                }
            }
            nextColumn.setSelection(selectPosition);

            // Nulling the item means a click in a non-last column only navigates. Only a
            // last-column click keeps the node and reports it.
            item = null;
        }

        // Holds the last reported node, or null after a click that only navigated.
        this.pendingItem = item;
        if (item != null) {
            if (callback != null) {
                callback.onSelect(item);
            }
        }
    }

    /**
     * 获取节点显示的view
     *
     * @param position 列表中的位置
     */
    protected View getItemView(int position, View cellView, ViewGroup catContainer, FilterAdapter catAdapter) {
        // Header and footer positions are answered with the adapter's own views.
        if (catAdapter.isHeaderOrFooter(position)) {
            return catAdapter.getHeaderOrFooterView(position);
        }

        ViewHolder holder = null;
        // A recycled view is reused only when its id shows it is an inflated item row, since
        // header or footer views can also come back as convertView.
        if (cellView != null && cellView.getId() == R.id.item_filter_list) {
            holder = (ViewHolder) cellView.getTag();
        } else {
            cellView = LayoutInflater.from(context).inflate(R.layout.item_filter_list, catContainer, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) cellView.findViewById(R.id.icon);
            holder.text = (TextView) cellView.findViewById(R.id.text);
            cellView.setTag(holder);
        }

        final TreeNode treeNode = (TreeNode) catAdapter.getItem(position);
        holder.text.setText(treeNode.getName());
        holder.text.setTextColor(context.getResources().getColor(R.color.g_grey));

        // Selected rows get green text. A selected row in the first column of a multi-column view
        // uses a background with a divider, other selected rows use a plain selected colour, and
        // unselected rows get a background that depends on the level.
        if (position == catAdapter.getSelectedPosition()) {
            if (catAdapter.level == 0 && columnCount != 1) {
                cellView.setBackgroundResource(R.drawable.bg_filteritem_with_divider_pressed);

            } else {
                cellView.setBackgroundResource(R.color.list_selelt_bg);
            }
            holder.text.setTextColor(context.getResources().getColor(R.color.g_green));
        } else {
            if (catAdapter.level == 0) {
                cellView.setBackgroundResource(R.drawable.bg_list_filter_item_selected);
            } else {
                cellView.setBackgroundResource(R.drawable.bg_item2_filter_popup);
            }
        }

        return cellView;
    }

    /**
     * ViewHolder
     */
    protected final static class ViewHolder {
        ImageView icon;
        TextView text;
    }

    /**
     * 分类适配器
     */
    protected final class FilterAdapter extends HeaderFooterAdapter {
        /**
         * 0 for the first column and 1 for columns created by clicks. getItemView uses it to
         * choose row backgrounds.
         */
        protected int level;
        /**
         * -1 means no row is selected, and setItems resets it to this value.
         */
        private int selectedPosition = -1;

        public FilterAdapter(Context context, ArrayList<TreeNode> originItems, int level) {
            super(context);
            // The given list becomes the backing list itself, so setItems clears and refills that
            // same list.
            this.items = originItems;
            this.level = level;
        }

        @Override
        public final void setItems(List list) {

            this.selectedPosition = -1;

            this.items.clear();
            this.items.addAll(list);

            notifyDataSetChanged();
        }

        public final void setSelectedPosition(int selectedPosition) {

            this.selectedPosition = selectedPosition;

            notifyDataSetChanged();
        }

        public final int getSelectedPosition() {
            return this.selectedPosition;
        }

        @Override
        public final View getView(int position, View cellView, ViewGroup catContainer) {
            return getItemView(position, cellView, catContainer, this);
        }
    }

    /**
     * Number of columns from the last setFilterData, always at least 1.
     */
    private int columnCount = 1;
    /**
     * Column lists in left-to-right order. A list's index here is its column number.
     */
    protected ArrayList<ListView> columnViews = new ArrayList<ListView>();

    /**
     * Selected row per column as of the last setSelectedItem, where -1 means that column had
     * nothing selected.
     */
    private ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();

    /**
     * Tree the columns were built from. setSelectedItem stops its upward walk at this node.
     */
    private TreeNode rootItem;

    private TreeNode pendingItem;


    public CategoryFilterView(Context context) {
        super(context);
    }
}
