package com.galrivel.app95426

import android.os.Looper
import com.galrivel.app95426.Utils.Network.API
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.net.InetSocketAddress

/** Runs each test against the backend stand-in on a free loopback port. */
abstract class BackendTest {
    private lateinit var server: BackendServer

    @Before
    fun startBackend() {
        server = BackendServer.start(0)
        System.setProperty(API.BASE_URL_SETTING, "http://127.0.0.1:${server.port()}/")
    }

    @After
    fun stopBackend() = server.stop()

    /** Lets the main looper run the replies until the condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Points the app at a one-off server that gives every request this reply, until the test ends. */
    fun replyWith(body: String) {
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        other.createContext("/") { exchange ->
            requestsServed++
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        other.start()
        System.setProperty(API.BASE_URL_SETTING, "http://127.0.0.1:${other.address.port}/")
        oneOff = other
    }

    private var oneOff: HttpServer? = null

    @Volatile
    var requestsServed = 0

    /** Waits until the one-off server has answered, then lets the reply's handling run. */
    fun waitForReply() {
        waitUntil { requestsServed > 0 }
        repeat(20) { Thread.sleep(20); waitUntil { true } }
    }

    @After
    fun stopOneOff() {
        oneOff?.stop(0)
    }
}
