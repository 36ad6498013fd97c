/*
 * Keeps selection flags consistent across a Node tree. The chosen node and its whole subtree take
 * the new flag, then each ancestor up to the root is recomputed from its direct children only.
 */
package com.mirelio.patrolshop.utils;

import com.mirelio.patrolshop.view.Node;

/**
 * Selection rules of the head tree (SelectHeadAdapter).
 */
public class SelectHeadHelper {

    /**
     * Selects or clears a node with everything below it; a parent is selected exactly when all
     * its children are.
     */
    public static void SelectNode(Node node, boolean select) {
        selectDown(node, select);
        // Parents are recomputed bottom-up, each after its child. For example, clearing one leaf
        // clears its parent, and through that its grandparent.
        for (Node parent = node.getParent(); parent != null; parent = parent.getParent()) {
            boolean all = true;
            for (Node child : parent.getChildren()) {
                all &= child.isSelect();
            }
            parent.setSelect(all);
        }
    }

    /**
     * Recursive, so the tree depth is bounded by the call stack.
     */
    private static void selectDown(Node node, boolean select) {
        node.setSelect(select);
        for (Node child : node.getChildren()) {
            selectDown(child, select);
        }
    }
}
