/*
 * Blocking Room calls for Data rows in the drawerData table: insert replacing any row with a
 * clashing key, update, delete by key, and a single-row read.
 */
package com.galrivel.app95426.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import androidx.room.Update
import com.galrivel.app95426.ModelClasses.GenericDrawer.Data

@Dao
interface DrawerDataDao {
    @Insert(onConflict = REPLACE)
    fun insert(vararg address: Data?)

    @Delete
    fun delete(vararg address: Data?)

    @Update(onConflict = REPLACE)
    fun update(vararg address: Data?)

    @Query("SELECT * FROM drawerData")
    fun getDrawer(): Data
}
