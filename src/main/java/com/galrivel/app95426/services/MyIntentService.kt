package com.galrivel.app95426.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * IntentService handles one intent at a time on a worker thread and stops itself when its queue is
 * empty.
 */
class MyIntentService :
    IntentService("MyIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        intent?.let {
            // Intents with any other action, or a null intent, are dropped without a log.
            when (it.action) {
                ACTION_FOO -> {
                    // These extras are null when the intent was built without startActionFoo.
                    val param1 = it.getStringExtra(EXTRA_PARAM1)
                    val param2 = it.getStringExtra(EXTRA_PARAM2)
                    handleActionFoo(param1, param2)
                }
            }
        }
    }

    /**
     * Handle action Foo in the provided background thread with the provided
     * parameters.
     */
    private fun handleActionFoo(param1: String?, param2: String?) {
        Log.i(CODE_RUNNER, "handleActionFoo: service started!")

        try {
            // The 2000 ms sleep blocks only the worker thread, but it delays every intent queued
            // after this one.
            Thread.sleep(2000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        Log.i(CODE_RUNNER, "handleActionFoo: all done!")
    }

    companion object {
        private const val ACTION_FOO = "com.appmysite.themaclife.action.FOO"
        private const val ACTION_BAZ = "com.appmysite.themaclife.action.BAZ"

        private const val EXTRA_PARAM1 = "com.appmysite.themaclife.extra.PARAM1"
        private const val EXTRA_PARAM2 = "com.appmysite.themaclife.extra.PARAM2"

        val CODE_RUNNER = "CodeRunner"

        /**
         * Starts this service to perform action Foo with the given parameters. If
         * the service is already performing a task this action will be queued.
         *
         * @see IntentService
         */
        fun startActionFoo(context: Context, param1: String, param2: String) {
            val intent = Intent(context, MyIntentService::class.java).apply {
                action = ACTION_FOO
                putExtra(EXTRA_PARAM1, param1)
                putExtra(EXTRA_PARAM2, param2)
            }
            context.startService(intent)
        }
    }

}
