/*
 * Wraps a ListView made in code and filled from the adapter's row adapter. Row clicks go to
 * onRowClicked, which fetches the row's node from the adapter, toggles groups and then tells the
 * listener. The adapter reads mAlwaysExpanded and mNestType through its back reference. setAdapter
 * must come before any click and before setDataItems, since the adapter reads these flags when it
 * builds nodes.
 */
package com.galrivel.app95426.structure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list of nested rows: tapping a group opens or closes its children below it, tapping any other
 * row reports it. The rows come from a MultiLevelListAdapter; the list itself is child 0.
 */
public class MultiLevelListView extends FrameLayout {

    private final ListView mListView;
    private boolean mAlwaysExpanded;
    /**
     * With SINGLE as the default, opening a group closes its open siblings unless setNestType
     * changes it.
     */
    private NestType mNestType = NestType.SINGLE;
    private MultiLevelListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public MultiLevelListView(Context context) {
        this(context, null);
    }

    public MultiLevelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListView.setOnItemClickListener((parent, view, position, id) -> onRowClicked(view, position));
    }

    private void onRowClicked(View view, int position) {
        // The ListView has no header rows, so its position is the index into the adapter's rows.
        MultiLevelListAdapter.Node node = mAdapter.getNode(position);
        if (node.expandable) {
            // The toggle runs first and rebuilds the rows, so the listener sees the group's new
            // state.
            mAdapter.toggle(node);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onGroupItemClicked(this, view, node.object, node);
            }
        } else if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClicked(this, view, node.object, node);
        }
    }

    public boolean isAlwaysExpanded() {
        return mAlwaysExpanded;
    }

    public void setAlwaysExpanded(boolean alwaysExpanded) {
        // This only affects nodes built after the change and the closing of open groups; groups
        // that are already closed stay closed.
        mAlwaysExpanded = alwaysExpanded;
    }

    public NestType getNestType() {
        return mNestType;
    }

    public void setNestType(NestType nestType) {
        mNestType = nestType;
    }

    public MultiLevelListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(MultiLevelListAdapter adapter) {
        mAdapter = adapter;
        // Gives the adapter its back reference, which toggle and createNodes read for the flags.
        adapter.setView(this);
        mListView.setAdapter(adapter.getRowAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
