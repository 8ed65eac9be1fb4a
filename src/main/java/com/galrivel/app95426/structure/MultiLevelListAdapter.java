package com.galrivel.app95426.structure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a MultiLevelListView: a tree of objects whose children come from getSubObjects. The rows
 * shown are the top objects and, below each open group, its children.
 */
public abstract class MultiLevelListAdapter {

    /** One object of the tree with its place in it. */
    static class Node implements ItemInfo {
        final Object object;
        final Node parent;
        final int level;
        final int idxInLevel;
        final boolean expandable;
        boolean expanded;
        List<Node> children;

        Node(Object object, Node parent, int level, int idxInLevel, boolean expandable) {
            this.object = object;
            this.parent = parent;
            this.level = level;
            this.idxInLevel = idxInLevel;
            this.expandable = expandable;
        }

        @Override public int getLevel() { return level; }
        @Override public int getIdxInLevel() { return idxInLevel; }
        @Override public boolean isExpanded() { return expanded; }
        @Override public boolean isExpandable() { return expandable; }
    }

    private List<Node> mRoots = new ArrayList<>();
    private final List<Node> mRows = new ArrayList<>();
    private MultiLevelListView mView;

    private final BaseAdapter mRowAdapter = new BaseAdapter() {
        @Override public int getCount() { return mRows.size(); }
        @Override public Object getItem(int position) { return mRows.get(position).object; }
        @Override public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Node node = mRows.get(position);
            return getViewForObject(node.object, convertView, node);
        }
    };

    /** The children of a group object. */
    protected abstract List<?> getSubObjects(Object object);

    protected abstract boolean isExpandable(Object object);

    /** The row for object; convertView is a row made earlier by this method, or null. */
    protected abstract View getViewForObject(Object object, View convertView, ItemInfo itemInfo);

    /** Shows dataItems as the top level, all groups closed (open when the view is always expanded). */
    public void setDataItems(List<?> dataItems) {
        mRoots = createNodes(null, dataItems, 0);
        reloadData();
    }

    /** Rebuilds the rows from the tree and redraws them. */
    void reloadData() {
        mRows.clear();
        addRows(mRoots);
        mRowAdapter.notifyDataSetChanged();
    }

    void setView(MultiLevelListView view) {
        mView = view;
    }

    BaseAdapter getRowAdapter() {
        return mRowAdapter;
    }

    Node getNode(int position) {
        return mRows.get(position);
    }

    /** Opens a closed group or closes an open one (an always expanded view stays open). */
    void toggle(Node node) {
        if (node.expanded) {
            if (mView != null && mView.isAlwaysExpanded()) return;
            node.expanded = false;
        } else {
            if (mView != null && mView.getNestType() == NestType.SINGLE) {
                for (Node sibling : node.parent == null ? mRoots : node.parent.children) {
                    sibling.expanded = false;
                }
            }
            node.expanded = true;
        }
        reloadData();
    }

    private List<Node> createNodes(Node parent, List<?> objects, int level) {
        List<Node> nodes = new ArrayList<>();
        if (objects == null) return nodes;
        boolean open = mView != null && mView.isAlwaysExpanded();
        for (int i = 0; i < objects.size(); i++) {
            Object object = objects.get(i);
            Node node = new Node(object, parent, level, i, isExpandable(object));
            node.expanded = open && node.expandable;
            nodes.add(node);
        }
        return nodes;
    }

    private void addRows(List<Node> nodes) {
        for (Node node : nodes) {
            mRows.add(node);
            if (node.expandable && node.expanded) {
                if (node.children == null) {
                    node.children = createNodes(node, getSubObjects(node.object), node.level + 1);
                }
                addRows(node.children);
            }
        }
    }
}
