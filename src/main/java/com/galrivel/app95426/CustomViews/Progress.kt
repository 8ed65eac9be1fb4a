/*
 * A translucent, title-less dialog showing progress_layout. The back key cannot cancel it, so
 * callers must dismiss it.
 */
package com.galrivel.app95426.CustomViews

import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import com.galrivel.app95426.R

class Progress(context: FragmentActivity?) :
    Dialog(context!!,
        android.R.style.Theme_Translucent_NoTitleBar) {

    init {
        setContentView(R.layout.progress_layout)
        setCancelable(false)
    }

}
