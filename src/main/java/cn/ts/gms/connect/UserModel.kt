/*
 * Holds the uid and the login state so that other threads can read them. startLogin is
 * synchronized, so of two racing calls only one enters LOGIN_START.
 */
package cn.ts.gms.connect

import cn.ts.gms.user.UserSate

/**
 * 用户登录状态，取 UserSate 中的值
 */
class UserModel {
    @Volatile
    var uid: String? = null
        private set

    @Volatile
    var loginState = UserSate.LOGIN_IDLE
        private set

    /**
     * 登录中返回 false，否则记下 uid 并进入登录中
     */
    @Synchronized
    fun startLogin(uid: String): Boolean {
        // A new login is refused only while one is pending; from any other state it goes ahead.
        if (loginState == UserSate.LOGIN_START) return false
        this.uid = uid
        loginState = UserSate.LOGIN_START
        return true
    }

    fun loginSuccess() {
        loginState = UserSate.LOGIN_SUCCESS
    }

    fun loginFailed() {
        loginState = UserSate.LOGIN_FAILED
    }

    fun loginDisconnect() {
        loginState = UserSate.LOGIN_DISConnect
    }

    fun isloginFailed(): Boolean = loginState == UserSate.LOGIN_FAILED

    fun isLoginDisconnect(): Boolean = loginState == UserSate.LOGIN_DISConnect
}
