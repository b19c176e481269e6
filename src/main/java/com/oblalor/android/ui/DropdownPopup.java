package com.oblalor.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.oblalor.android.lib.ui.TreeNode;

import java.util.ArrayList;

/**
 * The choices of a title-bar dropdown: the root node's children in a list under the title bar,
 * the chosen one checked; the mask dims the screen while it shows.
 */
public class DropdownPopup extends CarFilterPopup implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    private final View mask;
    private final ListView list;
    private DropdownWidget.DropdownListener listener;
    private ArrayList<TreeNode> choices = new ArrayList<TreeNode>();

    /**
     * The mask may be null; show and onDismiss then only open and close the list.
     */
    public DropdownPopup(Context context, View mask, View arrow) {
        super(context);
        this.mask = mask;
        list = new ListView(context);
        // Single choice mode lets setSelectedNode check one row, as the
        // simple_list_item_single_choice rows expect.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(this);
        listContainer.addView(list, new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
        setDismissListener(this);
        showList();
    }

    public final void setDropdownListener(DropdownWidget.DropdownListener listener) {
        this.listener = listener;
    }

    /** The root's children become the choices; levels: how deep the tree is shown (one here). */
    public final void setRootNode(TreeNode root, int levels) {
        // choices is the root's own children list, not a copy. Positions stay valid only while
        // that list keeps its order. A node without children gives an empty list.
        choices = root.getChildren() == null ? new ArrayList<TreeNode>() : root.getChildren();
        // The names are built in the same order as choices, so a list position is also an index
        // into choices.
        ArrayList<String> names = new ArrayList<String>();
        for (TreeNode node : choices) {
            names.add(node.getName());
        }
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
    }

    public final void setSelectedNode(TreeNode node) {
        // indexOf matches with equals. A node that is not among the choices, or null, leaves no
        // row checked.
        int index = choices.indexOf(node);
        if (index >= 0) {
            list.setItemChecked(index, true);
        } else {
            list.clearChoices();
        }
    }

    /** Shows the list under the anchor, as wide as width. */
    public final void show(View anchor, int width) {
        // The width is set before showing so the first layout already uses it.
        setWidth(width);
        if (mask != null) {
            mask.setVisibility(View.VISIBLE);
        }
        showAt(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Position indexes choices directly; this only holds while the adapter from
            // setRootNode is in place.
            listener.onItemSelected(choices.get(position), position);
        }
    }

    @Override
    public void onDismiss() {
        // Every dismissal hides the mask again, whatever closed the list.
        if (mask != null) {
            mask.setVisibility(View.GONE);
        }
    }
}
