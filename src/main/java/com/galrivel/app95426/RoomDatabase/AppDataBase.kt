/*
 * Declares a Room database over six entity tables, with one DAO accessor per table and
 * DataConverter handling field types Room cannot store directly. getAppDatabase lazily builds one
 * shared instance.
 */
package com.galrivel.app95426.RoomDatabase

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.galrivel.app95426.ModelClasses.CountryCodeArrayList
import com.galrivel.app95426.ModelClasses.DashboardModel.DashboardItems
import com.galrivel.app95426.ModelClasses.GenericDrawer.DrawerItems
import com.galrivel.app95426.ModelClasses.GenericFilter.BlogCategoryListData
import com.galrivel.app95426.ModelClasses.GenericFilter.CategoryListData
import com.galrivel.app95426.ModelClasses.RecentlyViewedProducts

/**
 * The schema is version 1 and the builder adds no migrations. Changing an entity therefore
 * requires raising the version and adding a migration, or Room refuses to open an existing
 * database.
 */
@Database(
    entities = [
        BlogCategoryListData::class,
        CountryCodeArrayList::class,
        DrawerItems::class,
        DashboardItems::class,
        CategoryListData::class,
        RecentlyViewedProducts::class
    ], version = 1, exportSchema = false
)
@TypeConverters(DataConverter::class)


abstract class AppDataBase : RoomDatabase() {
    abstract fun blogcategorylist(): BlogCategoryListDao
    abstract fun countryCodesDao(): CountryCodesDao
    abstract fun drawerItemsDao(): DrawerItemsDao
    abstract fun dashboardItemsDao(): DashboardItemsDao
    abstract fun categorylist(): CategoryListDao
    abstract fun recentlyViewedDao(): RecentlyViewedDao

    companion object {
        @Volatile
        private var instance: AppDataBase? = null

        /**
         * This uses double-checked locking: the volatile field lets later callers skip the lock,
         * and the inner null check stops racing threads from building two databases. main-thread
         * queries are not enabled, so DAO calls must run on a background thread.
         */
        fun getAppDatabase(context: Context): AppDataBase {
            if (instance == null) {
                synchronized(AppDataBase::class) {
                    if (instance == null) instance = Room.databaseBuilder(
                        context.applicationContext, AppDataBase::class.java,
                        "appmysite_db"
                    ).build()
                }
            }
            return instance as AppDataBase
        }
    }
}
