package com.galrivel.app95426.breadcrumbs.krumbsview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galrivel.app95426.breadcrumbs.model.Krumb

/**
 * A breadcrumb trail: the crumbs in a row, a separator icon between them. Tapping any crumb but
 * the last one calls onPreviousItemClickListener; the caller decides what the trail becomes.
 * Each crumb is a TextView child, the separators ImageView children between them.
 */
class KrumbsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val items: MutableList<Krumb> = ArrayList()
    val size: Int get() = items.size

    private var onPreviousItemClickListener: (() -> Unit)? = null

    /** Path of a font in the app's assets used for the crumbs, e.g. "fonts/Poppins-Light.ttf". */
    private var typefacePath: String? = null

    private var separatorIcon = 0
    private var separatorTintColor = 0
    private var previousItemTextColor = 0

    init {
        orientation = HORIZONTAL
    }

    fun setOnPreviousItemClickListener(listener: () -> Unit) {
        onPreviousItemClickListener = listener
    }

    fun setTypeface(path: String) {
        typefacePath = path
        render()
    }

    fun setSeparatorIcon(drawableRes: Int) {
        separatorIcon = drawableRes
        render()
    }

    fun setSeparatorTintColor(colorRes: Int) {
        separatorTintColor = colorRes
        render()
    }

    fun setPreviousItemTextColor(colorRes: Int) {
        previousItemTextColor = colorRes
        render()
    }

    fun addItem(item: Krumb) {
        items.add(item)
        render()
    }

    fun removeLastItem() {
        if (items.isNotEmpty()) items.removeAt(items.size - 1)
        render()
    }

    fun removeAllItems() {
        items.clear()
        render()
    }

    private fun render() {
        removeAllViews()
        val font = typefacePath?.let { Typeface.createFromAsset(context.assets, it) }
        items.forEachIndexed { index, krumb ->
            if (index > 0) {
                val separator = ImageView(context)
                if (separatorIcon != 0) separator.setImageResource(separatorIcon)
                if (separatorTintColor != 0) separator.setColorFilter(ContextCompat.getColor(context, separatorTintColor))
                addView(separator)
            }
            val crumb = TextView(context)
            crumb.text = krumb.title
            if (font != null) crumb.typeface = font
            if (index < items.size - 1) {
                if (previousItemTextColor != 0) crumb.setTextColor(ContextCompat.getColor(context, previousItemTextColor))
                crumb.setOnClickListener { onPreviousItemClickListener?.invoke() }
            }
            addView(crumb)
        }
    }
}
