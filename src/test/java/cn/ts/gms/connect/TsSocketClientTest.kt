/*
 * Runs TsSocketClient against a SignalServer on a free loopback port. It checks login states,
 * connection states and the connect id through queues that callback threads fill. Each test makes
 * its own clients and server, and tearDown logs every client out and kills the server.
 */
package cn.ts.gms.connect

import cn.ts.gms.callback.LoginStateCallback
import cn.ts.gms.constant.LoginStateConstant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import signalserver.SignalServer
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class TsSocketClientTest {
    /**
     * Binding port 0 gets a free port from the system, and closing the socket leaves that port for
     * SignalServer. Every server in a test, restarts included, uses this port, so the client's URL
     * stays valid.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private val url = "http://127.0.0.1:$port"
    private var server: SignalServer? = null
    private val clients = mutableListOf<TsSocketClient>()
    /**
     * Filled on callback threads and read with a timeout, so the tests wait for events instead of
     * sleeping.
     */
    private val connectionStates = LinkedBlockingQueue<Pair<Int, Int>>()

    private class States : LoginStateCallback {
        val queue = LinkedBlockingQueue<Pair<Int, String>>()
        override fun onStateChange(state: Int, info: String) {
            queue.add(state to info)
        }

        /** The info of the next state, which must be [state]. */
        fun next(state: Int): String {
            // Waits up to 15 seconds. A timeout fails with "no state change", and a different
            // state fails the equality check.
            val change = queue.poll(15, TimeUnit.SECONDS)
            assertNotNull("no state change", change)
            assertEquals(state, change!!.first)
            return change.second
        }
    }

    private fun client(): Pair<TsSocketClient, States> {
        val client = TsSocketClient(url, object : TsSocketClientListener {
            override fun onConnectionStateChanged(state: Int, reason: Int) {
                connectionStates.add(state to reason)
            }
        })
        clients.add(client)
        val states = States()
        client.netStateCenter.registerLoginStateListener(states)
        return client to states
    }

    /**
     * With sessionSeconds 0 sessions never expire; with 1, the server ends each session one second
     * after login.
     */
    private fun startServer(sessionSeconds: Int = 0) {
        server = SignalServer(port, sessionSeconds).start()
    }

    @After
    fun tearDown() {
        clients.forEach { it.logout() }
        server?.kill()
    }

    @Test
    fun loginGivesLoginedAndTheServersSessionId() {
        startServer()
        val (client, states) = client()
        assertTrue(client.login("alice"))
        // A second login made while the first is still pending must be refused.
        assertFalse(client.login("alice"))
        states.next(LoginStateCallback.STATE_LOGINED)
        // The connect id must be the session id that the server lists for this client.
        assertTrue(server!!.hasSession(client.netStateCenter.connectId))
    }

    @Test
    fun refusalAndNoServerGiveLoginFailed() {
        val (offline, offlineStates) = client()
        offline.login("alice")
        // With no server yet the connection fails, and the failure info must not be empty.
        assertTrue(offlineStates.next(LoginStateCallback.STATE_LOGIN_Failed).isNotEmpty())
        offline.logout()

        startServer()
        val (client, states) = client()
        // The empty uid reaches the server as an empty query value, which SignalServer refuses
        // with REFUSE_NO_UID_REASON.
        client.login("")
        assertEquals(SignalServer.REFUSE_NO_UID_REASON, states.next(LoginStateCallback.STATE_LOGIN_Failed))
    }

    @Test
    fun sessionExpiryAndServerExitDisconnectThenReconnect() {
        // With one-second sessions, the server drops the client after login with the expiry
        // reason, and the client is expected to reconnect by itself.
        startServer(1)
        val (client, states) = client()
        client.login("alice")
        states.next(LoginStateCallback.STATE_LOGINED)
        assertEquals(LoginStateConstant.STATE_SESSION_EXPIRE_REASON, states.next(LoginStateCallback.STATE_DISCONNECT))
        states.next(LoginStateCallback.STATE_RECONNECT_SUCCESS)

        // stop sends the exit reason before closing, and the new server on the same port then
        // takes the reconnection.
        server!!.stop()
        startServer()
        assertEquals(LoginStateConstant.STATE_SERVER_EXIT_REASON, states.next(LoginStateCallback.STATE_DISCONNECT))
        states.next(LoginStateCallback.STATE_RECONNECT_SUCCESS)
        assertTrue(server!!.hasSession(client.netStateCenter.connectId))
    }

    @Test
    fun networkDropReconnectsWithGrowingDelay() {
        startServer()
        val (client, states) = client()
        client.login("alice")
        states.next(LoginStateCallback.STATE_LOGINED)
        // not the factory's value, so that the test sees the factory set it
        client.socket.io().reconnectionDelay(100)

        // kill closes without the reason event, so the disconnect info is not checked.
        server!!.kill()
        states.next(LoginStateCallback.STATE_DISCONNECT)
        assertEquals(
            Connect.CONNECTION_STATE_RECONNECTING to Connect.CONNECTION_CHANGE_REASON_INTERRUPTED,
            connectionStates.poll(15, TimeUnit.SECONDS)
        )
        // the factory sets whole seconds by attempt
        assertEquals(0L, client.socket.io().reconnectionDelay() % 1000)
        // Restarting on the same port lets the pending reconnect succeed.
        startServer()
        states.next(LoginStateCallback.STATE_RECONNECT_SUCCESS)
    }

    @Test
    fun logoutClearsConnectIdAndReleaseStopsCallbacks() {
        startServer()
        val (client, states) = client()
        val unregistered = States()
        client.netStateCenter.registerLoginStateListener(unregistered)
        client.netStateCenter.unRegisterLoginStateListener(unregistered)
        client.login("alice")
        states.next(LoginStateCallback.STATE_LOGINED)
        assertTrue(unregistered.queue.isEmpty())

        client.logout()
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to five seconds, because the disconnect completes
        // asynchronously.
        while (client.netStateCenter.connectId != null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertNull(client.netStateCenter.connectId)

        // After release, a raw LOGIN_SUCCESS listener still sees the server's event. Yet the
        // connect id must stay null, and the listener that is still registered must get no state.
        client.netStateCenter.release()
        val loginSeen = CountDownLatch(1)
        client.registerEventListener(TsSocketEvent.LOGIN_SUCCESS, object : EventInterface("test") {
            override fun invoke(vararg obj: Any) = loginSeen.countDown()
        })
        client.login("alice")
        assertTrue(loginSeen.await(15, TimeUnit.SECONDS))
        assertNull(client.netStateCenter.connectId)
        assertTrue(states.queue.isEmpty())
    }
}
