package com.galrivel.app95426.Utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Small shared functions: Gson for the replies, colour codes from the store's theme, the soft
 * keyboard, dates and sizes.
 */
object Helper {

    /** A Gson for reading the backend's replies into the given model class. */
    fun getGson(type: Class<*>): Gson = GsonBuilder().create()

    /** The theme's colour code when it is one ("#rgb", "#rrggbb", "#aarrggbb"), else black. */
    fun colorcodeverify(color: String?): String {
        val code = color?.trim() ?: return "#000000"
        return if (code.matches(Regex("#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})"))) code else "#000000"
    }

    fun closeKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /** "2020-05-17 10:30:00" becomes "17 May 2020"; text in another form is shown as it is. */
    fun ChangeDateToString(date: String): String {
        return try {
            val parsed = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date)
            SimpleDateFormat("dd MMM yyyy", Locale.US).format(parsed!!)
        } catch (e: ParseException) {
            date
        }
    }

    fun getPixelsForDp(resources: Resources, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
}
