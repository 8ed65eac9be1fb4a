/*
 * Turns model objects and lists that Room cannot store directly into JSON text and back, so each
 * such entity field fits in one TEXT column. Each stored type has a pair of methods: a from method
 * that writes JSON with Gson, and a to method that parses that same JSON. Room picks the pair by
 * matching the parameter and return types, not the method names. Every method passes null straight
 * through, so a null field is stored as SQL NULL and read back as null.
 */
package com.galrivel.app95426.RoomDatabase

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galrivel.app95426.ModelClasses.CountryCodes
import com.galrivel.app95426.ModelClasses.DashboardModel.DashboardItems
import com.galrivel.app95426.ModelClasses.DashboardModel.Style
import com.galrivel.app95426.ModelClasses.GenericDrawer.Banners
import com.galrivel.app95426.ModelClasses.GenericDrawer.Data
import com.galrivel.app95426.ModelClasses.GenericDrawer.MainCategory
import com.galrivel.app95426.ModelClasses.GenericDrawer.ShareContent
import com.galrivel.app95426.ModelClasses.GenericDrawer._links
import com.galrivel.app95426.ModelClasses.products.Product

import java.util.ArrayList

/**
 * Has no fields and builds a fresh Gson in each call, so calls share no state and their order does
 * not matter.
 */
class DataConverter {

    @TypeConverter
    fun fromMainCategoriesArraylist(mainCategories: ArrayList<MainCategory>?): String? {
        if (mainCategories == null) return null
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the element type at runtime, which erasure would
        // otherwise strip from ArrayList.
        val type =
            object : TypeToken<ArrayList<MainCategory?>?>() {}.type
        return gson.toJson(mainCategories, type)
    }

    @TypeConverter
    fun toMainCategoriesArrayList(mainCategoryString: String?): ArrayList<MainCategory>? {
        if (mainCategoryString == null) return null
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<MainCategory?>?>() {}.type
        // Without the token, Gson would fill the list with generic maps instead of MainCategory
        // objects. Malformed JSON throws JsonSyntaxException here rather than returning null.
        return gson.fromJson<ArrayList<MainCategory>>(mainCategoryString, type)
    }

    @TypeConverter
    fun fromDataArray(data: Array<Data?>?): String? {
        if (data == null) return null
        val gson = Gson()
        // An array keeps its element type at runtime, so Gson could resolve it from the value's
        // class as well; the token states the type explicitly.
        val type = object : TypeToken<Array<Data?>?>() {}.type
        return gson.toJson(data, type)
    }

    @TypeConverter
    fun toDataArray(dataString: String?): Array<Data>? {
        if (dataString == null) return null
        val gson = Gson()
        val type = object : TypeToken<Array<Data?>?>() {}.type
        return gson.fromJson(dataString, type)
    }


    @TypeConverter
    fun fromLinks(links: _links?): String? {
        if (links == null) return null
        val gson = Gson()
        // _links is a single object rather than a collection, so the output is one JSON object,
        // for example {...}, not an array.
        val type = object : TypeToken<_links>() {}.type
        return gson.toJson(links, type)
    }

    @TypeConverter
    fun tolinks(dataString: String?): _links? {
        if (dataString == null) return null
        val gson = Gson()
        val type = object : TypeToken<_links>() {}.type
        return gson.fromJson(dataString, type)
    }


    @TypeConverter
    fun fromCountryCodes(countryCodeArrayList: ArrayList<CountryCodes>?): String? {
        if (countryCodeArrayList == null) return null
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<CountryCodes?>?>() {}.type
        return gson.toJson(countryCodeArrayList, type)
    }

    @TypeConverter
    fun toCountryCodeArrayList(countryCodeArrayListString: String?): ArrayList<CountryCodes>? {
        if (countryCodeArrayListString == null) return null
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<CountryCodes?>?>() {}.type
        return gson.fromJson<ArrayList<CountryCodes>>(countryCodeArrayListString, type)
    }


    @TypeConverter
    fun fromBanners(banners: ArrayList<Banners>?): String? {
        if (banners == null) return null
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<Banners?>?>() {}.type
        return gson.toJson(banners, type)
    }

    @TypeConverter
    fun toBanners(bannersString: String?): ArrayList<Banners>? {
        if (bannersString == null) return null
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<Banners?>?>() {}.type
        return gson.fromJson<ArrayList<Banners>>(bannersString, type)
    }


    @TypeConverter
    fun fromDashboardItems(dashboardItems: ArrayList<DashboardItems>?): String? {
        if (dashboardItems == null) return null
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<DashboardItems?>?>() {}.type
        return gson.toJson(dashboardItems, type)
    }

    @TypeConverter
    fun toDashboardItems(dashboardItemsString: String?): ArrayList<DashboardItems>? {
        if (dashboardItemsString == null) return null
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<DashboardItems?>?>() {}.type
        return gson.fromJson<ArrayList<DashboardItems>>(dashboardItemsString, type)
    }



    @TypeConverter
    fun fromStyle(style: Style?): String? {
        if (style == null) return null
        val gson = Gson()
        val type = object : TypeToken<Style?>() {}.type
        return gson.toJson(style, type)
    }

    @TypeConverter
    fun toStyle(style: String?): Style? {
        if (style == null) return null
        val gson = Gson()
        val type = object : TypeToken<Style?>() {}.type
        return gson.fromJson<Style>(style, type)
    }


    @TypeConverter
    fun fromValue(value: ArrayList<Product>?): String? {
        if (value == null) return null
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<Product?>?>() {}.type
        return gson.toJson(value, type)
    }

     @TypeConverter
    fun toValue(value: String?): ArrayList<Product>? {
        if (value == null) return null
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<Product?>?>() {}.type
        return gson.fromJson<ArrayList<Product>>(value, type)
    }



    @TypeConverter
    fun fromShareContent(shareContent: ArrayList<ShareContent>?): String? {
        if (shareContent == null) return null
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<ShareContent?>?>() {}.type
        return gson.toJson(shareContent, type)
    }

    @TypeConverter
    fun toShareContent(shareContent: String?): ArrayList<ShareContent>? {
        if (shareContent == null) return null
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<ShareContent?>?>() {}.type
        return gson.fromJson<ArrayList<ShareContent>>(shareContent, type)
    }




    @TypeConverter
    fun fromDataContent(data: ArrayList<Data>?): String? {
        if (data == null) return null
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<Data?>?>() {}.type
        return gson.toJson(data, type)
    }

    @TypeConverter
    fun toDataContent(dataString: String?): ArrayList<Data>? {
        if (dataString == null) return null
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<Data?>?>() {}.type
        return gson.fromJson<ArrayList<Data>>(dataString, type)
    }






}
