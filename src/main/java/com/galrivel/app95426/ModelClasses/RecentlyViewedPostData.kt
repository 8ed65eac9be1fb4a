package com.galrivel.app95426.ModelClasses

/**
 * AppDataBase names the recentlyViewed entity by this name, RecentlyViewedDao by
 * RecentlyViewedProducts: one table, so this name is an alias.
 */
typealias RecentlyViewedPostData = RecentlyViewedProducts
