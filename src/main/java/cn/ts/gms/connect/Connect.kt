/*
 * Holds integer codes for connection states (disconnected 1, connecting 5, connected 10,
 * reconnecting 15) and for the reasons a state changed, from logging in (0) to token error (40),
 * each 5 apart. NetStateCenter sends RECONNECTING with INTERRUPTED to notifyConnectionState when
 * the first reconnect attempt starts.
 */
package cn.ts.gms.connect

import kotlin.jvm.JvmField

object Connect {
    /** 连接状态常量  */
    /**
     * 连接失败或者未连接
     */
    @JvmField
    val CONNECTION_STATE_DISCONNECTED = 1
    /**
     * 连接中
     */
    val CONNECTION_STATE_CONNECTING = 5
    /**
     * 已连接
     */
    val CONNECTION_STATE_CONNECTED = 10
    /**
     * 重新连接中
     */
    val CONNECTION_STATE_RECONNECTING = 15
    /** 连接变更原因常量  */
    /**
     * 登录中
     */
    val CONNECTION_CHANGE_REASON_LOGINING = 0


    /**
     * 重连登录中
     */
    val CONNECTION_CHANGE_REASON_RECONECT_LOGINING = 5

    /**
     * 登录成功
     */
    val CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 10
    /**
     * 登录失败
     */
    val CONNECTION_CHANGE_REASON_LOGIN_FAILURE = 15
    /**
     * 登录超时
     */
    val CONNECTION_CHANGE_REASON_LOGIN_TIMEOUT = 20
    /**
     * 网络断开
     */
    val CONNECTION_CHANGE_REASON_INTERRUPTED = 25
    /**
     * 您已登出
     */
    val CONNECTION_CHANGE_REASON_LOGOUT = 30
    /**
     * 远程登录
     */
    val CONNECTION_CHANGE_REASON_REMOTE_LOGIN = 35
    /**
     * token错误
     */
    val CONNECTION_CHANGE_REASON_TOKEN = 40

}
