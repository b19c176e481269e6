/*
 * Shows one level of a tree in a list and drills down when a row is clicked, starting from the
 * children of the root node. Clicking a tree node either replaces the list with that node's
 * children or, at a leaf or at the depth limit, hands the node to the listener as the final pick.
 * Mode 7 follows a separate two-step path: it first lists CityResult entries, then the City
 * entries of the chosen one, and level records which step is showing. The root and current nodes
 * are shared state: setCurrent moves current, and getDepth measures from it back to root.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.CityResult;

import java.util.ArrayList;

public class CascadeListAdapter extends HeaderFooterAdapter implements AdapterView.OnItemClickListener
{
	
	private TreeNode root;
	private TreeNode current;
	/**
	 * -1 means no depth limit, because onItemClick tests the limit only when this is not -1.
	 */
	private int maxLevel = -1;
	private OnCascadeSelectListener listener;
    private SelectionObserver observer;
    /**
     * Read only in mode 7: 1 means rows are CityResult entries and 2 means City entries; it
     * becomes 2 after the first pick.
     */
    public int level = 1;
    public int mode;
	private Context context;
	/**
	 * CityResult chosen at level 1, whose cities become the rows for level 2.
	 */
	public CityResult selectedItem;
	
	public interface SelectionObserver{
	}

	public CascadeListAdapter(Context context, TreeNode root) {
		super(context);
		this.context = context;
		this.root = root;
        current = root;
        ArrayList<TreeNode> list = current.getChildren();
        // A node with a null child list gets an empty list, so the adapter always has items to
        // count.
        items = null == list ? new ArrayList<TreeNode>() : list;
	}
	
	public final void setListener(OnCascadeSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Moves the view one level, and getDepth then counts from this node.
	 */
	public final void setCurrent(TreeNode node) {
		current = node;
		ArrayList<TreeNode> list = current.getChildren();
        setItems(null == list ? new ArrayList<TreeNode>() : list);
		notifyDataSetChanged();
	}
	
	public final TreeNode getCurrent() {
		return current;
	}
	
	public final void setMaxLevel(int level) {
		maxLevel = level;
	}
	
	/**
	 * onItemPicked fires only for a final choice, while onSelectionDone fires both after a final
	 * choice and after a drill-down.
	 */
	public interface OnCascadeSelectListener {

		public abstract void onSelectionDone();
		
		public abstract void onItemPicked(TreeNode node);
	}


	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (isHeaderOrFooter(position)) {
			return getHeaderOrFooterView(position);
		} else {
			if (contentView == null) {
				contentView = LayoutInflater.from(context).inflate(R.layout.item_simple_text,
						parent, false);
			}
			TextView tv = (TextView) contentView.findViewById(R.id.text);
			// In mode 7 the rows must be CityResult at level 1 and City at level 2, or the casts
			// fail.
			if(mode == 7){
			    if(level == 1){
			    	tv.setText(((CityResult)getItem(position)).message);
			    }
			    else if(level == 2){
			        tv.setText(((City)getItem(position)).cityName);
			    }
			}
		    else{
		    	tv.setText(((TreeNode)getItem(position)).getName());
		    }
		}
		return contentView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    if(!isHeaderOrFooter(position)){
	        if (mode == 7) {
	        	if(level == 1){
	        		// First pick: remember it and swap the rows for its cities.
	        		selectedItem = (CityResult) getItem(position);
	 	            setItems((ArrayList<City>) selectedItem.cities);
	 	            notifyDataSetChanged();
	 	            notifyDataSetChanged();
	 	    	    if(observer != null){
	 	    	        SelectionObserver observer = this.observer;
	 	    	        CityResult selectedItem = this.selectedItem;
	 	    	    }
 	    	        level = 2;
	            }
	            else if(level == 2){
	            	getItem(position);
	    	        if(observer != null){
	    	        	SelectionObserver observer = this.observer;
	    	        	CityResult selectedItem = this.selectedItem;
	    	        }
	            }
	        }
	        else{
	        	TreeNode item = (TreeNode) getItem(position);
	            ArrayList<TreeNode> children = item.getChildren();
	            // A node is final when it has no children, or its only child's name starts with
	            // that prefix, or the depth limit is reached. For example, with maxLevel 2 and
	            // current one step below root, getDepth is 2, so any click reports the node
	            // instead of descending.
	            if (null == children || children.size() <= 0 || (children.size() == 1 && children.get(0).getName().startsWith(
                    "全")) || (-1 != maxLevel && getDepth() >= maxLevel)) {
	                if (null != listener) {
	                    listener.onItemPicked(item);
	                    listener.onSelectionDone();
	                }
	            } else {
	                // Not final: descend so the list shows this node's children.
	                setCurrent(item);
	                if (null != listener) {
	                    listener.onSelectionDone();
	                }
	            }
	        }
	    }
	}
	
	/**
	 * Starts at 1 and adds one per parent step until root or a node with no parent; root gives 1,
	 * and a grandchild of root gives 3.
	 */
	public final int getDepth() {
		int depth = 1;
		TreeNode node = current;
		while (null != node.getParent() && !node.equals(root)) {
			depth++;
			node = node.getParent();
		}
		return depth;
	}

}
