package com.galrivel.app95426.Utils

/**
 * Request methods and reply keys shared by the network callers.
 */
object Const {
    const val GET = "GET"
    const val POST = "POST"
    const val SUCCESS = "success"
    const val TRUE = "true"
    const val DATA = "data"
    const val extra = "extra"
}
