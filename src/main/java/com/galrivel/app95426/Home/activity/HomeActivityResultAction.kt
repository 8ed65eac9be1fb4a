/*
 * Callback with no arguments whose invoke does nothing when called.
 */
package com.galrivel.app95426.Home.activity

internal object HomeActivityResultAction : () -> Unit {
    override fun invoke() {

    }
}
