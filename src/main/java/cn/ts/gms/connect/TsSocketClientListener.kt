package cn.ts.gms.connect

/**
 * 连接状态监听，state 与 reason 取 Connect 中的常量，由 SDK 的调用方实现
 */
interface TsSocketClientListener {
    fun onConnectionStateChanged(state: Int, reason: Int)
}
