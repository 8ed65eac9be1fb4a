/*
 * Blocking Room calls for DrawerItems rows in drawerItems. Inserts replace a row with a clashing
 * key, and deleteAll clears the table so a fresh set can be stored.
 */
package com.galrivel.app95426.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import androidx.room.Update
import com.galrivel.app95426.ModelClasses.GenericDrawer.DrawerItems

@Dao
interface DrawerItemsDao {
    @Insert(onConflict = REPLACE)
    fun insert(vararg address: DrawerItems)

    @Delete
    fun delete(vararg address: DrawerItems)

    @Update(onConflict = REPLACE)
    fun update(vararg address: DrawerItems)

    /**
     * Room maps only the first result row to the return value.
     */
    @Query("SELECT * FROM drawerItems")
    fun getDrawer(): DrawerItems


    @Query("DELETE FROM drawerItems")
    fun deleteAll()

}
