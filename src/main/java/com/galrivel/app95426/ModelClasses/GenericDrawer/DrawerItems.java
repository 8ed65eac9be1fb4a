/*
 * Gives drawer items a Room table whose only column is the key.
 */
package com.galrivel.app95426.ModelClasses.GenericDrawer;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row of the drawerItems table (DrawerItemsDao).
 */
@Entity(tableName = "drawerItems")
public class DrawerItems {
    /**
     * An id of 0 at insert makes Room assign the next key.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
}
