package com.galrivel.app95426.ModelClasses

/**
 * AppDataBase names the drawerItems entity by this name, DrawerItemsDao by the GenericDrawer one:
 * one table, so this name is an alias.
 */
typealias DrawerItems = com.galrivel.app95426.ModelClasses.GenericDrawer.DrawerItems
