/*
 * Callback contract for passing a cart total as a Double.
 */
package com.galrivel.app95426.NewScreens.Fragments

interface CartSetTotal {
    fun cartSetTotal(total: Double)
}
