/*
 * Turns socket lifecycle events from TsSocketClient into login-state callbacks and drives
 * reconnecting. The constructor registers anonymous listeners, all tagged TAG. Each event updates
 * the shared UserModel state, connectId and firstConnect, then notifies every LoginStateCallback
 * through onStateChange. A server-forced disconnect is only reported if a DISCONNECT_REASON event
 * has already set disconnectReason. Reconnecting submits this Runnable to ThreadPoolManager, which
 * waits and then calls reconnect if the user model still reports a disconnected login.
 */
package cn.ts.gms.connect

import cn.ts.gms.callback.LoginStateCallback
import cn.ts.gms.constant.LoginStateConstant
import cn.ts.gms.utils.LogUtils

import io.socket.ThreadPoolManager
import io.socket.client.Socket

import java.util.concurrent.ConcurrentLinkedQueue

class NetStateCenter(
    socketInstance: Socket,
    listener: TsSocketClientListener?,
    tsSocketClient: TsSocketClient,
    _userModelInfo: UserModel,
    tsSocketFactory: TsSocketFactory?
) :
    Runnable {
    private var socketInstance: Socket = socketInstance
    private var listener: TsSocketClientListener? = listener
    private var tsSocketClient: TsSocketClient = tsSocketClient
    /**
     * Every listener registered here carries this tag, so clearSocketEvent removes them in one
     * call.
     */
    private var TAG = "NetStateCenter"
    private var loginStateCallbackLists: ConcurrentLinkedQueue<LoginStateCallback>? =
        ConcurrentLinkedQueue()
    /**
     * Stays true until the first LOGIN_SUCCESS. While true, connect errors and server disconnects
     * are reported as login failures and no reconnect is started.
     */
    var firstConnect = true
    private var startReconnectThread: Boolean = true
    private val RECONNECT_TIME_DELAY = 10000L
    private var userModelInfo: UserModel? = null
    private var tsSocketFactory: TsSocketFactory? = null
    /**
     * Filled by the DISCONNECT_REASON event and reset to "" once a server-forced EVENT_DISCONNECT
     * has used it.
     */
    private var disconnectReason: String = ""
    private var hasStartCheckThread: Boolean = true
    /**
     * Counts reconnect calls made by run; reset to 0 on login success and in stopReconnectThread.
     */
    private var autoConnectTimes = 0
    private val AUTO_CONNECT_TIME = 6;
    /**
     * Socket id captured on login success; cleared on a client-initiated disconnect.
     */
    var connectId: String? = null
        private set

    init {
        userModelInfo = _userModelInfo
        this.tsSocketFactory = tsSocketFactory
        initSocketListener()
    }

    private fun initSocketListener() {
        //链接成功
        tsSocketClient.registerEventListener(Socket.EVENT_CONNECT, object : EventInterface(TAG) {
            override fun invoke(vararg obj: Any) {
                LogUtils.i(LogUtils.LOG_TYPE_CONNECT, "EVENT_CONNECT: ")
            }
        })

        //重新连接
        tsSocketClient.registerEventListener(Socket.EVENT_RECONNECT, object : EventInterface(TAG) {
            override fun invoke(vararg obj: Any) {
                LogUtils.i(LogUtils.LOG_TYPE_CONNECT, "EVENT_RECONNECT: ${obj[0]}")
            }
        })

        //链接断开,包括错误
        tsSocketClient.registerEventListener(Socket.EVENT_DISCONNECT, object : EventInterface(TAG) {
            override fun invoke(vararg obj: Any) {
                var msg: String = obj[0] as String
                LogUtils.e(LogUtils.LOG_TYPE_CONNECT, "EVENT_DISCONNECT: $msg")
                // Server-forced disconnect. Example: after a successful login, reason
                // STATE_SESSION_EXPIRE_REASON gives STATE_DISCONNECT, marks the login disconnected
                // and starts reconnecting. Any other reason only notifies. Before the first login,
                // any reason is reported as STATE_LOGIN_Failed.
                if (LoginStateConstant.STATE_SERVER_DISCONNECT_REASON == msg) {
                    //服务器强制断开联接
                    if (disconnectReason != "") {
                        if (firstConnect) {
                            userModelInfo?.loginFailed()
                            onStateChange(LoginStateCallback.STATE_LOGIN_Failed, disconnectReason)
                        } else {
                            onStateChange(LoginStateCallback.STATE_DISCONNECT, disconnectReason)
                            if (disconnectReason == LoginStateConstant.STATE_SESSION_EXPIRE_REASON || disconnectReason == LoginStateConstant.STATE_SERVER_EXIT_REASON) {
                                userModelInfo?.loginDisconnect()
                                startReconnectThread()
                            }
                        }
                        // Clearing the reason means a later server disconnect with no new reason
                        // produces no callback.
                        disconnectReason = ""
                    }
                } else if (LoginStateConstant.STATE_CLIENT_DISCONNECT_REASON == msg) {
                    // Client-initiated disconnect: no callback and no reconnect.
                    connectId = null
                    //客户端主动断开
                    LogUtils.e("EVENT_DISCONNECT ", "LOGOUT  STATE_CLIENT_DISCONNECT_REASON")
                } else {
                    // The model is marked disconnected before the reconnect task starts, because
                    // run only reconnects when isLoginDisconnect is true.
                    userModelInfo?.loginDisconnect()
                    onStateChange(LoginStateCallback.STATE_DISCONNECT, msg)
                    startReconnectThread()
                }
            }
        })

        //链接失败后触发
        tsSocketClient.registerEventListener(Socket.EVENT_CONNECT_ERROR, object : EventInterface(TAG) {
            override fun invoke(vararg obj: Any) {
                val error = obj[0] as Throwable
                var resultErrorMsg = error.message!!
                LogUtils.e(LogUtils.LOG_TYPE_CONNECT, "EVENT_CONNECT_ERROR: " + resultErrorMsg)
                // After the first login this starts the reconnect task without changing the model,
                // so run only reconnects if the model already reports a disconnected login.
                if (firstConnect) {
                    userModelInfo?.loginFailed()
                    onStateChange(LoginStateCallback.STATE_LOGIN_Failed, resultErrorMsg)
                } else {
                    LogUtils.e(LogUtils.LOG_TYPE_CONNECT, "发生错误, 关闭连接, 重新连接")
                    startReconnectThread()
                }
            }
        })

        //正在连接
        tsSocketClient.registerEventListener(Socket.EVENT_RECONNECT_ATTEMPT, object : EventInterface(TAG) {
            override fun invoke(vararg obj: Any) {
                // The first argument is the attempt number. The factory adjusts the delay for
                // every attempt, but RECONNECTING is broadcast only on attempt 1, so it is not
                // repeated.
                val currentReconnectTimes = obj[0] as Int
                LogUtils.e(
                    LogUtils.LOG_TYPE_CONNECT,
                    "EVENT_RECONNECT_ATTEMPT: ${currentReconnectTimes}"
                )
                tsSocketFactory?.setReconnectDelayTimeByTimes(currentReconnectTimes)
                //连接中状态处理
                if (currentReconnectTimes == 1) {
                    tsSocketClient.notifyConnectionState(
                        Connect.CONNECTION_STATE_RECONNECTING,
                        Connect.CONNECTION_CHANGE_REASON_INTERRUPTED
                    )
                }
            }
        })

        //登录成功
        tsSocketClient.registerEventListener(
            TsSocketEvent.LOGIN_SUCCESS,
            object : EventInterface(TAG) {
                override fun invoke(vararg obj: Any) {
                    connectId = socketInstance.id()
                    userModelInfo?.loginSuccess()
                    // A successful login resets the counter and takes any pending reconnect task
                    // off the pool.
                    autoConnectTimes = 0
                    stopReconnectThread()
                    // Only the first success reports STATE_LOGINED and flips firstConnect; every
                    // later success reports STATE_RECONNECT_SUCCESS.
                    if (firstConnect) {
                        firstConnect = false
                        LogUtils.i(TAG, "login_success")
                        onStateChange(LoginStateCallback.STATE_LOGINED)
                    } else {
                        LogUtils.i(TAG, "reconnect_login_success")
                        onStateChange(LoginStateCallback.STATE_RECONNECT_SUCCESS)
                    }
                }
            })

        //断开原因
        tsSocketClient.registerEventListener(
            TsSocketEvent.DISCONNECT_REASON,
            object : EventInterface(TAG) {
                override fun invoke(vararg obj: Any) {
                    // Kept for the next server-forced EVENT_DISCONNECT, which reads it.
                    disconnectReason = obj[0] as String
                    LogUtils.e(TAG, "disconnectReason", disconnectReason)
                }
            })
    }

    private fun clearSocketEvent() {
        tsSocketClient.removeEventListenerByTag(TAG)
    }

    //  ------------------------------  LoginStateChange Callback START  ------------------------------

    fun registerLoginStateListener(loginStateCallback: LoginStateCallback) {
        // Recreates the queue if it is null, then skips a callback that is already registered, so
        // each callback is held once.
        if (loginStateCallbackLists == null) {
            loginStateCallbackLists = ConcurrentLinkedQueue<LoginStateCallback>()
        }
        if (loginStateCallbackLists!!.contains(loginStateCallback)) return else loginStateCallbackLists!!.add(
            loginStateCallback
        )
    }

    fun unRegisterLoginStateListener(loginStateCallback: LoginStateCallback) {
        // Removing a callback that is not registered does nothing.
        if (loginStateCallbackLists == null) return
        if (loginStateCallbackLists!!.contains(loginStateCallback)) loginStateCallbackLists!!.remove(
            loginStateCallback
        )
    }

    private fun clearLoginStateListeners(): Unit {
        loginStateCallbackLists?.clear()
    }

    //  ------------------------------  LoginStateChange Callback END  ------------------------------

    fun release() {
        // Removes every listener tagged TAG and drops all login callbacks.
        clearSocketEvent()
        clearLoginStateListeners()
    }

    fun onStateChange(state: Int, info: String = ""): Unit {
        if (loginStateCallbackLists == null) return
        // reversed() iterates a copied list, so the newest callback is notified first (register A
        // then B and B runs before A). A callback that unregisters during the loop does not
        // disturb it.
        for (feedBackListener in loginStateCallbackLists!!.reversed()) {
            feedBackListener.onStateChange(state, info)
        }
    }


    //    连接检测唤醒器
    fun startReconnectThread() {
        // Each call submits this Runnable again, so repeated disconnects can queue several runs.
        startReconnectThread = true
        ThreadPoolManager.getInstance().execute(this)
    }

    fun stopReconnectThread() {
        startReconnectThread = false
        // Removes a queued run of this Runnable from the pool and resets the attempt counter.
        ThreadPoolManager.getInstance().remove(this)
        autoConnectTimes = 0
    }

    override fun run() {
        // Waits 2000 ms, then reconnects once only if the model still reports a disconnected
        // login. The local copy lets the null check smart-cast.
        Thread.sleep(2000)
        val userModelInfo = this.userModelInfo
        if (userModelInfo != null && userModelInfo.isLoginDisconnect()) {
            LogUtils.e("正在重连 " + autoConnectTimes)
            autoConnectTimes++
            tsSocketClient.reconnect()
        }
    }

    private fun needConnect(): Boolean {
        if (tsSocketClient == null || userModelInfo == null) {
            return false;
        }
        // True when the last login failed or the connection dropped; false when there is no user
        // model.
        return (userModelInfo!!.isloginFailed() || userModelInfo!!.isLoginDisconnect())
    }

    fun startConnect(uid: String): Boolean {
        if (userModelInfo == null) {
            return false
        }
        // Delegates to the user model; returns false when there is none.
        return userModelInfo!!.startLogin(uid)
    }
}
