package com.galrivel.app95426

/**
 * The dashboard's section kinds, one per style.view_type the backend sends, used as the view types
 * of the home list.
 */
object Dashboard_Item_Type {
    const val PRODUCT_1XN_SECTION = 1
    const val PRODUCT_2XN_SECTION = 2
    const val CATEGORY_SECTION = 3
    const val BLOG_2X2_SECTION = 4
    const val BLOG_4X1_SECTION = 5
    const val BLOG_CATEGORY_SECTION = 6
    const val RECENTLY_VIEWD_SECTION = 7
    const val PAGES_SECTION = 8

    /** The section kind of a view_type, or null for one the app does not show. */
    fun of(viewType: String?): Int? = when (viewType) {
        "prod_1xn" -> PRODUCT_1XN_SECTION
        "prod_2xn" -> PRODUCT_2XN_SECTION
        "cate_2xn" -> CATEGORY_SECTION
        "blog_2x2" -> BLOG_2X2_SECTION
        "blog_4x1" -> BLOG_4X1_SECTION
        "blog_cat_2x2" -> BLOG_CATEGORY_SECTION
        "recently_viewed" -> RECENTLY_VIEWD_SECTION
        "pages_list" -> PAGES_SECTION
        else -> null
    }
}
