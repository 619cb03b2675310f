/*
 * Builds one socket.io socket through TsSocketFactory and hands it, with a fresh UserModel, the
 * factory and this client, to NetStateCenter. A login first asks NetStateCenter whether it may
 * start. It then writes the URL-encoded uid into the handshake query and connects, so the query
 * has to be set before connect is called. Socket listeners are kept per EventInterface tag, so one
 * call can take all of a tag's listeners off the socket.
 */
package cn.ts.gms.connect

import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 连接入口：创建 socket、用户状态与 NetStateCenter，登录、登出与事件订阅
 */
class TsSocketClient(url: String, private val listener: TsSocketClientListener?) {
    private val tsSocketFactory = TsSocketFactory(url)
    val socket: Socket = tsSocketFactory.socket

    //tag -> (事件名, socket 监听)
    private val eventListeners =
        ConcurrentHashMap<String, CopyOnWriteArrayList<Pair<String, Emitter.Listener>>>()

    val netStateCenter = NetStateCenter(socket, listener, this, UserModel(), tsSocketFactory)

    /**
     * 登录中返回 false；否则以 uid 作为握手参数连接
     */
    fun login(uid: String): Boolean {
        if (!netStateCenter.startConnect(uid)) return false
        tsSocketFactory.options.query = "uid=" + URLEncoder.encode(uid, "UTF-8")
        socket.connect()
        return true
    }

    fun logout() {
        socket.disconnect()
    }

    fun reconnect() {
        socket.connect()
    }

    fun registerEventListener(event: String, eventInterface: EventInterface) {
        val socketListener = Emitter.Listener { args -> eventInterface.invoke(*args) }
        eventListeners.getOrPut(eventInterface.tag) { CopyOnWriteArrayList() }.add(event to socketListener)
        socket.on(event, socketListener)
    }

    fun removeEventListenerByTag(tag: String) {
        eventListeners.remove(tag)?.forEach { (event, socketListener) -> socket.off(event, socketListener) }
    }

    fun notifyConnectionState(state: Int, reason: Int) {
        listener?.onConnectionStateChanged(state, reason)
    }
}
