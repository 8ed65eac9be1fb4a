package com.galrivel.app95426.Home.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The activity hosting this fragment, as the fragments of this package name it. */
val Fragment.lifecycleActivity: FragmentActivity?
    get() = activity
