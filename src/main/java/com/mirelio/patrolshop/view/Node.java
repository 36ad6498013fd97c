/*
 * Plain tree node whose parent and children links are set by the code that builds the tree;
 * getLevel and setExpand walk these links. id and pId are only stored here, and nothing in this
 * class links nodes by them.
 */
package com.mirelio.patrolshop.view;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the head tree of SelectHeadAdapter: a group with children, or a selectable leaf.
 */
public class Node {
    private int id;
    private int pId;
    private String name;
    private Node parent;
    /**
     * Never null. getChildren returns this live list, so children are added to it directly.
     */
    private List<Node> children = new ArrayList<>();
    private boolean isExpand;
    private boolean isSelect;

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    /**
     * Depth in the tree, 0 for a root.
     */
    public int getLevel() {
        // Walks to the root on every call, so the cost grows with depth; a root's grandchild
        // returns 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing a node also collapses everything below it.
     */
    public void setExpand(boolean isExpand) {
        // Expanding changes only this node. Collapsing recurses, so re-expanding it later shows
        // its children collapsed.
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node node : children) {
                node.setExpand(false);
            }
        }
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
