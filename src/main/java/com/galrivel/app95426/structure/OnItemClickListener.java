package com.galrivel.app95426.structure;

import android.view.View;

/**
 * Taps on the rows of a MultiLevelListView. A group has already been opened or closed when
 * onGroupItemClicked runs, so itemInfo tells its new state.
 */
public interface OnItemClickListener {
    void onItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);

    void onGroupItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);
}
