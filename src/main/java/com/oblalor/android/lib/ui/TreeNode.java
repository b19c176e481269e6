/*
 * Read-only serializable tree node: name, parent, child list and payload data.
 */
package com.oblalor.android.lib.ui;

import java.io.Serializable;
import java.util.ArrayList;

public interface TreeNode extends Serializable {

    public abstract String getName();

    public abstract TreeNode getParent();

    public abstract ArrayList<TreeNode> getChildren();
    
    public abstract Object getData();
    
}
