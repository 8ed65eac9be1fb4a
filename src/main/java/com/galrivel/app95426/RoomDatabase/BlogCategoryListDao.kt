/*
 * Room DAO for the blog category table. update overwrites any row with the same primary key, while
 * plain insert fails with a constraint error on a duplicate key.
 */
package com.galrivel.app95426.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrivel.app95426.ModelClasses.GenericFilter.BlogCategoryListData

@Dao
interface BlogCategoryListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg address: BlogCategoryListData)

    @Delete
    fun delete(vararg address: BlogCategoryListData)

    @Query("DELETE FROM blogcategorylistdata")
    fun deleteAll()

    /**
     * Returns only the first row, or null when the table is empty.
     */
    @Query("SELECT * FROM blogcategorylistdata")
    fun getCategorydata(): BlogCategoryListData?

    @Insert
    fun insert(vararg address: BlogCategoryListData)
}
