/*
 * Room DAO for the country_codes table. update inserts or overwrites by primary key, delete
 * removes by key, and insert throws on a duplicate key.
 */
package com.galrivel.app95426.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrivel.app95426.ModelClasses.CountryCodeArrayList

@Dao
interface CountryCodesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg address: CountryCodeArrayList)

    @Delete
    fun delete(vararg address: CountryCodeArrayList)

    @Query("DELETE FROM country_codes")
    fun deleteAll()

    /**
     * Returns only the first row, or null when the table holds none.
     */
    @Query("SELECT * FROM country_codes")
    fun getCountryCodeArrayList(): CountryCodeArrayList?

    @Insert
    fun insert(vararg address: CountryCodeArrayList)
}
