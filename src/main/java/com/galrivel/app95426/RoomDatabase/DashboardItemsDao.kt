/*
 * Room DAO for the dashboarditems table. update inserts or overwrites by primary key, and plain
 * insert throws a constraint error on a duplicate key.
 */
package com.galrivel.app95426.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrivel.app95426.ModelClasses.DashboardModel.DashboardItems

@Dao
interface DashboardItemsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg address: DashboardItems)

    /**
     * Removes each listed row that matches by primary key; an empty list changes nothing.
     */
    @Delete
    fun delete(address: List<DashboardItems>)

    @Query("DELETE FROM dashboarditems")
    fun deleteAll()

    /**
     * Returns every row, or an empty list when the table is empty.
     */
    @Query("SELECT * FROM dashboarditems")
    fun getDashboardArrayList(): List<DashboardItems?>?

    @Insert
    fun insert(vararg address: DashboardItems)
}
