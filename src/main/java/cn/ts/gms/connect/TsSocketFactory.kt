/*
 * Creates a socket with a connection of its own, and sets its reconnect delay from the attempt
 * count.
 */
package cn.ts.gms.connect

import io.socket.client.IO
import io.socket.client.Socket

/**
 * 创建服务器地址对应的 socket，并按重连次数调整重连间隔
 */
class TsSocketFactory(url: String) {
    private val RECONNECT_DELAY_STEP = 1000L
    private val RECONNECT_DELAY_MAX = 10000L

    //每个客户端使用自己的连接；连接前写入握手参数 query
    val options = IO.Options().apply { forceNew = true }
    val socket: Socket = IO.socket(url, options)

    /**
     * 第 times 次重连后，下次重连间隔为 times 秒，最多 10 秒
     */
    fun setReconnectDelayTimeByTimes(times: Int) {
        // Example: times 3 gives 3000 ms, and times 12 gives 12000, which is capped to 10000.
        socket.io().reconnectionDelay(minOf(times * RECONNECT_DELAY_STEP, RECONNECT_DELAY_MAX))
    }
}
