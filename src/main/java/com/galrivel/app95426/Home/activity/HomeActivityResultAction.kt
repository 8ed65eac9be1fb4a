package com.galrivel.app95426.Home.activity

import kotlin.jvm.internal.Lambda

/**
 * Stateless zero-argument callback; invoking it has no effect.
 */
internal object HomeActivityResultAction : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {

    }
}
