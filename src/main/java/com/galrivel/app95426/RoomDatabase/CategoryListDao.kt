/*
 * Room DAO for the category table. update replaces a row sharing a primary key, delete matches
 * rows by key, and insert aborts on a duplicate key.
 */
package com.galrivel.app95426.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrivel.app95426.ModelClasses.GenericFilter.CategoryListData

@Dao
interface CategoryListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg address: CategoryListData)

    @Delete
    fun delete(vararg address: CategoryListData)

    @Query("DELETE FROM categorylistdata")
    fun deleteAll()

    /**
     * Returns just the first stored row, or null if there are none.
     */
    @Query("SELECT * FROM categorylistdata")
    fun getCategorydata(): CategoryListData?

    @Insert
    fun insert(vararg address: CategoryListData)
}
