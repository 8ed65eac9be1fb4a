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
     * Scale is horizontal dpi over 160: at xdpi 320 the factor is 2, so dpToPx(8) gives 16.
     */
    private fun getPixelScaleFactor(context: Context): Float {
        val displayMetrics: DisplayMetrics = context.getResources().getDisplayMetrics()
        return displayMetrics.xdpi / 160
    }
}
