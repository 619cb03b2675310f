package cn.ts.gms.example

import cn.ts.gms.callback.LoginStateCallback
import cn.ts.gms.connect.TsSocketClient
import cn.ts.gms.connect.TsSocketClientListener
import kotlin.system.exitProcess

/**
 * Logs in to a signalling server, prints each state, and on Enter logs out and releases.
 * Arguments: server URL, uid.
 */
fun main(args: Array<String>) {
    val url = args.getOrElse(0) { "http://127.0.0.1:9092" }
    val uid = args.getOrElse(1) { "alice" }
    val client = TsSocketClient(url, object : TsSocketClientListener {
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            println("connection state $state, reason $reason")
        }
    })
    client.netStateCenter.registerLoginStateListener(object : LoginStateCallback {
        override fun onStateChange(state: Int, info: String) {
            println("login state $state $info")
            if (state == LoginStateCallback.STATE_LOGINED || state == LoginStateCallback.STATE_RECONNECT_SUCCESS) {
                println("connectId ${client.netStateCenter.connectId}")
            }
        }
    })
    println("login($uid): ${client.login(uid)}; Enter logs out")
    readLine()
    client.logout()
    Thread.sleep(500)
    println("logged out, connectId ${client.netStateCenter.connectId}")
    client.netStateCenter.release()
    // socket.io's HTTP threads would keep the JVM up for another minute
    exitProcess(0)
}
