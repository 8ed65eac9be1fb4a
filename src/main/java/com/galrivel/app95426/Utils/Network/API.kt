package com.galrivel.app95426.Utils.Network

/**
 * The backend's endpoints. The base URL is one setting, the system property "api.base.url", that
 * points at the backend on this machine.
 */
class API private constructor(base: String) {
    val API_STORE = base + "store"
    val API_GET_POST_DATA = base + "post"
    val API_GET_PRODUCT_CATEGORIES = base + "product-categories"
    val API_GET_BLOG_CATEGORIES = base + "blog-categories"
    val API_CATEGORY_PRODUCT = base + "category-products"
    val API_SORT_FILTER_SEARCH = base + "products"
    val API_ALL_RELATED_PRODUCTS = base + "related-products"
    val API_DASHBOARD = base + "dashboard"
    val API_BLOG_POSTS = base + "posts"
    val API_PRODUCT_REVIEWS = base + "reviews"
    val API_PAGES = base + "pages"
    val API_COUNTRIES = base + "countries"
    val API_CREATE_ORDER = base + "orders"
    val CREATE_GUEST_ORDER = base + "guest-orders"

    companion object {
        const val BASE_URL_SETTING = "api.base.url"

        fun getInstance(): API = API(System.getProperty(BASE_URL_SETTING, "http://127.0.0.1:8080/"))
    }
}
