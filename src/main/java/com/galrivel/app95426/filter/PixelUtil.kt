package com.galrivel.app95426.filter

import android.content.Context
import android.util.DisplayMetrics

object PixelUtil {


    fun dpToPx(context: Context, dp: Int): Int {
        return Math.round(dp * getPixelScaleFactor(context))
    }



    fun pxToDp(context: Context, px: Int): Int {
        return Math.round(px / getPixelScaleFactor(context))
    }

    /**
     * Scale is the logical density, density dpi over 160: at 320 dpi the factor is 2, so dpToPx(8)
     * gives 16.
     */
    private fun getPixelScaleFactor(context: Context): Float {
        val displayMetrics: DisplayMetrics = context.getResources().getDisplayMetrics()
        return displayMetrics.density
    }
}
