/*
 * Opens PostActivity against the backend of BackendTest. The title is read straight from the
 * bundle under Const.extra. The body is fetched by POST_ID and handed to the WebView through
 * loadDataWithBaseURL, which the shadow WebView records. An unknown id leaves that record empty,
 * and a missing bundle closes the screen.
 */
package com.galrivel.app95426

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.galrivel.app95426.Home.activity.PostActivity
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.constants.Constants
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A post's title and its body fetched from the backend and rendered in the WebView. */
@RunWith(RobolectricTestRunner::class)
class PostTest : BackendTest() {

    @Test
    fun postBodyIsFetchedAndRendered() {
        val extra = Bundle()
        extra.putString(Constants.TITLE, "Spring sale")
        extra.putString(Constants.POST_ID, "201")
        val intent = Intent(RuntimeEnvironment.getApplication(), PostActivity::class.java).putExtra(Const.extra, extra)
        val post = Robolectric.buildActivity(PostActivity::class.java, intent).setup().get()
        assertEquals("Spring sale", post.findViewById<TextView>(R.id.postTitle).text.toString())

        val web = shadowOf(post.findViewById<WebView>(R.id.postWebView))
        // The body arrives asynchronously, so the test polls until the shadow has recorded a load.
        waitUntil { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("<body><p>Join us on <b>June 5</b> for drinks and music.</p></body>"))
    }

    @Test
    fun unknownPostRendersNothing() {
        val extra = Bundle()
        extra.putString(Constants.POST_ID, "999999")
        val intent = Intent(RuntimeEnvironment.getApplication(), PostActivity::class.java).putExtra(Const.extra, extra)
        val post = Robolectric.buildActivity(PostActivity::class.java, intent).setup().get()
        val web = shadowOf(post.findViewById<WebView>(R.id.postWebView))
        // Absence has no condition to wait for, so about 900 ms pass, 30 rounds of 30 ms each
        // followed by a waitUntil pass, before checking that nothing was loaded.
        repeat(30) { Thread.sleep(30); waitUntil { true } }
        assertNull(web.lastLoadDataWithBaseURL)
    }

    @Test
    fun withoutBundleTheScreenCloses() {
        // With no intent extras at all, the screen finishes itself during setup.
        val post = Robolectric.buildActivity(PostActivity::class.java).setup().get()
        assertTrue(post.isFinishing)
    }

}
