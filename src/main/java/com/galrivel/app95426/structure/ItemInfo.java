package com.galrivel.app95426.structure;

/**
 * Where a row of a MultiLevelListView sits: its level (0 at the top), its index among the rows of
 * that level under the same parent, and whether it is a group and open.
 */
public interface ItemInfo {
    int getLevel();

    int getIdxInLevel();

    boolean isExpanded();

    boolean isExpandable();
}
