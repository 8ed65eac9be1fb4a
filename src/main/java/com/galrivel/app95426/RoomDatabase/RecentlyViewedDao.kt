/*
 * Blocking Room calls for RecentlyViewedProducts rows in recentlyViewed. The vararg insert, update
 * and delete act on every entity passed, and inserts replace rows with a clashing key.
 */
package com.galrivel.app95426.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import androidx.room.Update
import com.galrivel.app95426.ModelClasses.RecentlyViewedProducts

@Dao
interface RecentlyViewedDao {
    @Insert(onConflict = REPLACE)
    fun insert(vararg address: RecentlyViewedProducts)

    @Delete
    fun delete(vararg address: RecentlyViewedProducts)

    @Update(onConflict = REPLACE)
    fun update(vararg address: RecentlyViewedProducts)

    /**
     * Returns only the first row read; with no ORDER BY, the database decides which row that is.
     */
    @Query("SELECT * FROM recentlyViewed")
    fun getRecentlyViewedProducts(): RecentlyViewedProducts


    @Query("DELETE FROM recentlyViewed")
    fun deleteAll()

}
