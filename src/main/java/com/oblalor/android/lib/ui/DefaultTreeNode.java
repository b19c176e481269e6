/*
 * Mutable tree node holding a name, a parent link, a child list and an arbitrary data payload.
 * Children are added one at a time, with the list created on first use, or replaced wholesale;
 * equality between two such nodes looks only at name and data.
 */
package com.oblalor.android.lib.ui;

import java.util.ArrayList;

public final class DefaultTreeNode implements TreeNode {

    private String name;
    private TreeNode parent;
    private ArrayList<TreeNode> children;
    private Object data;

    public DefaultTreeNode() {
        super();
    }
    
    public DefaultTreeNode(final String name, final TreeNode parent, final ArrayList<TreeNode> children, final Object data) {
        super();
        this.name = name;
        this.parent = parent;
        this.children = children;
        this.data = data;
    }

    public final void addChild(TreeNode child) {
        if (children == null) {
            children = new ArrayList<TreeNode>();
        }
        // addChild does not set the child's parent; the parent link is given only through the
        // constructor.
        children.add(child);
    }

    public final void setChildren(ArrayList<TreeNode> children) {
        this.children = children;
    }

    public final String getName() {
        return name;
    }

    public final TreeNode getParent() {
        return parent;
    }

    /**
     * Null for a node made without children, until a child is added or setChildren is called.
     */
    public final ArrayList<TreeNode> getChildren() {
        return children;
    }

    public final Object getData() {
        return data;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof DefaultTreeNode) {
            final DefaultTreeNode node = (DefaultTreeNode) obj;
            return objectsEqual(name, node.name) && objectsEqual(data, node.data);
        }
        // Any other type falls back to Object.equals, which compares by identity.
        return super.equals(obj);
    }
    
    private static boolean objectsEqual(final Object a, final Object b) {
        return (a == null && b == null) || ((a != null && b != null) && a.equals(b));
    }
    
}
