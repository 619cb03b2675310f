package cn.ts.gms.connect

/**
 * 信令服务器下发的事件名
 */
object TsSocketEvent {
    //登录成功
    const val LOGIN_SUCCESS = "login_success"

    //断开原因，随后服务器断开连接
    const val DISCONNECT_REASON = "disconnect_reason"
}
