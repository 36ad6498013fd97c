/*
 * Turns a flat list of Nodes into a collapsible tree for a ListView. The constructor first links
 * each node to its parent by matching pId to id, then builds the visible rows from the roots. A
 * tap on a row that has children flips its expanded flag and rebuilds the visible rows. Subclasses
 * only build each row's view, and this class adds the indent for the node's level.
 */
package com.mirelio.patrolshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mirelio.patrolshop.view.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree list for a ListView: the nodes are linked by id / pId, only the children of expanded
 * nodes are shown, indented by depth, and tapping a group expands or collapses it.
 */
public abstract class SelectHeadBaseAdapter extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Holds every node in the order given. The list is kept so that the visible rows can be
     * rebuilt after each tap.
     */
    private final List<Node> mAllNodes;
    /**
     * Holds the rows in display order. Each row's index here is the ListView position used by
     * getView and by the click handler.
     */
    private final List<Node> mVisibleNodes = new ArrayList<>();

    public SelectHeadBaseAdapter(ListView mTree, Context context, List<Node> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAllNodes = datas;
        // Links the nodes in O(n²) time. Only nodes without a parent yet are linked, so each node
        // gets a single parent (the first match in list order) and building again over the same
        // nodes adds no duplicate children. A node whose pId equals its own id is never linked to
        // itself.
        for (Node parent : datas) {
            for (Node node : datas) {
                if (node != parent && node.getpId() == parent.getId() && node.getParent() == null) {
                    node.setParent(parent);
                    parent.getChildren().add(node);
                }
            }
        }
        // Must run before the ListView asks for rows, or getCount would report 0.
        filterVisibleNodes();
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Node node = mVisibleNodes.get(position);
                // Leaves, meaning nodes with no children, do nothing on tap.
                if (node.getChildren().size() > 0) {
                    node.setExpand(!node.isExpand());
                    filterVisibleNodes();
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Nodes that got no parent during linking are the roots. Their order in the full list sets the
     * order of the top-level rows.
     */
    private void filterVisibleNodes() {
        mVisibleNodes.clear();
        for (Node node : mAllNodes) {
            if (node.getParent() == null) {
                addVisible(node);
            }
        }
    }

    /**
     * Walks depth-first, so children follow their parent directly. A collapsed node hides its
     * whole subtree, whatever the children's own expanded flags are.
     */
    private void addVisible(Node node) {
        mVisibleNodes.add(node);
        if (node.isExpand()) {
            for (Node child : node.getChildren()) {
                addVisible(child);
            }
        }
    }

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mVisibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // The indent is 30 dp per level, turned into pixels. For example, level 2 at density 2.0
        // gives 2 × 30 × 2.0 = 120 px of left padding.
        int indent = (int) (node.getLevel() * 30 * mContext.getResources().getDisplayMetrics().density);
        convertView.setPadding(indent, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
